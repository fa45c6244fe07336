// Stand-in for Cordova 1.x's CordovaInterface (not served by any registry), written from the app's callers.
package org.apache.cordova.api;

import android.content.Context;
import android.content.Intent;

/**
 * What a plugin may ask of the activity that hosts it.
 */
public interface CordovaInterface {

	Context getContext();

	void runOnUiThread(Runnable action);

	void startActivity(Intent intent);

	void sendJavascript(String statement);
}
