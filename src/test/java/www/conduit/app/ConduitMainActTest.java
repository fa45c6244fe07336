/*
 * Drives the launched main activity through AppTestBase's call and createApp and through its
 * public methods. Results are checked through views by id, the page statements drained by page(),
 * and the broadcasts and started activities that Robolectric's shadows record. Every test starts
 * from the activity built by the @Before launch, and a test that calls launch() again replaces
 * mAct and mController. A page() call before an action throws away older statements, so the next
 * page() holds only what that action sent. Image loads run on other threads against the loopback
 * server, so tests poll with waitFor and compare request counts from hits.
 */
package www.conduit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import www.conduit.app.pgplugins.gallery.ImageData;

/**
 * The shell: start, navigation types, back, ads, background, revu, gallery, external URL view.
 */
public class ConduitMainActTest extends AppTestBase {

	/**
	 * Sends only the key-down event of back. It then idles the main looper so that work the
	 * handler posts runs before the next assertion.
	 */
	private void back() {
		mAct.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void startLoadsThePageAndSendsTheShortcutOnTheFirstStartOnly() {
		// The web view is expected as the first child of webRoot. Its shadow records the last URL
		// passed to loadUrl.
		WebView web = (WebView) ((LinearLayout) view(R.id.webRoot)).getChildAt(0);
		assertEquals("file:///android_asset/www/index.html", shadowOf(web).getLastLoadedUrl());
		// Index 0 is the first broadcast the application sent while the activity was set up.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Web App", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// A second activity in the same application must not broadcast again, so the count stays
		// at 1.
		Robolectric.buildActivity(ConduitMainAct.class).setup();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void createAppShowsEachNavigationWithItsAdContainerAndBackground() throws Exception {
		// These arrays are indexed by navType 0 to 3 and give the expected root layout, displayed
		// animator child and ad container. For example, nav 0 expects bottom_tabs, child 2 and
		// bottom_tabs_ad_container, and nav 2 expects list_layout, child 0 and ad_container.
		int[] roots = { R.id.bottom_tabs, R.id.top_tabs, R.id.list_layout, R.id.grid_layout };
		int[] children = { 2, 2, 0, 1 };
		int[] ads = { R.id.bottom_tabs_ad_container, R.id.ad_container, R.id.ad_container, R.id.ad_container };
		// s_hits is static and outlives tests, so the page.png count is taken first and the wait
		// below needs a request beyond it.
		int pages = hits("page.png");
		for (int nav = 0; nav < 4; nav++) {
			// Each pass builds a fresh activity so that every navType starts from an empty app.
			// The activity from the earlier pass is left as it is.
			launch();
			createApp(nav, "");
			assertTrue(shown(R.id.application) && shown(roots[nav]));
			assertEquals(children[nav], ((ViewAnimator) view(R.id.view_animator)).getDisplayedChild());
			mAct.showTextAd("Sale");
			assertTrue(shown(ads[nav]));
		}
		// The colour is read from the last activity, navType 3. The value 0xff336699 is the
		// model's "#336699" with full alpha.
		assertEquals(0xff336699, ((ColorDrawable) view(R.id.background_color).getBackground()).getColor());
		// Both images arrive from other threads, so this polls until the background is set and one
		// more page.png request has been counted.
		waitFor(() -> ((ImageView) view(R.id.background_img)).getDrawable() != null && hits("page.png") > pages);
		assertFalse(shown(R.id.music_layout));

		// Downloads are expected in the images folder of the cache dir. Destroying the activity
		// must leave that folder empty.
		File images = new File(mAct.getCacheDir(), "images");
		assertTrue(images.list().length > 0);
		mController.pause().stop().destroy();
		assertEquals(0, images.list().length);
	}

	@Test
	public void backGoesToThePageThenHomeThenCloses() {
		createApp(2, "");
		// pageReady brings the page view forward, so the first back below goes to the page.
		call("TransitionManager", "pageReady", "[{}]");
		page();
		back();
		// While the page is shown, back is passed to the page script instead of being handled by
		// the activity.
		assertEquals("navigator.appManager.backButtonPressed();\n", page());
		// onApplicationDone from the page returns the animator to child 0, and from there back
		// finishes the activity.
		call("AppManager", "onApplicationDone", "[]");
		assertEquals(0, ((ViewAnimator) view(R.id.view_animator)).getDisplayedChild());
		back();
		assertTrue(mAct.isFinishing());
	}

	@Test
	public void adsShowInTheAdContainerAndReportClicks() throws Exception {
		createApp(2, "");
		View ad = view(R.id.ad_container);
		// The image ad loads from the loopback server, hence the wait for its drawable.
		mAct.showImageAd(url("ad.png"));
		ImageView image = ad.findViewById(R.id.imageAd);
		waitFor(() -> image.getDrawable() != null);
		View text = ad.findViewById(R.id.textAdLayout);
		assertFalse(text.isShown());
		mAct.showTextAd("Sale");
		assertEquals("Sale", ((TextView) ad.findViewById(R.id.textAdText)).getText().toString());
		// A text ad replaces the image ad in the same container instead of showing beside it.
		assertTrue(text.isShown() && !image.isShown());
		page();
		// The click goes to the container view itself, and it is reported to the page as one
		// statement.
		ad.performClick();
		assertEquals("AdsAndroidPlugin.adClicked();\n", page());
	}

	@Test
	public void backgroundChangesOnlyForANewUrl() throws Exception {
		createApp(3, "");
		waitFor(() -> ((ImageView) view(R.id.background_img)).getDrawable() != null);
		// The cached files are cleared here, so any repeat download of bg.png would reach the
		// server and raise its count.
		ImageDownloader.deleteApplicationCacheFiles();
		int before = hits("bg.png");
		// This URL is the current background, and the test expects no request for it.
		mAct.setBackgroundImage(url("bg.png"));
		mAct.setBackgroundImage("file.png");
		mAct.setBackgroundImage(url("new.png"));
		// Exactly one request for the new URL is expected.
		waitFor(() -> hits("new.png") == 1);
		// The pause gives any late bg.png request time to arrive before the count is compared.
		Thread.sleep(100);
		assertEquals(before, hits("bg.png"));
	}

	@Test
	public void revuSendsEmailAndCodeAndComesBackOnceAtTheEnd() {
		// The extra key switches on revu, and it is placed ahead of the model's other keys.
		createApp(2, "\"revu\":true,");
		call("AppManager", "renderHeader", "[]");
		call("AppManager", "showExperience", "[]");
		// Later calls overwrite mId, so the id of showExperience is kept for the expected
		// callback.
		String id = mId;
		assertTrue(shown(R.id.revu_layout));
		// With revu on, renderHeader adds no button to the right side of the header.
		assertEquals(0, ((ViewGroup) view(R.id.header_right_layout)).getChildCount());
		((EditText) view(R.id.emailEdit)).setText("a@b.c");
		((EditText) view(R.id.codeEdit)).setText("42");
		page();
		view(R.id.startButton).performClick();
		// The start button answers the kept showExperience callback with both fields as JSON.
		// keepCallback is true, so the callback stays open for more answers.
		assertEquals(success(id, "{\"email\":\"a@b.c\",\"code\":\"42\"}", true) + "\n", page());
		call("AppManager", "hideExperience", "[]");
		assertFalse(shown(R.id.revu_layout));
		page();
		// Back after hideExperience resets the page's experience. It shows the revu screen again
		// instead of closing the activity.
		back();
		assertEquals("Experience.reset();\n", page());
		assertTrue(shown(R.id.revu_layout) && !shown(R.id.application));
		assertFalse(mAct.isFinishing());
		back();
		assertTrue(mAct.isFinishing());
	}

	@Test
	public void revuHideAndBackBeforeTheRevuScreenWasOpened() {
		// Hiding before showExperience still leaves back leading to the revu screen.
		createApp(2, "\"revu\":true,");
		call("AppManager", "hideExperience", "[]");
		back();
		assertTrue(shown(R.id.revu_layout) && !shown(R.id.application));
		assertFalse(mAct.isFinishing());
	}

	@Test
	public void galleryShowsTheSelectedPhotoAndBackClosesIt() throws Exception {
		createApp(2, "");
		// Index 1 selects the second of the two images, so its title and date are the ones
		// expected.
		mAct.showGallery(1, new ImageData[] { new ImageData(url("p0.png"), "First", "1.1.2012"),
				new ImageData(url("p1.png"), "Second", "2.2.2012") });
		assertTrue(shown(R.id.photo_gallery_layout));
		assertEquals("Second", ((TextView) view(R.id.photo_title)).getText().toString());
		assertEquals("2.2.2012", ((TextView) view(R.id.photo_date)).getText().toString());
		// Only the selected photo's request is awaited.
		waitFor(() -> hits("p1.png") >= 1);
		back();
		assertFalse(shown(R.id.photo_gallery_layout));
		assertFalse(mAct.isFinishing());
	}

	@Test
	public void externalUrlViewBrowsesAndBackBringsTabsAndAdBack() {
		createApp(0, "");
		mAct.showTextAd("Sale");
		mAct.showExternalUrl("example.org");
		WebView web = view(R.id.external_url_webView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://example.org", shadow.getLastLoadedUrl());
		assertTrue(shown(R.id.external_url_root));
		// Tabs and their ad container stay hidden while the external view is open.
		assertFalse(shown(R.id.bottom_tabs) || shown(R.id.bottom_tabs_ad_container));

		// The simulated finished load swaps the stop button for the refresh button.
		shadow.performSuccessfulPageLoadClientCallbacks();
		assertTrue(shown(R.id.external_url_refresh_button) && !shown(R.id.external_url_stop_button));
		view(R.id.external_url_refresh_button).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		// canGoBack is set so the toolbar's back button reaches goBack.
		shadow.setCanGoBack(true);
		view(R.id.external_url_back_button).performClick();
		assertEquals(1, shadow.getGoBackInvocations());

		// Device back closes the external view even though the web view reports that it can go
		// back.
		back();
		assertFalse(shown(R.id.external_url_root));
		assertTrue(shown(R.id.bottom_tabs) && view(R.id.bottom_tabs_ad_container).findViewById(R.id.textAdLayout).isShown());
		mAct.showExternalUrl("https://example.org");
		assertEquals("https://example.org", shadow.getLastLoadedUrl());
	}

	@Test
	public void eachResumeReportsTheExternalLinkClosed() {
		List<Boolean> closed = new ArrayList<>();
		// The listener is added after setup, so only resumes from here on are recorded.
		mAct.setExternalBrowserListener((url, isClosed) -> closed.add(isClosed));
		// One pause and resume cycle yields exactly one report, with isClosed true.
		mController.pause().resume();
		assertEquals(List.of(true), closed);
	}
}
