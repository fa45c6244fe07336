package www.conduit.app.pgplugins.gallery;

/**
 * One photo of the gallery: its URL, title and date.
 */
public class ImageData {

	private final String mUrl;
	private final String mTitle;
	private final String mDate;

	public ImageData(String url, String title, String date) {
		mUrl = url;
		mTitle = title;
		mDate = date;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDate() {
		return mDate;
	}
}
