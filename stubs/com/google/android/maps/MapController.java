// Stand-in for the Google Maps add-on (API v1) class MapController (a renderer and Google's service, not to be had here), written from the app's callers.
package com.google.android.maps;

/**
 * Moves and zooms its MapView. Changes take effect at once, without animation.
 */
public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}

	/**
	 * Clamped to 1..21.
	 */
	public void setZoom(int zoomLevel) {
		mMapView.setZoom(zoomLevel);
	}

	/**
	 * Zooms in one level, keeping the geo point under pixel x,y at that pixel.
	 */
	public void zoomInFixing(int x, int y) {
		GeoPoint fixed = mMapView.fromPixels(x, y);
		GeoPoint center = mMapView.getMapCenter();
		int oldZoom = mMapView.getZoomLevel();
		mMapView.setZoom(oldZoom + 1);
		// The centre moves towards the fixed point by the ratio of the two scales.
		double ratio = Math.pow(2, oldZoom - mMapView.getZoomLevel());
		int lat = (int) Math.round(fixed.getLatitudeE6() + (center.getLatitudeE6() - fixed.getLatitudeE6()) * ratio);
		int lng = (int) Math.round(fixed.getLongitudeE6() + (center.getLongitudeE6() - fixed.getLongitudeE6()) * ratio);
		mMapView.setCenter(new GeoPoint(lat, lng));
	}
}
