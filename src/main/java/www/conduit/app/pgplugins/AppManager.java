/*
 * Bridges script calls from the hybrid web layer to the host activity. execute matches the action
 * string, reads its arguments from the JSON array and hands the work to a private method. Most of
 * those methods post a Runnable to the UI thread that casts ctx to ConduitMainAct and calls the
 * matching method there, so ctx must be that activity type. Actions that answer later return
 * NO_RESULT with the callback kept, and their Runnable reports through the callback id; the others
 * return OK at once, before the posted UI work has run. The shared preferences and the screen
 * density are cached in static fields, and the density lookup reaches the activity through the
 * statically held instance.
 */
package www.conduit.app.pgplugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.ConduitMainAct;

public class AppManager extends Plugin {

	private static final String PREFS_NAME = "ConduitPreferences";
	private static final String CREATE_APP = "createApp";
	private static final String ADD_REFRESH_BUTTON = "addRefreshButton";
	private static final String REMOVE_REFRESH_BUTTON = "removeRefreshButton";

	private static final String SHOW_EXPERIENCE = "showExperience";
	private static final String HIDE_EXPERIENCE = "hideExperience";

	private static final String RENDER_HEADER = "renderHeader";
	private static final String RENDER_NAVIGATION = "renderNavigation";
	private static final String SHARE = "share";

	private static final String ON_APPLICATION_DONE = "onApplicationDone";
	private static final String UPDATE_NAVIGATION_ITEM = "updateNavigationItem";

	private static SharedPreferences s_preferences;
	/**
	 * Overwritten by every construction, so getInstance returns the most recently created plugin,
	 * or null if none has been created yet.
	 */
	private static AppManager s_instance;
	/**
	 * Zero marks the density as not yet read.
	 */
	private static int sScreenDensity;

	public AppManager() {
		s_instance = this;
	}

	public static AppManager getInstance() {
		return s_instance;
	}

	/**
	 * Keeping the callback open lets a later success or error call on the same callback id still
	 * reach the script after execute has returned.
	 */
	private PluginResult noResult() {
		PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
		r.setKeepCallback(true);
		return r;
	}

	private PluginResult resultOk() {
		return new PluginResult(PluginResult.Status.OK);
	}

