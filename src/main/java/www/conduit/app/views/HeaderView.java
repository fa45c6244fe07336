/*
 * Fills and updates the app's header bar. init shows it, sets either a text label or a downloaded
 * image by header type, applies the background and adds a hidden refresh button. Refresh and
 * info-bar buttons go into the right or left button layout. Clicking refresh reports OK to the
 * stored callback id, with keep-callback set; clicking an info-bar button sends a JavaScript call
 * carrying its id. init must run before addRefreshButton, which uses mRefreshButton.
 */
package www.conduit.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.cordova.api.PluginResult;

import www.conduit.app.AppData;
import www.conduit.app.ConduitMainAct;
import www.conduit.app.ImageDownloader;
import www.conduit.app.R;
import www.conduit.app.pgplugins.AppManager;

/**
 * Manages the in-app header
 *
 */
public class HeaderView
{
	/**
	 * Info-bar button size passed to LinearLayout.LayoutParams, so it is in pixels.
	 */
	private static final int INFOBAR_BTN_HEIGHT = 50;
	private static final int INFOBAR_BTN_WIDTH = 50;
	/**
	 * setTextSize(float) treats this as scaled pixels (sp).
	 */
	private static final float HEADER_TEXT_SIZE = 20;
	private LinearLayout mLayout;
	private ImageView mRefreshButton;
	private String mRefreshCallbackId;
	 
	public HeaderView(LinearLayout headerLayout)
	{
		mLayout = headerLayout;
	}

	public void init(AppData appData)
	{
		mLayout.setVisibility(View.VISIBLE);
		TextView headerTextView = (TextView) mLayout.findViewById(R.id.header_text);
		ImageView headerImage = (ImageView) mLayout.findViewById(R.id.header_img);
		// Type 0 shows text, type 1 shows a downloaded image, and any other value leaves both
		// views as they were.
		switch (appData.getHeaderType())
		{
		case 0:
			headerImage.setVisibility(View.GONE);
			headerTextView.setVisibility(View.VISIBLE);
			headerTextView.setText(appData.getHeaderLabel());
			headerTextView.setTextSize(HEADER_TEXT_SIZE);
			headerTextView.setTextColor(appData.getColors().getHeaderTextColor().getColor());
			break;

		case 1:
			headerImage.setVisibility(View.VISIBLE);
			headerTextView.setVisibility(View.GONE);
			ImageDownloader.getInstance().download(appData.getHeaderIconUrl(), headerImage, ImageDownloader.NO_PLACEMENT, null, 5);
			break;

			default:
				break;
		}
		mLayout.setBackgroundDrawable(appData.getColors().getHeaderBGColor().getDrawable());
		// The refresh button goes on the right for left-to-right apps and on the left for
		// right-to-left ones.
		initRefreshButton(!appData.isRtl());
	}

	public void setVisible(boolean isVisible)
	{
		int visibility = isVisible ? View.VISIBLE : View.GONE;
		mLayout.setVisibility(visibility);
	}

	public boolean isVisible() 
	{
		return mLayout.getVisibility() == View.VISIBLE;
	}
	
	public void initRefreshButton(boolean addToRight)
	{
		mRefreshButton = new ImageView(mLayout.getContext());
		mRefreshButton.setImageDrawable(mLayout.getContext().getResources().getDrawable(R.drawable.refresh));
		int refresButtonCompId = addToRight ? R.id.header_right_layout : R.id.header_left_layout; 
		LinearLayout buttonsLayout = (LinearLayout)mLayout.findViewById(refresButtonCompId);
		buttonsLayout.addView(mRefreshButton);
		// Starts hidden; addRefreshButton shows it and sets the callback id it reports to.
		mRefreshButton.setVisibility(View.GONE);
		mRefreshButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				PluginResult response = new PluginResult(PluginResult.Status.OK);
				// Keeping the callback lets the same callback id receive every later refresh
				// click.
				response.setKeepCallback(true);
				AppManager.getInstance().success(response, mRefreshCallbackId);
			}
		});
	}
	
	public void addInfoBarButton(final int id, String url, boolean addToRight, String callbackId) throws URISyntaxException, IOException
	{
		final Context context = mLayout.getContext();
		final ImageView buttonImage = new ImageView(context);
		if ( url.startsWith("http://") || url.startsWith("https://") ) {
			ImageDownloader.getInstance().download(url, buttonImage, ImageDownloader.NO_PLACEMENT, null, 5);	
		} else {
			// Non-http URLs are read from the app assets under "www/". normalize resolves "..", so
			// "img/../icons/a.png" opens "www/icons/a.png". A malformed path throws
			// URISyntaxException and a missing asset throws IOException.
			String imgUri = "www/" + url;
			URI uri = new URI(imgUri);
			imgUri= uri.normalize().getPath();
			InputStream in = context.getAssets().open(imgUri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			buttonImage.setImageBitmap(bitmap);
		}
		// The id lets removeButton find this view later.
		buttonImage.setId(id);
		buttonImage.setLayoutParams(new LinearLayout.LayoutParams(INFOBAR_BTN_WIDTH, INFOBAR_BTN_HEIGHT));
		// The id goes into the call text, so id 3 sends
		// "conduitApi.__BCAPI.app.infoBarBtnClicked(3)".
		buttonImage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				((ConduitMainAct)context).sendJavascript("conduitApi.__BCAPI.app.infoBarBtnClicked("+id+")");
			}
		});
		int infoBarBtnLayoutId = addToRight ? R.id.header_right_layout : R.id.header_left_layout; 
		LinearLayout buttonsLayout = (LinearLayout)mLayout.findViewById(infoBarBtnLayoutId);
		buttonsLayout.addView(buttonImage);
	}

	public void removeButton(final int id)
	{
		// Only hides the view, which stays in its layout. An id with no matching view makes
		// findViewById return null, and the call throws NullPointerException.
		mLayout.findViewById(id).setVisibility(View.GONE);
	}

	public void removeAllButtons()
	{
		LinearLayout headerRight = (LinearLayout) mLayout.findViewById(R.id.header_right_layout);
		// Also removes the refresh button, because initRefreshButton placed it in one of these two
		// layouts.
		headerRight.removeAllViews();
		LinearLayout headerLeft = (LinearLayout) mLayout.findViewById(R.id.header_left_layout);
		headerLeft.removeAllViews();
	}

	public void addRefreshButton(final String callbackId)
	{
		// Read by the refresh button's click handler when it reports success.
		mRefreshCallbackId = callbackId;
		mRefreshButton.setVisibility(View.VISIBLE);
	}
	
	public void removeRefreshButton()
	{
		if (mRefreshButton != null)
		{
			mRefreshButton.setVisibility(View.GONE);			
		}
	}
}
