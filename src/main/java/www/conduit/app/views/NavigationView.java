package www.conduit.app.views;

import android.view.View;
import android.widget.ImageView;

import java.util.Objects;

import org.apache.cordova.api.PluginResult;

import www.conduit.app.AppData;
import www.conduit.app.ImageDownloader;
import www.conduit.app.pgplugins.AppManager;

/**
 * The app's navigation: one item per page. A click on item i sends i to the page's callback.
 */
public abstract class NavigationView
{
	protected View mView;
	protected String mCallbackId;
	private String mLastBackGroudImageUrl;

	/**
	 * @param view the root of the bar or screen (top_tabs, bottom_tabs, list_layout or grid_layout)
	 */
	public NavigationView(View view)
	{
		mView = view;
	}

	/**
	 * Builds one item per page of the model. Clicks are sent to callbackId.
	 */
	public abstract void init(AppData appData, String callbackId);

	public abstract void updateNavigationItem(int pageIndex, String text, String image);

	public void setVisible(boolean isVisible)
	{
		mView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public boolean isVisible()
	{
		return mView.getVisibility() == View.VISIBLE;
	}

	public int getHeight()
	{
		return mView.getHeight();
	}

	public String getLastBackGroudImageUrl()
	{
		return mLastBackGroudImageUrl;
	}

	public void setLastBackGroudImageUrl(String url)
	{
		mLastBackGroudImageUrl = url;
	}

	/**
	 * Sends OK with the item's index, keeping the callback for the next click.
	 */
	protected void sendItemClick(int index)
	{
		PluginResult result = new PluginResult(PluginResult.Status.OK, index);
		result.setKeepCallback(true);
		AppManager.getInstance().success(result, mCallbackId);
	}

	/**
	 * Loads the icon into the view unless the view already shows that URL (kept as its tag). The
	 * old icon is cleared first, so a view never shows the icon of another item.
	 */
	protected static void setIcon(ImageView iconView, String icon)
	{
		if (Objects.equals(icon, iconView.getTag())) {
			return;
		}
		iconView.setTag(icon);
		iconView.setImageDrawable(null);
		ImageDownloader.getInstance().download(icon, iconView, ImageDownloader.NO_PLACEMENT, null, 3);
	}
}
