package www.conduit.app.pgplugins.maps;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import www.conduit.app.R;
import www.conduit.app.views.BalloonOverlayView;

/**
 * Shows one info balloon per overlay. The balloon view is created on the first tap and reused
 * afterwards. Showing it hides the balloons of other overlays of this type on the same map.
 */
public abstract class BalloonItemizedOverlay <Item> extends ItemizedOverlay<OverlayItem> {

	private MapView mMapView;
	private BalloonOverlayView mBalloonView;
	private View mClickRegion;
	private int mViewOffset;
	final MapController mMapController;
	/**
	 * Static, so all overlays share it. Every item tap sets it. MapsActivity compares its own
	 * touch-down time against it to tell an item tap from a tap on empty map.
	 */
	public static long tapTime = -1;

/**
* Create a new BalloonItemizedOverlay
* 
* @param defaultMarker - A bounded Drawable to be drawn on the map for each item in the overlay.
* @param mapView - The view upon which the overlay items are drawn.
*/
	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		mMapView = mapView;
		mViewOffset = 0;
		mMapController = mapView.getController();
	}

/**
* Set the vertical distance between the marker and the bottom of the information
* balloon. The default is 0.
* 
* @param pixels - The padding between the center point and the bottom of the
* information balloon.
*/
	public void setBalloonBottomOffset(int pixels) {
		mViewOffset = pixels;
	}

/**
* Override this method to handle a "tap" on a balloon. By default, does nothing
* and returns false.
* 
* @param index - The index of the item whose balloon is tapped.
* @return true if you handled the tap, otherwise false.
*/
	protected boolean onBalloonTap(int index) {
		return false;
	}

	@Override
	protected final boolean onTap(int index) {
		showBalloon(index);
		tapTime = System.currentTimeMillis();
		return true;
	}

	protected void showBalloon(int index) {
		GeoPoint center = createItem(index).getPoint();
		boolean isRecycled;
		// The first call inflates the view and adds it to the map. Later calls only move and
		// refill it.
		if (mBalloonView == null) {
			mBalloonView = new BalloonOverlayView(mMapView.getContext(), mViewOffset);
			mClickRegion = mBalloonView.findViewById(R.id.balloon_inner_layout);
			isRecycled = false;
		}
		else {
			isRecycled = true;
		}
		// Kept hidden while its data, listener and position change, then shown again.
		mBalloonView.setVisibility(View.GONE);
		List<Overlay> mapOverlays = mMapView.getOverlays();
		// With only one overlay on the map there is nothing else to hide.
		if (mapOverlays.size() > 1) {
			hideOtherBalloons(mapOverlays);
		}
		mBalloonView.setData(createItem(index));
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, center, MapView.LayoutParams.BOTTOM_CENTER);
		// MODE_MAP with BOTTOM_CENTER pins the balloon's bottom edge to the geo point, so the
		// balloon pans with the map.
		params.mode = MapView.LayoutParams.MODE_MAP;
		setBalloonTouchListener(index); 
		mBalloonView.setVisibility(View.VISIBLE);
		// After the first show the view already has the map as its parent. Adding it a second time
		// would throw, so only its layout params are replaced.
		if (isRecycled) {
			mBalloonView.setLayoutParams(params);
		}
		else {
			mMapView.addView(mBalloonView, params);
		}
		mMapController.animateTo(center);
	}

/**
* Hide the information balloon
*/
	public void hideBalloon() {
		if (mBalloonView != null)
			mBalloonView.setVisibility(View.GONE);
	}

	@SuppressWarnings("rawtypes")
	private void hideOtherBalloons(List<Overlay> overlays) {
		for (Overlay overlay : overlays) {
			
			if (overlay instanceof BalloonItemizedOverlay<?> && overlay != this) { 
				((BalloonItemizedOverlay) overlay).hideBalloon();
			}
		}
	}
	// The listener is attached only when the concrete class declares onBalloonTap itself.
	private void setBalloonTouchListener(final int thisIndex) {
		try {
			// Only the concrete class is checked. A subclass whose parent overrides onBalloonTap,
			// but which does not override it itself, gets no listener.
			this.getClass().getDeclaredMethod("onBalloonTap", int.class);
			mClickRegion.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View l =  ((View) v.getParent()).findViewById(R.id.balloon_main_layout);
					Drawable d = l.getBackground();
					// Down shows the pressed state on the main layout background. Up clears it and
					// reports the index captured when this balloon was last shown.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int[] states = {android.R.attr.state_pressed};
						if (d.setState(states)) {
							d.invalidateSelf();
						}
						return true;
					}
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						int newStates[] = {};
						if (d.setState(newStates)) {
							d.invalidateSelf();
						}
						onBalloonTap(thisIndex);
						return true;
					}
					else
						return false;
				}
			});
		}
		catch (SecurityException e) {
			Log.e("BalloonItemizedOverlay", "setBalloonTouchListener reflection SecurityException");
			return;
		}
		catch (NoSuchMethodException e) {
			// method not available
			return;	
		}
	}
}