	/**
	 * An action string that matches no branch yields ERROR. Any exception from argument parsing or
	 * dispatch, such as a missing index in data, is logged and also becomes ERROR.
	 */
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		try {
			if (action.equals(CREATE_APP)) {
				createApp(data.getJSONObject(0), callbackId);
				return noResult();
			} else if (action.equals(ADD_REFRESH_BUTTON)) {
				addRefreshButton(callbackId);
				return noResult();
			} else if (action.equals(REMOVE_REFRESH_BUTTON)) {
				removeRefreshButton(callbackId);
				return noResult();
			} else if (action.equals(SHOW_EXPERIENCE)) {
				showRevu(callbackId);
				return noResult();
			} else if (action.equals(HIDE_EXPERIENCE)) {
				hideRevu();
				return resultOk();
			} else if (action.equals(RENDER_HEADER)) {
				renderHeader();
				return resultOk();
			} else if (action.equals(RENDER_NAVIGATION)) {
				renderNavigation(callbackId);
				return noResult();
			} else if (action.equals(UPDATE_NAVIGATION_ITEM)) {
				// Index 0 is the navigation item id and index 1 an object whose label and icon
				// fields are read by updateNavigationItem.
				updateNavigationItem(data.getInt(0), data.getJSONObject(1));
				return resultOk();
			} else if (action.equals(ON_APPLICATION_DONE)) {
				onApplicationDone();
				return resultOk();
			} else if (action.equals(SHARE)) {
				return share(data.getJSONObject(0));
			}

		} catch (Exception e) {
			Log.e("Conduit", "Exception on " + action + ": " + e.toString());
			return new PluginResult(PluginResult.Status.ERROR);
		}
		return new PluginResult(PluginResult.Status.ERROR);
	}

	/**
	 * Builds one ACTION_SEND intent for each activity that handles text/plain, pinning each intent
	 * to that activity's package. It then opens a chooser with the first intent as the main target
	 * and the rest as initial intents. For example, three matching packages give one main intent
	 * plus two extra choices.
	 */
	private PluginResult share(JSONObject data) {
		PluginResult result;
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		List<ResolveInfo> resInfo = ctx.getContext().getPackageManager()
				.queryIntentActivities(i, 0);
		String url = data.optString("url");
		String sharetitle = data.optString("title");

		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				String packageName = info.activityInfo.packageName;
				Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
				targetedShareIntent.setType("text/plain");
				targetedShareIntent.setPackage(packageName);

				// These two package names get the link instead of the email fields. The second one
				// is added only when url is non-empty and contains neither of the two photo
				// markers; otherwise that package is left out of the chooser.
				if (packageName.contains("com.facebook.katana")
						|| packageName.contains("com.twitter.android")) {

					if (packageName.contains("com.twitter")) {

						// twitterTitle and url are joined by one space, so a title T and a url U
						// give "T U".
						targetedShareIntent.putExtra(Intent.EXTRA_TEXT,
								data.optString("twitterTitle") + " " + url);
						targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
								data.optString("twitterFrom"));
						targetedShareIntent.putExtra(Intent.EXTRA_TITLE, data
								.optString("twitterTitle"));
						targetedShareIntents.add(targetedShareIntent);

					} else if (!url.equals("") && !url.contains("fbcdn.net")
							&& !url.contains("facebook.com/photo")) {

						targetedShareIntent.putExtra(Intent.EXTRA_TEXT, url);
						targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
								sharetitle);

						targetedShareIntents.add(targetedShareIntent);
					}

					// continue skips the email extras below, so these two packages never receive
					// emailBody.
					continue;
				}
				// Every other package gets the email body, the email subject and the shared title.
				// optString yields an empty string for any missing key rather than throwing.
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, data
						.optString("emailBody"));
				targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, data
						.optString("emailSubject"));
				targetedShareIntent.putExtra(Intent.EXTRA_TITLE, sharetitle);
				targetedShareIntents.add(targetedShareIntent);

			}
			// remove(0) takes the first intent out of the list so that it is not repeated among
			// the initial intents.
			Intent chooserIntent = Intent.createChooser(targetedShareIntents
					.remove(0), "Share via");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));
			ctx.startActivity(chooserIntent);
			result = resultOk();
		} else {
			// When no activity handles text/plain, nothing is opened.
			result = new PluginResult(PluginResult.Status.ERROR);
		}

		return result;
	}

	private void onApplicationDone() {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct) ctx).onApplicationDone();
			}
		});
	}

	/**
	 * Any failure while removing is swallowed and OK is still sent afterwards.
	 */
	private void removeRefreshButton(final String callbackId) {
		final AppManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				try {
					((ConduitMainAct) ctx).getHeaderView().removeRefreshButton();
				} catch (Exception e) {
				}
				manager.success(new PluginResult(PluginResult.Status.OK),
						callbackId);
			}
		});
	}

	/**
	 * Only the failure path answers from here. On success the callback id is passed on to the
	 * header view, and no OK is sent by this method.
	 */
	private void addRefreshButton(final String callbackId) {
		final AppManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				try {
					((ConduitMainAct) ctx).getHeaderView().addRefreshButton(callbackId);
				} catch (Exception e) {
					manager.error(new PluginResult(PluginResult.Status.ERROR),
							callbackId);
				}
			}
		});
	}

	private void showRevu(final String callbackId) {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct) ctx).showRevu(callbackId);
			}
		});
	}

	private void hideRevu() {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct) ctx).hideRevu();
			}
		});
	}

	private void renderHeader() {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct) ctx).renderHeader();
			}
		});
	}

	private void renderNavigation(final String callbackId) {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct) ctx).renderNavigation(callbackId);
			}
		});
	}

	/**
	 * label and icon are read on the calling thread before posting, so a missing key throws into
	 * execute's catch and returns ERROR instead of failing on the UI thread.
	 */
	private void updateNavigationItem(final int id, final JSONObject data)
			throws JSONException {
		final String label = data.getString("label");
		final String icon = data.getString("icon");
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct) ctx).updateNavigationItem(id, label, icon);
			}
		});
	}

	/**
	 * OK is sent only after showApplication has returned on the UI thread, so the script's
	 * callback follows the activity's handling of appDataObj.
	 */
	private void createApp(final JSONObject appDataObj,
			final String callbackId) throws JSONException {
		final AppManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct) ctx).showApplication(appDataObj);
				manager.success(new PluginResult(PluginResult.Status.OK),
						callbackId);
			}
		});
	}

	/**
	 * Loaded once into a static field and shared by all instances.
	 */
	public SharedPreferences getSharedPreferences() {
		// The first caller's context decides the cached instance for all later calls.
		if (s_preferences == null) {
			s_preferences = ctx.getContext()
					.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
		return s_preferences;
	}

	/**
	 * Runs Experience.reset() in the web view; it is not reached through execute.
	 */
	public void resetExperience() {
		sendJavascript("Experience.reset();");
	}

	/**
	 * Returns the screen density in DPI, cached after the first call.
	 */
	public static int getDensityDpi() {
		// Requires that an AppManager has been constructed with ctx set and that ctx is an
		// Activity. Until a nonzero density is stored, each call queries the display again.
		if (sScreenDensity == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) AppManager.getInstance().ctx).getWindowManager()
					.getDefaultDisplay().getMetrics(metrics);
			sScreenDensity = metrics.densityDpi;
		}
		return sScreenDensity;
	}

}
