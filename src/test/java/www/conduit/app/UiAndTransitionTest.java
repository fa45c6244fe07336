/*
 * Calls UiManager and TransitionManager through exec on an app created with navType 2. The tests
 * check header buttons in both header layouts, the visibility of the bars, and the page transition
 * steps on the animators. page() output is searched for the callback statements these calls send.
 */
package www.conduit.app;

import static org.apache.cordova.api.PluginResult.Status.ERROR;
import static org.apache.cordova.api.PluginResult.Status.NO_RESULT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import org.junit.Test;

/** UiManager's header buttons and bars, TransitionManager's page steps. */
public class UiAndTransitionTest extends AppTestBase {

	@Test
	public void infoBarButtons() throws Exception {
		createApp(2, "");
		// Arguments: button id, image URL, and a flag where true places the button on the right
		// and false on the left.
		call("UiManager", "addInfoBarButton", "[7,\"" + url("btn.png") + "\",true]");
		// The add call answers its callback with the id as message and keepCallback false.
		assertTrue(page().contains(success(mId, "7", false)));
		LinearLayout right = view(R.id.header_right_layout), left = view(R.id.header_left_layout);
		ImageView b = right.findViewById(7);
		waitFor(() -> b.getDrawable() != null);
		b.performClick();
		assertTrue(page().contains("conduitApi.__BCAPI.app.infoBarBtnClicked(7)"));
		call("UiManager", "removeInfoBarButton", "[7]");
		// Removing a button sets it to GONE.
		assertEquals(View.GONE, b.getVisibility());
		call("UiManager", "addInfoBarButton", "[8,\"" + url("b8.png") + "\",false]");
		assertNotNull(left.findViewById(8));
		// A button whose image cannot be fetched is still added.
		call("UiManager", "addInfoBarButton", "[9,\"https://127.0.0.1:1/b9.png\",true]");
		assertNotNull(right.findViewById(9));
		call("UiManager", "removeAllInfoBarButtons", "[]");
		assertEquals(0, right.getChildCount() + left.getChildCount());
	}

	@Test
	public void bars() {
		createApp(2, "");
		call("AppManager", "renderHeader", "[]");
		// With navType 2, the navigation bar is list_layout.
		int[] ids = {R.id.headerLayout, R.id.list_layout};
		String[] bars = {"InfoBar", "NavigationBar"};
		for (int i = 0; i < 2; i++) {
			String b = bars[i];
			call("UiManager", "hide" + b, "[]");
			assertFalse(shown(ids[i]));
			// The visibility result comes back as the message string "false" or "true".
			assertEquals("false", call("UiManager", "is" + b + "Visable", "[]").getMessage());
			call("UiManager", "show" + b, "[]");
			assertTrue(shown(ids[i]));
			assertEquals("true", call("UiManager", "is" + b + "Visable", "[]").getMessage());
			call("UiManager", "toggle" + b, "[]");
			assertFalse(shown(ids[i]));
			call("UiManager", "toggle" + b, "[]");
			assertTrue(shown(ids[i]));
		}
	}

	@Test
	public void transitions() {
		createApp(2, "");
		// pageReady shows the page, which is child 2 of the main animator.
		call("TransitionManager", "pageReady", "[{}]");
		assertEquals(2, ((ViewAnimator) view(R.id.view_animator)).getDisplayedChild());
		ViewAnimator web = view(R.id.web_animator);
		page();
		// prepareTransition returns NO_RESULT at once. It shows a screenshot as web_animator child
		// 1 and then answers its callback with "OK".
		assertEquals(NO_RESULT, call("TransitionManager", "prepareTransition", "[]").getStatus());
		assertEquals(1, web.getDisplayedChild());
		assertNotNull(((BitmapDrawable) ((ImageView) view(R.id.web_screenshot)).getDrawable()).getBitmap());
		assertTrue(page().contains(success(mId, "\"OK\"", false)));
		// doTransition with true brings web_animator back to child 0.
		call("TransitionManager", "doTransition", "[true]");
		assertEquals(0, web.getDisplayedChild());
		// A non-boolean argument is answered with ERROR.
		assertEquals(ERROR, call("TransitionManager", "doTransition", "[\"x\"]").getStatus());
	}
}
