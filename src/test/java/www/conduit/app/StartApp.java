package www.conduit.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.api.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches ConduitMainAct and plays the web page's part. Each line of the file named by
 * -Dcalls is one plugin call, "Service action [json args]". Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ConduitMainAct act = Robolectric.buildActivity(ConduitMainAct.class).setup().get();
		int n = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			String[] call = line.trim().split(" ", 3);
			if (call.length < 2) {
				continue;
			}
			PluginResult r = act.exec(call[0], call[1], call[0] + (++n), call.length > 2 ? call[2] : "[]");
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("> " + line + "\n  " + r.getStatus() + " " + r.getMessage());
			for (String js; (js = act.getJavascript()) != null;) {
				System.out.println("  page <- " + js);
			}
		}
	}
}
