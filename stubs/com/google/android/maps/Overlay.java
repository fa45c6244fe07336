// Stand-in for the Google Maps add-on (API v1) class Overlay (a renderer and Google's service, not to be had here), written from the app's callers.
package com.google.android.maps;

/**
 * A layer on a MapView. Nothing is drawn; it only receives taps.
 */
public abstract class Overlay {

	/**
	 * Called by the MapView for a tap at point p, last added overlay first, until one returns true.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
