// Stand-in for PhoneGap 1.x's com.phonegap.api.Plugin (not served by any registry): the older name of Cordova's Plugin.
package com.phonegap.api;

public abstract class Plugin extends org.apache.cordova.api.Plugin {
}
