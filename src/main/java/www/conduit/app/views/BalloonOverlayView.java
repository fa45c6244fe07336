package www.conduit.app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

import www.conduit.app.R;

/**
 * The information balloon shown above a map item: its title, its snippet and a close button.
 */
public class BalloonOverlayView extends FrameLayout
{
	private TextView mTitle;
	private TextView mSnippet;

	/**
	 * @param bottomOffset - the space in pixels between the balloon and the point it marks.
	 */
	public BalloonOverlayView(Context context, int bottomOffset)
	{
		super(context);
		setPadding(0, 0, 0, bottomOffset);
		LayoutInflater.from(context).inflate(R.layout.balloon_overlay, this);
		mTitle = (TextView) findViewById(R.id.balloon_item_title);
		mSnippet = (TextView) findViewById(R.id.balloon_item_snippet);
		findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the item's title and snippet. An empty or null text hides its line.
	 */
	public void setData(OverlayItem item)
	{
		setText(mTitle, item.getTitle());
		setText(mSnippet, item.getSnippet());
	}

	private static void setText(TextView view, String text)
	{
		if (text != null && text.length() > 0) {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
		else {
			view.setVisibility(View.GONE);
		}
	}
}
