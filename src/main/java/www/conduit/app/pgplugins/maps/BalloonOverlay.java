package www.conduit.app.pgplugins.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The map's items. A tap on an item's balloon asks for navigation to that item.
 */
public class BalloonOverlay extends BalloonItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private MapView mMapView;

	public BalloonOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
		mMapView = mapView;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	/**
	 * Starts navigation to the item, using its snippet (the address) when it has one.
	 */
	@Override
	protected boolean onBalloonTap(int index) {
		OverlayItem item = mOverlays.get(index);
		((MapsActivity) mMapView.getContext()).sendNavigationIntent(item.getPoint(), item.getSnippet());
		return true;
	}
}
