/*
 * Wraps the revu layout. The constructor finds both fields and wires the start button,
 * setCallbackId names where start reports go, and show, hide and isShowing work on the layout's
 * visibility.
 */
package www.conduit.app.views;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import org.apache.cordova.api.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.R;
import www.conduit.app.pgplugins.AppManager;

/**
 * The revu screen: an email and a code field and a start button. Start sends the typed email and
 * code to the page's callback and keeps it, so every click is reported.
 */
public class RevuView
{
	private static final String TAG = "RevuView";
	private View mLayout;
	private EditText mEmailEdit;
	private EditText mCodeEdit;
	private String mCallbackId;

	public RevuView(View revuLayout)
	{
		mLayout = revuLayout;
		mEmailEdit = (EditText) mLayout.findViewById(R.id.emailEdit);
		mCodeEdit = (EditText) mLayout.findViewById(R.id.codeEdit);
		mLayout.findViewById(R.id.startButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				sendStart();
			}
		});
	}

	/**
	 * Must be set before the first start click. Each click reports to whatever id is held at that
	 * moment.
	 */
	public void setCallbackId(String callbackId)
	{
		mCallbackId = callbackId;
	}

	public void show()
	{
		mLayout.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		mLayout.setVisibility(View.GONE);
	}

	/**
	 * Only VISIBLE counts as showing, so INVISIBLE would also read as hidden.
	 */
	public boolean isShowing()
	{
		return mLayout.getVisibility() == View.VISIBLE;
	}

	private void sendStart()
	{
		// Field text is sent as typed, so empty fields give {"email":"","code":""}.
		JSONObject json = new JSONObject();
		try
		{
			json.put("email", mEmailEdit.getText().toString());
			json.put("code", mCodeEdit.getText().toString());
		} catch (JSONException e)
		{
			Log.e(TAG, "Exception building the start result: " + e.toString());
			return;
		}
		PluginResult result = new PluginResult(PluginResult.Status.OK, json);
		result.setKeepCallback(true);
		AppManager.getInstance().success(result, mCallbackId);
	}
}
