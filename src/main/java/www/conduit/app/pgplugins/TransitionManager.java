/*
 * Forwards page-transition calls from script to the host activity, each run on the UI thread
 * through ConduitMainAct. pageReady returns OK at once and doTransition returns a kept NO_RESULT,
 * while the activity work itself runs later. prepareTransition keeps its callback and sends OK
 * only after the activity's prepareTransition has run, so a script waiting on that callback knows
 * the preparation is done.
 */
package www.conduit.app.pgplugins;

import android.util.Log;

import com.phonegap.api.Plugin;

import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.ConduitMainAct;

public class TransitionManager extends Plugin {

	private static final String PAGE_READY = "pageReady";
	private static final String PREPARE_TRANSITION = "prepareTransition";
	private static final String DO_TRANSITION = "doTransition";

	public TransitionManager() {		
	}

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		try {
			if (action.equals(PAGE_READY)) {
				// optJSONObject returns null instead of throwing when index 0 is missing or not an
				// object, so onPageReady can receive null.
				pageReady(data.optJSONObject(0));
				return resultOk();				
			} else if (action.equals(PREPARE_TRANSITION)) {
				prepareTransition(callbackId);
				return noResult();
			} else if (action.equals(DO_TRANSITION)) {
				// A missing or non-boolean value at index 0 throws, and the catch below returns
				// ERROR.
				doTransition(data.getBoolean(0));
				return noResult();
			}

		} catch (Exception e) {
			Log.e("Conduit", "Exception on " + action + ": " + e.toString());
			return new PluginResult(PluginResult.Status.ERROR);
		}

		return new PluginResult(PluginResult.Status.ERROR);
	}
	

	private PluginResult resultOk() {
		return new PluginResult(PluginResult.Status.OK);
	}
	private PluginResult noResult() {
		PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
		r.setKeepCallback(true);
		return r;
	}

	private void pageReady(final JSONObject data) {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct)ctx).onPageReady(data);
			}
		});
	}
	
	private void prepareTransition(final String callback) {
		final TransitionManager manager = this;
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct)ctx).prepareTransition();
				manager.success(new PluginResult(PluginResult.Status.OK), callback);				
			}
		});		
	}
	
	private void doTransition(final boolean animateLeft) {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				((ConduitMainAct)ctx).doTransition(animateLeft);
			}
		});	
	}

}
