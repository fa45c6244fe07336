/*
 * Tab navigation. init inflates one tab_view per page into tabs_container, in page order, and each
 * tab's listener sends its own fixed index through sendItemClick. updateNavigationItem finds a tab
 * by that same child index.
 */
package www.conduit.app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import www.conduit.app.AppData;
import www.conduit.app.R;

/**
 * Tabs in the tabs_container of top_tabs or bottom_tabs, one tab_view per page.
 */
public class TabsView extends NavigationView
{
	private ViewGroup mContainer;

	public TabsView(View view)
	{
		super(view);
		mContainer = (ViewGroup) view.findViewById(R.id.tabs_container);
	}

	@Override
	public void init(AppData appData, String callbackId)
	{
		mCallbackId = callbackId;
		// Removes the tabs of any earlier init, so a second call replaces them instead of
		// appending and child i stays page i.
		mContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContainer.getContext());
		AppData.PageData[] pages = appData.getPages();
		for (int i = 0; i < pages.length; i++) {
			View tab = inflater.inflate(R.layout.tab_view, mContainer, false);
			showItem(tab, pages[i].getLabel(), pages[i].getIcon());
			// A final copy of i for the listener, so tab i reports i.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					sendItemClick(index);
				}
			});
			mContainer.addView(tab);
		}
	}

	@Override
	public void updateNavigationItem(int pageIndex, String text, String image)
	{
		showItem(mContainer.getChildAt(pageIndex), text, image);
	}

	private static void showItem(View tab, String text, String icon)
	{
		((TextView) tab.findViewById(R.id.tabsText)).setText(text);
		setIcon((ImageView) tab.findViewById(R.id.tabsIcon), icon);
	}
}
