/*
 * Checks that showMap, and a pageReady whose page holds a map item, start MapsActivity for a
 * result with the point, title, address, dimensions and RTL flag. It then drives MapsActivity with
 * synthetic touches. started() removes the next started activity and checks it, so each call needs
 * a new start. Every touch event takes its times from mT, which places events 50 ms apart in
 * order. later() moves the main looper clock 500 ms forward so that delayed work runs, such as
 * settling a tap.
 */
package www.conduit.app;

import static org.apache.cordova.api.PluginResult.Status.ERROR;
import static org.apache.cordova.api.PluginResult.Status.OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import www.conduit.app.pgplugins.maps.MapsActivity;

/** The map screen: showMap, the map's taps and balloon, back. */
public class MapsTest extends AppTestBase {

	/**
	 * AT is the tail of a JSON object, and callers open it with a key. For example, "{\"center\":"
	 * + AT gives {"center":{"lat":32.0853,"lng":34.7818},"header":"Shop","text":"1 Main St"}.
	 */
	static final String AT = "{\"lat\":32.0853,\"lng\":34.7818},\"header\":\"Shop\",\"text\":\"1 Main St\"}";
	/**
	 * pageReady arguments: one page whose first meta item holds the same location, header and
	 * text.
	 */
	static final String PAGE = "[{\"type\":\"aca2f190-b22b-920d-f12a-998101ad4b70\",\"meta\":{\"items\":[{\"location\":" + AT + "]}}]";
	/**
	 * Event clock in milliseconds, moved forward by touch().
	 */
	private long mT;

	private Intent started() {
		Intent i = shadowOf(mAct).getNextStartedActivityForResult().intent;
		assertEquals(MapsActivity.class.getName(), i.getComponent().getClassName());
		assertArrayEquals(new double[] {32.0853, 34.7818}, i.getDoubleArrayExtra("location"), 0);
		assertEquals("Shop", i.getStringExtra("title_key"));
		assertEquals("1 Main St", i.getStringExtra("address_key"));
		// Only the number of dimensions is checked, not their values.
		assertEquals(3, i.getIntArrayExtra("dimensions").length);
		// Expected because each caller creates the app with "rtl":true.
		assertTrue(i.getBooleanExtra("is_rtl", false));
		return i;
	}

	private MapsActivity open(String address) {
		return Robolectric.buildActivity(MapsActivity.class, new Intent(mAct, MapsActivity.class)
				.putExtra("location", new double[] {32.0853, 34.7818}).putExtra("title_key", "Shop")
				.putExtra("address_key", address)).setup().get();
	}

	private void touch(View v, int action, int x, int y) {
		// Java evaluates arguments left to right, so downTime is the old mT and eventTime is mT +
		// 50, which becomes the new mT. Starting from 0, a tap gives the pairs (0,50) and
		// (50,100).
		v.dispatchTouchEvent(MotionEvent.obtain(mT, mT += 50, action, x, y, 0));
	}

	private void tap(View v, int x, int y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	private void tapItem(MapView map) {
		// The map is centred on its only item, and a marker's hit area lies above its point (see
		// ItemizedOverlay.onTap). A tap 10 pixels above the centre therefore lands inside the
		// marker.
		tap(map, map.getWidth() / 2, map.getHeight() / 2 - 10);
		later();
	}

	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void showMap() {
		createApp(2, "\"rtl\":true,");
		assertEquals(OK, call("UiManager", "showMap", "[{\"center\":" + AT + "]").getStatus());
		started();
		// A second showMap while the map is open starts nothing.
		call("UiManager", "showMap", "[{\"center\":" + AT + "]");
		assertNull(shadowOf(mAct).getNextStartedActivityForResult());
		// Arguments without a center are answered with ERROR.
		assertEquals(ERROR, call("UiManager", "showMap", "[{\"header\":\"Shop\"}]").getStatus());
		// After stopMap, a pageReady with a map item starts the map again.
		mAct.stopMap();
		call("TransitionManager", "pageReady", PAGE);
		started();
	}

	@Test
	public void back() {
		createApp(2, "\"rtl\":true,");
		call("TransitionManager", "pageReady", PAGE);
		Intent i = started();
		MapsActivity map = Robolectric.buildActivity(MapsActivity.class, i).setup().get();
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the map finishes it with result code 2.
		assertEquals(2, shadowOf(map).getResultCode());
		assertTrue(map.isFinishing());
		page();
		// Result code 2 returned to the main activity is forwarded to the page as a back press.
		shadowOf(mAct).receiveResult(i, 2, null);
		assertEquals("navigator.appManager.backButtonPressed();\n", page());
		// Once the result has come back, showMap starts a new map.
		call("UiManager", "showMap", "[{\"center\":" + AT + "]");
		started();
	}

	@Test
	public void taps() throws Exception {
		MapsActivity act = open("1 Main St");
		MapView map = act.findViewById(R.id.mapview);
		// Microdegrees: 32.0853 * 1E6 gives 32085300.
		assertEquals(32085300, map.getMapCenter().getLatitudeE6());
		assertEquals(34781800, map.getMapCenter().getLongitudeE6());
		assertEquals(17, map.getZoomLevel());
		assertEquals(1, map.getOverlays().size());
		tapItem(map);
		TextView title = act.findViewById(R.id.balloon_item_title);
		assertEquals("Shop", title.getText().toString());
		assertEquals("1 Main St", ((TextView) act.findViewById(R.id.balloon_item_snippet)).getText().toString());
		assertTrue(title.isShown());
		Thread.sleep(5);
		// A tap at a corner, away from the marker, hides the balloon.
		tap(map, 5, 5);
		later();
		assertFalse(title.isShown());
		// Two taps in quick succession zoom in one level, from 17 to 18.
		tap(map, 5, 5);
		tap(map, 5, 5);
		assertEquals(18, map.getZoomLevel());
	}

	@Test
	public void balloonTap() throws Exception {
		MapsActivity act = open("1 Main St");
		tapItem(act.findViewById(R.id.mapview));
		View b = act.findViewById(R.id.balloon_inner_layout);
		// With an address, the balloon opens a geo URI whose query holds the encoded address,
		// where each space becomes %20.
		tap(b, 1, 1);
		assertEquals("geo: 0,0?q=1%20Main%20St", shadowOf(act).getNextStartedActivity().getDataString());
		// With an empty address, the coordinates are used with zoom 18. That start can come later,
		// hence the wait.
		MapsActivity act2 = open("");
		tapItem(act2.findViewById(R.id.mapview));
		tap(act2.findViewById(R.id.balloon_inner_layout), 1, 1);
		waitFor(() -> shadowOf(act2).peekNextStartedActivity() != null);
		Intent nav = shadowOf(act2).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		assertEquals("geo: 32.0853,34.7818?z=18", nav.getDataString());
	}
}
