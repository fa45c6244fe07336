// Stand-in for the Google Maps add-on (API v1) class GeoPoint (a renderer and Google's service, not to be had here), written from the app's callers.
package com.google.android.maps;

/**
 * A latitude and longitude in microdegrees (degrees * 1E6).
 */
public class GeoPoint {

	private final int mLatE6;
	private final int mLngE6;

	public GeoPoint(int latE6, int lngE6) {
		mLatE6 = latE6;
		mLngE6 = lngE6;
	}

	public int getLatitudeE6() {
		return mLatE6;
	}

	public int getLongitudeE6() {
		return mLngE6;
	}
}
