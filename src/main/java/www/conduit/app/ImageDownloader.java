package www.conduit.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images over HTTP off the UI thread into image views. Each image is kept as a file in the
 * "images" folder of the app's cache folder, so a second download of the same URL reads the file.
 */
public class ImageDownloader {

	/**
	 * The image is set on the view as it is.
	 */
	public static final int NO_PLACEMENT = 0;

	private static final String TAG = "ImageDownloader";
	private static final String CACHE_FOLDER = "images";
	private static final int THREADS = 3;
	private static final int TIMEOUT_MS = 15000;

	private static ImageDownloader s_instance;
	/**
	 * The folder of the cached images, taken from the view of each download (so it is known from
	 * the first download on), so that deleteApplicationCacheFiles needs no context.
	 */
	private static File s_cacheDir;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREADS);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The last URL asked for each view. A download that finishes after the view was given another
	 * URL (a recycled list item) is not set on it.
	 */
	private final Map<ImageView, String> mPending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized ImageDownloader getInstance() {
		if (s_instance == null) {
			s_instance = new ImageDownloader();
		}
		return s_instance;
	}

	/**
	 * @param placement only NO_PLACEMENT is used
	 * @param loadingView when not null, shown while the image loads and hidden after
	 * @param attempts how many times the HTTP fetch is tried before giving up
	 */
	public void download(final String url, final ImageView imageView, int placement, final View loadingView, final int attempts) {
		mPending.put(imageView, url);
		if (url == null || url.length() == 0) {
			return;
		}
		s_cacheDir = new File(imageView.getContext().getCacheDir(), CACHE_FOLDER);
		final File file = new File(s_cacheDir, String.valueOf(url.hashCode()));
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		mExecutor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url, file, attempts);
				mHandler.post(new Runnable() {
					public void run() {
						if (bitmap != null && url.equals(mPending.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	/**
	 * Runs on a pool thread: fetches the file when it is not cached yet, then decodes it. Returns
	 * null when the image could not be had.
	 */
	private static Bitmap load(String url, File file, int attempts) {
		for (int i = 1; !file.exists() && i <= attempts; i++) {
			try {
				fetch(url, file);
			} catch (IOException e) {
				Log.w(TAG, "Attempt " + i + " of " + attempts + " failed for " + url + ": " + e);
			}
		}
		if (!file.exists()) {
			Log.e(TAG, "Could not download " + url);
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			// Not an image: drop the file so that a later download fetches it again.
			Log.e(TAG, "Could not decode " + url);
			file.delete();
		}
		return bitmap;
	}

	/**
	 * Writes the body to a temporary file first, so that a download of the same URL running at the
	 * same time never reads a half-written file.
	 */
	private static void fetch(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		File tmp = null;
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			file.getParentFile().mkdirs();
			tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("Could not write " + file);
			}
		} finally {
			if (tmp != null) {
				tmp.delete();
			}
			connection.disconnect();
		}
	}

	/**
	 * Deletes the cached image files. Downloads still running may write theirs afterwards.
	 */
	public static void deleteApplicationCacheFiles() {
		File dir = s_cacheDir;
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}
}
