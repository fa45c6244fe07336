/*
 * List navigation. init picks the right-to-left or left-to-right item layout from the model and
 * wraps the pages in a NavigationAdapter that fills list_view and handles its clicks.
 * updateNavigationItem needs init to have run.
 */
package www.conduit.app.views;

import android.view.View;

import www.conduit.app.AppData;
import www.conduit.app.R;

/**
 * Navigation as a list (list_view in list_layout), items laid out by the app's direction.
 */
public class ListView extends NavigationView
{
	private NavigationAdapter mAdapter;

	public ListView(View view)
	{
		super(view);
	}

	@Override
	public void init(AppData appData, String callbackId)
	{
		mCallbackId = callbackId;
		int itemLayout = appData.isRtl() ? R.layout.list_item_view_rtl : R.layout.list_item_view_ltr;
		mAdapter = new NavigationAdapter(this, appData.getPages(), itemLayout);
		android.widget.ListView list = (android.widget.ListView) mView.findViewById(R.id.list_view);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(mAdapter);
	}

	@Override
	public void updateNavigationItem(int pageIndex, String text, String image)
	{
		mAdapter.updateItem(pageIndex, text, image);
	}
}
