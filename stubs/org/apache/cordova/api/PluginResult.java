// Stand-in for Cordova 1.x's PluginResult (not served by any registry), written from the app's callers.
package org.apache.cordova.api;

import org.json.JSONObject;

/**
 * A plugin's answer to one call: a status, an optional message in JSON, and whether the page keeps
 * the callback for later results.
 */
public class PluginResult {

	public enum Status { NO_RESULT, OK, ERROR }

	private final Status mStatus;
	private final String mMessage;
	private boolean mKeepCallback = false;

	public PluginResult(Status status) {
		this(status, status.name(), true);
	}

	public PluginResult(Status status, int message) {
		this(status, String.valueOf(message), false);
	}

	public PluginResult(Status status, boolean message) {
		this(status, String.valueOf(message), false);
	}

	public PluginResult(Status status, JSONObject message) {
		this(status, message.toString(), false);
	}

	private PluginResult(Status status, String message, boolean quote) {
		mStatus = status;
		mMessage = quote ? JSONObject.quote(message) : message;
	}

	public Status getStatus() {
		return mStatus;
	}

	/**
	 * The message as JSON text, e.g. 3, true, {"a":1}, or the status name as a string.
	 */
	public String getMessage() {
		return mMessage;
	}

	public void setKeepCallback(boolean keepCallback) {
		mKeepCallback = keepCallback;
	}

	public String toSuccessCallbackString(String callbackId) {
		return "cordova.callbackSuccess(" + toCallbackArgs(callbackId) + ");";
	}

	public String toErrorCallbackString(String callbackId) {
		return "cordova.callbackError(" + toCallbackArgs(callbackId) + ");";
	}

	private String toCallbackArgs(String callbackId) {
		return JSONObject.quote(callbackId) + ",{\"status\":" + mStatus.ordinal() + ",\"message\":"
				+ mMessage + ",\"keepCallback\":" + mKeepCallback + "}";
	}
}
