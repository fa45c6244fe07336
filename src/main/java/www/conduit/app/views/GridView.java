/*
 * Grid navigation. init wraps the model's pages in a NavigationAdapter with the grid item layout,
 * and that adapter both fills grid_view and handles its clicks. updateNavigationItem hands item
 * changes to the same adapter, so init must run first.
 */
package www.conduit.app.views;

import android.view.View;

import www.conduit.app.AppData;
import www.conduit.app.R;

/**
 * Navigation as a grid (grid_view in grid_layout).
 */
public class GridView extends NavigationView
{
	private NavigationAdapter mAdapter;

	public GridView(View view)
	{
		super(view);
	}

	@Override
	public void init(AppData appData, String callbackId)
	{
		mCallbackId = callbackId;
		mAdapter = new NavigationAdapter(this, appData.getPages(), R.layout.grid_item_view);
		android.widget.GridView grid = (android.widget.GridView) mView.findViewById(R.id.grid_view);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(mAdapter);
	}

	@Override
	public void updateNavigationItem(int pageIndex, String text, String image)
	{
		mAdapter.updateItem(pageIndex, text, image);
	}
}
