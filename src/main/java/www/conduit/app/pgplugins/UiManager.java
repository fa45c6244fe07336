/*
 * Lets script callers control the header info bar and the navigation bar of the host activity, and
 * open a map screen. execute decodes the action and its arguments. View changes are posted to the
 * UI thread against the HeaderView or NavigationView that ConduitMainAct exposes, and execute
 * returns NO_RESULT with the callback kept so the posted Runnable can later report OK or ERROR
 * through the callback id. The two visibility queries and showMap run on the calling thread and
 * return their result directly.
 */
package www.conduit.app.pgplugins;

import android.util.Log;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.views.HeaderView;
import www.conduit.app.views.NavigationView;

public class UiManager extends Plugin {

	private static final String ADD_INFO_BAR_BUTTON = "addInfoBarButton";
	private static final String REMOVE_INFO_BAR_BUTTON = "removeInfoBarButton";
	private static final String REMOVE_ALL_INFO_BAR_BUTTONS = "removeAllInfoBarButtons";
	private static final String SHOW_INFO_BAR = "showInfoBar";
	private static final String HIDE_INFO_BAR = "hideInfoBar";
	private static final String TOGGLE_INFO_BAR = "toggleInfoBar";
	private static final String IS_INFO_BAR_VISIBLE = "isInfoBarVisable";
	private static final String SHOW_NAV_BAR = "showNavigationBar";
	private static final String HIDE_NAV_BAR = "hideNavigationBar";
	private static final String TOGGLE_NAV_BAR = "toggleNavigationBar";
	private static final String IS_NAV_BAR_VISIBLE = "isNavigationBarVisable";	
	private static final String SHOW_MAP = "showMap";
	
	private static final String TAG = "UiManager";

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		try {
			if (action.equals(ADD_INFO_BAR_BUTTON)) {
				// The arguments in order are the button id, the icon url and whether to place the
				// button on the right.
				addInfoBarButton(data.getInt(0), data.getString(1), data.getBoolean(2), callbackId);
				return noResult();
			} else if (action.equals(REMOVE_INFO_BAR_BUTTON)) {
				removeInfoBarButton(data.getInt(0), callbackId);
				return noResult();
			} else if (action.equals(REMOVE_ALL_INFO_BAR_BUTTONS)) {
				removeAllInfoBarButtons(callbackId);
				return noResult();
			} else if (action.equals(HIDE_INFO_BAR)) {
				// Hiding and showing share one method, with the boolean choosing the state.
				showInfoBar(callbackId, false);
				return noResult();
			} else if (action.equals(SHOW_INFO_BAR)) {
				showInfoBar(callbackId, true);
				return noResult();
			} else if (action.equals(TOGGLE_INFO_BAR)) {
				toggleInfoBar(callbackId);
				return noResult();
			} else if (action.equals(IS_INFO_BAR_VISIBLE)) {
				return isInfoBarVisible();
			}			
			
			else if (action.equals(HIDE_NAV_BAR)) {
				showNavigationBar(callbackId, false);
				return noResult();
			} else if (action.equals(SHOW_NAV_BAR)) {
				showNavigationBar(callbackId, true);
				return noResult();
			} else if (action.equals(TOGGLE_NAV_BAR)) {
				toggleNavigationBar(callbackId);
				return noResult();
			} else if (action.equals(IS_NAV_BAR_VISIBLE)) {
				return isNavigationBarVisible();
			}
			
			else if (action.equals(SHOW_MAP)) {
				return showMap(data);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception on "+action+": " + e.toString());
			return new PluginResult(PluginResult.Status.ERROR);
		}
		
		return new PluginResult(PluginResult.Status.ERROR);
	}

