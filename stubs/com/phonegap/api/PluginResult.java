// Stand-in for PhoneGap 1.x's com.phonegap.api.PluginResult (not served by any registry): the older name of Cordova's PluginResult.
package com.phonegap.api;

public class PluginResult extends org.apache.cordova.api.PluginResult {

	public PluginResult(Status status) {
		super(status);
	}

	public PluginResult(Status status, int message) {
		super(status, message);
	}

	public PluginResult(Status status, boolean message) {
		super(status, message);
	}
}
