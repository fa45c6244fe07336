package www.conduit.app;

import android.app.Application;

/**
 * Holds the model of the app that the page built last.
 */
public class ConduitApp extends Application {

	private AppData mAppData;

	public void setAppData(AppData appData) {
		mAppData = appData;
	}
}
