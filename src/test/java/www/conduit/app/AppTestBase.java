package www.conduit.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.apache.cordova.api.PluginResult;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches ConduitMainAct and plays the page: plugin calls through exec, and the statements sent
 * back. Images come from an HTTP server on loopback that counts the requests per path and answers
 * 404 for paths that start with /missing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACAQMAAABIeJ9nAAAAA1BMVEX/AAAZ4gk3AAAADElEQVQI12NgYGAAAAAEAAEnNCcKAAAAAElFTkSuQmCC");
	static final Map<String, Integer> s_hits = new ConcurrentHashMap<>();
	private static HttpServer s_server;

	protected ActivityController<ConduitMainAct> mController;
	protected ConduitMainAct mAct;
	/** The callback id of the last call. */
	protected String mId;
	private int mCalls;

	@BeforeClass
	public static void startServer() throws Exception {
		if (s_server == null) {
			s_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s_server.createContext("/", exchange -> {
				s_hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
				boolean missing = exchange.getRequestURI().getPath().startsWith("/missing");
				exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : PNG.length);
				if (!missing) {
					exchange.getResponseBody().write(PNG);
				}
				exchange.close();
			});
			s_server.start();
		}
	}

	static String url(String name) {
		return "http://127.0.0.1:" + s_server.getAddress().getPort() + "/" + name;
	}

	static int hits(String name) {
		return s_hits.getOrDefault("/" + name, 0);
	}

	/** A model with two pages; extra is added to its keys, e.g. "\"rtl\":true,". */
	static String model(int navType, String extra) {
		return "{" + extra + "\"navType\":" + navType + ",\"headerLabel\":\"My app\",\"bgImgUrl\":\"" + url("bg.png")
				+ "\",\"colors\":{\"appBGColor\":\"#336699\",\"adBGColor\":\"#000000\",\"headerTextColor\":\"#ffffff\","
				+ "\"headerBGColor\":\"#222222\"},\"pages\":[{\"label\":\"Home\",\"icon\":\"" + url("home.png")
				+ "\",\"bgImage\":\"" + url("page.png") + "\"},{\"label\":\"News\",\"icon\":\"" + url("news.png") + "\"}]}";
	}

	@Before
	public void launch() {
		mController = Robolectric.buildActivity(ConduitMainAct.class).setup();
		mAct = mController.get();
	}

	protected PluginResult call(String service, String action, String args) {
		mId = service + (++mCalls);
		PluginResult result = mAct.exec(service, action, mId, args);
		idle();
		return result;
	}

	protected void createApp(int navType, String extra) {
		call("AppManager", "createApp", "[" + model(navType, extra) + "]");
	}

	/** All statements sent to the page since the last call of page(), one a line. */
	protected String page() {
		StringBuilder all = new StringBuilder();
		for (String js; (js = mAct.getJavascript()) != null;) {
			all.append(js).append('\n');
		}
		return all.toString();
	}

	/** The statement a success with this message sends to the callback id. */
	static String success(String id, String message, boolean keep) {
		return "cordova.callbackSuccess(\"" + id + "\",{\"status\":1,\"message\":" + message + ",\"keepCallback\":" + keep + "});";
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for downloads on other threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) mAct.findViewById(id);
	}

	protected boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}
}
