// Stand-in for Cordova 1.x's DroidGap activity (not served by any registry), written from the app's callers:
// the web view, the plugin registry read from res/xml/plugins.xml, and the queue of statements for the page.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class DroidGap extends Activity implements CordovaInterface {

	private static final String TAG = "DroidGap";

	protected LinearLayout root;
	protected WebView appView;

	private final HashMap<String, String> mServices = new HashMap<String, String>();
	private final HashMap<String, Plugin> mPlugins = new HashMap<String, Plugin>();
	private final LinkedList<String> mJavascript = new LinkedList<String>();

	/**
	 * The first call creates the web view inside root, so root must be set before it.
	 */
	public void loadUrl(String url) {
		if (appView == null) {
			appView = new WebView(this);
			appView.getSettings().setJavaScriptEnabled(true);
			root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		appView.loadUrl(url);
	}

	public Context getContext() {
		return this;
	}

	/**
	 * Queues a statement; the page takes them out in order with getJavascript.
	 */
	public void sendJavascript(String statement) {
		synchronized (mJavascript) {
			mJavascript.add(statement);
		}
	}

	/**
	 * Returns the oldest queued statement and removes it, or null when the queue is empty.
	 */
	public String getJavascript() {
		synchronized (mJavascript) {
			return mJavascript.poll();
		}
	}

	/**
	 * Runs one call from the page. An OK or ERROR result is also sent to the page as the
	 * callback's success or error statement; NO_RESULT leaves that to the plugin.
	 */
	public PluginResult exec(String service, String action, String callbackId, String jsonArgs) {
		PluginResult result;
		Plugin plugin = getPlugin(service);
		if (plugin == null) {
			Log.e(TAG, "Unknown service " + service);
			result = new PluginResult(PluginResult.Status.ERROR);
		} else {
			try {
				result = plugin.execute(action, new JSONArray(jsonArgs), callbackId);
			} catch (JSONException e) {
				Log.e(TAG, "Bad arguments for " + service + "." + action + ": " + e);
				result = new PluginResult(PluginResult.Status.ERROR);
			}
		}
		if (result.getStatus() == PluginResult.Status.OK) {
			sendJavascript(result.toSuccessCallbackString(callbackId));
		} else if (result.getStatus() == PluginResult.Status.ERROR) {
			sendJavascript(result.toErrorCallbackString(callbackId));
		}
		return result;
	}

	private Plugin getPlugin(String service) {
		if (mServices.isEmpty()) {
			loadPluginNames();
		}
		Plugin plugin = mPlugins.get(service);
		String className = mServices.get(service);
		if (plugin == null && className != null) {
			try {
				plugin = (Plugin) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				Log.e(TAG, "Cannot create " + className + ": " + e);
				return null;
			}
			plugin.ctx = this;
			mPlugins.put(service, plugin);
		}
		return plugin;
	}

	/**
	 * Reads the <plugin name="..." value="class"/> entries of the app's res/xml/plugins.xml.
	 */
	private void loadPluginNames() {
		int id = getResources().getIdentifier("plugins", "xml", getPackageName());
		XmlResourceParser xml = getResources().getXml(id);
		try {
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlPullParser.START_TAG && xml.getName().equals("plugin")) {
					mServices.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Cannot read plugins.xml: " + e);
		} finally {
			xml.close();
		}
	}
}
