/*
 * Robolectric tests that drive the plugins through call(service, action, args) and check both the
 * views, looked up by id, and the callback text returned by page(). Tests call page() on its own
 * just before the step they check, so that its next value holds only that step's callbacks.
 */
package www.conduit.app;

import static org.apache.cordova.api.PluginResult.Status.ERROR;
import static org.apache.cordova.api.PluginResult.Status.NO_RESULT;
import static org.apache.cordova.api.PluginResult.Status.OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;

/** The plugins' bridge and AppManager's jobs: header, navigation, refresh button, share. */
public class AppManagerTest extends AppTestBase {

	@Test
	public void bridge() {
		// createApp answers NO_RESULT at once and reports OK through the page callback, not kept.
		assertEquals(NO_RESULT, call("AppManager", "createApp", "[" + model(2, "") + "]").getStatus());
		assertTrue(shown(R.id.application));
		assertEquals(success(mId, "\"OK\"", false) + "\n", page());
		call("UiManager", "showInfoBar", "[]");
		assertTrue(shown(R.id.headerLayout));
		call("UiManager", "hideInfoBar", "[]");
		assertFalse(shown(R.id.headerLayout));
		ViewFlipper flip = view(R.id.view_animator);
		// The animator starts on child 0, and pageReady moves it to child 2, the web container.
		assertEquals(0, flip.getDisplayedChild());
		assertEquals(OK, call("TransitionManager", "pageReady", "[{}]").getStatus());
		assertEquals(2, flip.getDisplayedChild());
		page();
		// An unknown action of a known service fails and writes the page's error callback. An
		// unknown service fails too.
		assertEquals(ERROR, call("UiManager", "nope", "[]").getStatus());
		assertTrue(page().startsWith("cordova.callbackError(\"" + mId + "\""));
		assertEquals(ERROR, call("Nope", "createApp", "[]").getStatus());
	}

	@Test
	public void header() throws Exception {
		createApp(0, "");
		call("AppManager", "renderHeader", "[]");
		TextView text = view(R.id.header_text);
		assertEquals("My app", text.getText().toString());
		// With no header keys in the extra JSON, the test expects opaque white text, a 0xff222222
		// background and the first child of header_right_layout hidden.
		assertEquals(0xffffffff, text.getCurrentTextColor());
		assertTrue(shown(R.id.header_text) && !shown(R.id.header_img) && shown(R.id.headerLayout));
		assertEquals(0xff222222, ((ColorDrawable) this.<View>view(R.id.headerLayout).getBackground()).getColor());
		assertEquals(View.GONE, this.<ViewGroup>view(R.id.header_right_layout).getChildAt(0).getVisibility());
		// headerType 1 swaps the text for the icon from headerIconUrl. With rtl set, the first
		// child of header_left_layout is expected hidden.
		createApp(0, "\"headerType\":1,\"rtl\":true,\"headerIconUrl\":\"" + url("hd.png") + "\",");
		call("AppManager", "renderHeader", "[]");
		assertTrue(shown(R.id.header_img) && !shown(R.id.header_text));
		waitFor(() -> this.<ImageView>view(R.id.header_img).getDrawable() != null);
		assertEquals(View.GONE, this.<ViewGroup>view(R.id.header_left_layout).getChildAt(0).getVisibility());
	}

