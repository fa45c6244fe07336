// Stand-in for the Google Maps add-on (API v1) class MapActivity (a renderer and Google's service, not to be had here), written from the app's callers.
package com.google.android.maps;

import android.app.Activity;

/**
 * The activity that hosts a MapView.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
