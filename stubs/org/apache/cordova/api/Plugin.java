// Stand-in for Cordova 1.x's Plugin base class (not served by any registry), written from the app's callers.
package org.apache.cordova.api;

import org.json.JSONArray;

/**
 * A native service the page calls by name. The host sets ctx before the first execute.
 */
public abstract class Plugin {

	public CordovaInterface ctx;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	public void success(PluginResult result, String callbackId) {
		sendJavascript(result.toSuccessCallbackString(callbackId));
	}

	public void error(PluginResult result, String callbackId) {
		sendJavascript(result.toErrorCallbackString(callbackId));
	}

	public void sendJavascript(String statement) {
		ctx.sendJavascript(statement);
	}
}
