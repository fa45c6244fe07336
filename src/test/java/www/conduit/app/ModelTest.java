/*
 * Tests AppData, GeoPointData.parsePoint, ViewTransitionManager and ImageDownloader directly. The
 * launched activity serves only as a source of views, a context and the cache directory.
 */
package www.conduit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import www.conduit.app.pgplugins.maps.GeoPointData;
import www.conduit.app.views.ViewTransitionManager;

/**
 * The rules the jobs rest on: the model, map points, view history and the image cache.
 */
public class ModelTest extends AppTestBase {

	@Test
	public void appDataReadsTheModelAndDefaultsMissingKeys() throws JSONException {
		// The extra keys go in ahead of the model's own keys and set rtl, revu and headerType.
		AppData data = new AppData(new JSONObject(model(3, "\"rtl\":true,\"revu\":true,\"headerType\":1,")));
		assertEquals(3, data.getNavType());
		assertTrue(data.isRtl() && data.isRevu());
		assertEquals(1, data.getHeaderType());
		assertEquals("News", data.getPages()[1].getLabel());
		assertEquals(url("page.png"), data.getPages()[0].getBgImage());
		// The second page has no bgImage key, so its value is null.
		assertNull(data.getPages()[1].getBgImage());
		assertEquals(Color.parseColor("#336699"), data.getColors().getAppBGColor().getColor());

		// This minimal model shows the defaults: no pages gives an empty array, no bgImgUrl gives
		// null, and a missing colour gives transparent. The eight-digit "#80ff0000" is read as
		// ARGB, which gives 0x80ff0000.
		AppData empty = new AppData(new JSONObject("{\"colors\":{\"adBGColor\":\"#80ff0000\"}}"));
		assertEquals(0, empty.getPages().length);
		assertNull(empty.getBgImgUrl());
		assertEquals(0x80ff0000, empty.getColors().getAdBGColor().getColor());
		assertEquals(Color.TRANSPARENT, empty.getColors().getHeaderBGColor().getColor());
	}

	@Test
	public void parsePointReadsTheFirstItemAndNeedsItsLocation() throws JSONException {
		// Only the first item is read, so the second item's empty location is never checked.
		GeoPointData point = GeoPointData.parsePoint(new JSONArray(
				"[{\"location\":{\"lat\":32.5,\"lng\":34.75},\"header\":\"Shop\"},{\"location\":{}}]"));
		assertEquals(32.5, point.getLat(), 0);
		assertEquals(34.75, point.getLng(), 0);
		assertEquals("Shop", point.getTitle());
		// With no text key, the address is an empty string.
		assertEquals("", point.getAddress());
		// An item without a location throws JSONException.
		assertThrows(JSONException.class, () -> GeoPointData.parsePoint(new JSONArray("[{\"header\":\"Shop\"}]")));
	}

	@Test
	public void viewHistoryPushesAndPopsBackToTheFirstView() {
		ViewAnimator animator = view(R.id.view_animator);
		ViewTransitionManager history = new ViewTransitionManager(animator);
		// Popping an empty history fails.
		assertFalse(history.transitionPop());
		history.transitionPush(1, false, false);
		history.transitionPush(2, true, true);
		assertEquals(2, animator.getDisplayedChild());
		// Pop returns to the view pushed before the top one.
		assertTrue(history.transitionPop());
		assertEquals(1, history.getTopViewIndex());
		assertEquals(1, animator.getDisplayedChild());
		// The first pushed view stays, so a further pop returns false.
		assertFalse(history.transitionPop());
	}

	@Test
	public void imagesAreCachedUntilDeletedAndFailuresRetried() throws Exception {
		ImageView first = new ImageView(mAct);
		ImageView second = new ImageView(mAct);
		// The last argument is the number of attempts, and it is 1 here.
		ImageDownloader.getInstance().download(url("cached.png"), first, ImageDownloader.NO_PLACEMENT, null, 1);
		waitFor(() -> first.getDrawable() != null);
		ImageDownloader.getInstance().download(url("cached.png"), second, ImageDownloader.NO_PLACEMENT, null, 1);
		waitFor(() -> second.getDrawable() != null);
		// The second download of the same URL comes from the cache, so the server counts one
		// request.
		assertEquals(1, hits("cached.png"));
		ImageDownloader.deleteApplicationCacheFiles();
		assertEquals(0, new File(mAct.getCacheDir(), "images").list().length);
		// After the cache is deleted, the same URL is fetched again and the count rises to 2.
		ImageDownloader.getInstance().download(url("cached.png"), new ImageView(mAct), ImageDownloader.NO_PLACEMENT, null, 1);
		waitFor(() -> hits("cached.png") == 2);

		View loading = new View(mAct);
		// With three attempts, the 404 path is requested three times. The loading view shows
		// during the attempts and is set to GONE once they end.
		ImageDownloader.getInstance().download(url("missing.png"), first, ImageDownloader.NO_PLACEMENT, loading, 3);
		assertEquals(View.VISIBLE, loading.getVisibility());
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(3, hits("missing.png"));
	}
}
