// Stand-in for the Google Maps add-on (API v1) class MapView (a renderer and Google's service, not to be had here), written from the app's callers.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles. It keeps a centre and a zoom level, lays out its children, and hands taps
 * to its overlays.
 * <p>
 * Projection: the centre is at the view's centre, and 360 degrees span 256 * 2^zoom pixels on both
 * axes (equirectangular).
 */
public class MapView extends ViewGroup {

	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final MapController mController;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = MIN_ZOOM;
	private float mDownX;
	private float mDownY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mController = new MapController(this);
	}

	public MapController getController() {
		return mController;
	}

	/**
	 * The live list; overlays added to it receive taps.
	 */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	void setCenter(GeoPoint center) {
		mCenter = center;
		requestLayout();
	}

	void setZoom(int zoom) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		requestLayout();
	}

	/**
	 * Microdegrees per pixel at the current zoom.
	 */
	private double e6PerPixel() {
		return 360E6 / (256 * Math.pow(2, mZoom));
	}

	Point toPixels(GeoPoint p) {
		double scale = e6PerPixel();
		int x = (int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - mCenter.getLongitudeE6()) / scale);
		int y = (int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - mCenter.getLatitudeE6()) / scale);
		return new Point(x, y);
	}

	GeoPoint fromPixels(int x, int y) {
		double scale = e6PerPixel();
		int lat = (int) Math.round(mCenter.getLatitudeE6() - (y - getHeight() / 2.0) * scale);
		int lng = (int) Math.round(mCenter.getLongitudeE6() + (x - getWidth() / 2.0) * scale);
		return new GeoPoint(lat, lng);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * A child with MODE_MAP params has its bottom centre on its point (BOTTOM_CENTER is assumed);
	 * any other child goes at 0,0.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams && ((LayoutParams) params).mode == LayoutParams.MODE_MAP) {
				Point at = toPixels(((LayoutParams) params).point);
				left = at.x - w / 2;
				top = at.y - h;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	/**
	 * A short tap (up near the down) goes to the overlays, last added first, until one takes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
				GeoPoint p = fromPixels((int) event.getX(), (int) event.getY());
				for (int i = mOverlays.size() - 1; i >= 0; i--) {
					if (mOverlays.get(i).onTap(p, this)) {
						break;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Places a child on the map at a geo point.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int MODE_MAP = 0;
		/**
		 * The only alignment laid out: the child's bottom centre on its point.
		 */
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode = MODE_MAP;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