	@Test
	public void navigation() throws Exception {
		createApp(0, "");
		call("AppManager", "renderNavigation", "[]");
		// Kept because later calls give mId a new value.
		String nav = mId;
		ViewGroup tabs = this.<View>view(R.id.bottom_tabs).findViewById(R.id.tabs_container);
		assertEquals(2, tabs.getChildCount());
		assertEquals("Home", label(tabs, 0));
		assertEquals("News", label(tabs, 1));
		// Icons load off the UI thread, so the test waits until both tab icons are set.
		waitFor(() -> icon(tabs, 0) && icon(tabs, 1));
		page();
		tabs.getChildAt(1).performClick();
		// A tab click reports its index with the callback kept, e.g. tab 1 gives 1.
		assertEquals(success(nav, "1", true) + "\n", page());
		assertEquals(OK, call("AppManager", "updateNavigationItem",
				"[1,{\"label\":\"X\",\"icon\":\"" + url("x.png") + "\"}]").getStatus());
		assertEquals("X", label(tabs, 1));
		waitFor(() -> hits("x.png") > 0 && icon(tabs, 1));
		// An update without an icon is rejected and leaves the label as it was.
		assertEquals(ERROR, call("AppManager", "updateNavigationItem", "[1,{\"label\":\"Y\"}]").getStatus());
		assertEquals("X", label(tabs, 1));

		createApp(2, "");
		call("AppManager", "renderNavigation", "[]");
		android.widget.ListView list = view(R.id.list_view);
		assertEquals(2, list.getCount());
		// getView with a null convertView inflates a fresh item, read without laying out the list.
		assertEquals("News", label(list.getAdapter().getView(1, null, list), -1));
		page();
		list.performItemClick(null, 1, 1);
		assertEquals(success(mId, "1", true) + "\n", page());
	}

	@Test
	public void refreshButton() {
		createApp(0, "");
		call("AppManager", "renderHeader", "[]");
		call("AppManager", "addRefreshButton", "[]");
		String id = mId;
		View button = this.<ViewGroup>view(R.id.header_right_layout).getChildAt(0);
		assertEquals(View.VISIBLE, button.getVisibility());
		page();
		button.performClick();
		// Two clicks give two kept OK callbacks, so the button's callback survives each click.
		button.performClick();
		String ok = success(id, "\"OK\"", true) + "\n";
		assertEquals(ok + ok, page());
		call("AppManager", "removeRefreshButton", "[]");
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(success(mId, "\"OK\"", false) + "\n", page());
	}

	@Test
	public void share() {
		// With no app able to take a text/plain send, share fails and starts nothing.
		assertEquals("ERROR", shared("http://x.co/p"));
		assertNull(shadowOf(mAct).getNextStartedActivity());
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (String p : new String[] {"com.twitter.android", "com.facebook.katana", "com.example.mail"}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = p;
			info.activityInfo.name = p + ".Share";
			shadowOf(mAct.getPackageManager()).addResolveInfoForIntent(send, info);
		}
		// Twitter gets twitterTitle plus the URL as text with twitterFrom as subject. Facebook
		// gets the bare URL with the title. The others get the email body and subject.
		assertEquals("com.twitter.android=TT http://x.co/p/F;com.facebook.katana=http://x.co/p/T;"
				+ "com.example.mail=B/S;", shared("http://x.co/p"));
		// For a URL on fbcdn.net the Facebook intent is left out.
		assertEquals("com.twitter.android=TT http://fbcdn.net/p/F;com.example.mail=B/S;", shared("http://fbcdn.net/p"));
	}

	/**
	 * Returns "ERROR" when share fails. Otherwise it returns the chooser's main intent followed by
	 * its initial intents, each written as package=text/subject;.
	 */
	private String shared(String url) {
		if (call("AppManager", "share", "[{\"url\":\"" + url + "\",\"title\":\"T\",\"twitterTitle\":\"TT\","
				+ "\"twitterFrom\":\"F\",\"emailBody\":\"B\",\"emailSubject\":\"S\"}]").getStatus() == ERROR) {
			return "ERROR";
		}
		Intent chooser = shadowOf(mAct).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String all = text(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
		for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
			all += text((Intent) p);
		}
		return all;
	}

	private static String text(Intent i) {
		return i.getPackage() + "=" + i.getStringExtra(Intent.EXTRA_TEXT) + "/" + i.getStringExtra(Intent.EXTRA_SUBJECT) + ";";
	}

	private static String label(View v, int i) {
		// A negative i means v is itself a list item, read through list_item_text. Otherwise it
		// reads child i of a tab container through tabsText.
		View item = i < 0 ? v : ((ViewGroup) v).getChildAt(i);
		TextView t = item.findViewById(i < 0 ? R.id.list_item_text : R.id.tabsText);
		return t.getText().toString();
	}

	private static boolean icon(ViewGroup tabs, int i) {
		return ((ImageView) tabs.getChildAt(i).findViewById(R.id.tabsIcon)).getDrawable() != null;
	}
}