	/**
	 * Class.forName probes for the maps activity class, and if the device lacks it ERROR is
	 * returned before any JSON is read. The first element must be an object whose center holds
	 * numeric lat and lng. header and text are optional and become empty strings when absent.
	 * Exceptions other than the two caught here reach execute's catch.
	 */
	private PluginResult showMap(JSONArray data) {

		try {
			Class.forName( "com.google.android.maps.MapActivity" );
			
			JSONObject mapObj = data.getJSONObject(0);
			JSONObject centerObj = mapObj.getJSONObject("center");
			double lat = centerObj.getDouble("lat");
			double lng = centerObj.getDouble("lng");
			
			String title = mapObj.optString("header");
			String infoText = mapObj.optString("text");
			
			((ConduitMainAct)ctx).showMap(lat, lng, title, infoText);
		} catch (ClassNotFoundException e) {
			Log.w(TAG, "com.google.android.maps.MapActivity does not exist in device");
			return new PluginResult(PluginResult.Status.ERROR);			
		} catch (JSONException e) {
			return new PluginResult(PluginResult.Status.ERROR);
		}
		
		return new PluginResult(PluginResult.Status.OK);
	}

	private PluginResult noResult() {
		PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
		r.setKeepCallback(true);
		return r;
	}
	
	private void addInfoBarButton(final int id, 
								  final String iconUrl,
								  final boolean addToRight,
								  final String callbackId) throws Exception {
		final UiManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				try {
					((ConduitMainAct)ctx).getHeaderView().addInfoBarButton(id, iconUrl, addToRight, callbackId);
					// The OK result carries the button id back to the script.
					manager.success(new PluginResult(PluginResult.Status.OK, id), callbackId);					
				} catch (Exception e) {
					Log.e(TAG, "Exception on addInfoBarButton " + e.toString());					
					manager.error(new PluginResult(PluginResult.Status.ERROR), callbackId);
				}
			}
		});
		
	}

	/**
	 * Whatever removeButton throws is logged, and OK is still sent.
	 */
	private void removeInfoBarButton(final int id, final String callbackId) {
		final UiManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				try {
					((ConduitMainAct)ctx).getHeaderView().removeButton(id);
				} catch (Exception e) {
					Log.e(TAG, "Exception on removeInfoBarButton " + e.toString());					
				}
				manager.success(new PluginResult(PluginResult.Status.OK), callbackId);
			}
		});
	}

	private void removeAllInfoBarButtons(final String callbackId)  {
		final UiManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct)ctx).getHeaderView().removeAllButtons();
				// A null callback id skips the reply, whereas the other handlers in this class
				// send theirs unconditionally.
				if (callbackId != null)
					manager.success(new PluginResult(PluginResult.Status.OK), callbackId);
			}
		});
	}

	private void showInfoBar(final String callbackId, final boolean show) {
		final UiManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct)ctx).getHeaderView().setVisible(show);
				manager.success(new PluginResult(PluginResult.Status.OK), callbackId);
			}
		});
	}
	
	private void toggleInfoBar(final String callbackId) {
		final UiManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				// The current state is read and its opposite is set within one posted Runnable, so
				// no other posted UI change runs between the read and the write.
				HeaderView v = ((ConduitMainAct)ctx).getHeaderView();
				boolean isVisible = v.isVisible();
				v.setVisible(!isVisible);
				manager.success(new PluginResult(PluginResult.Status.OK), callbackId);
			}
		});	
	}

	private PluginResult isInfoBarVisible() {
		// The info bar's current visibility is returned as the boolean payload of OK.
		return new PluginResult(PluginResult.Status.OK,((ConduitMainAct)ctx).getHeaderView().isVisible());
	}

	
	private void showNavigationBar(final String callbackId, final boolean show) {
		final UiManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct)ctx).getNavigationView().setVisible(show);
				manager.success(new PluginResult(PluginResult.Status.OK), callbackId);
			}
		});	
	}
	
	private void toggleNavigationBar(final String callbackId) {
		final UiManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				// This mirrors toggleInfoBar for the navigation view: read and inverted within one
				// UI-thread step, then OK is sent.
				NavigationView v = ((ConduitMainAct)ctx).getNavigationView();
				boolean isVisible = v.isVisible();
				v.setVisible(!isVisible);
				manager.success(new PluginResult(PluginResult.Status.OK), callbackId);
			}
		});	
	}
	
	private PluginResult isNavigationBarVisible() {
		// The navigation bar's visibility is returned as the boolean payload of OK.
		return new PluginResult(PluginResult.Status.OK, ((ConduitMainAct)ctx).getNavigationView().isVisible());
	}
}
