package www.conduit.app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import www.conduit.app.AppData;
import www.conduit.app.R;

/**
 * The items of the list and grid navigation: a label and an icon per page, shown in an item
 * layout holding list_item_img and list_item_text. A click on an item is sent by its navigation.
 */
class NavigationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	private final NavigationView mNavigation;
	private final int mItemLayout;
	private final List<String> mLabels = new ArrayList<String>();
	private final List<String> mIcons = new ArrayList<String>();

	NavigationAdapter(NavigationView navigation, AppData.PageData[] pages, int itemLayout)
	{
		mNavigation = navigation;
		mItemLayout = itemLayout;
		for (AppData.PageData page : pages) {
			mLabels.add(page.getLabel());
			mIcons.add(page.getIcon());
		}
	}

	/**
	 * Changes an item's label and icon.
	 */
	void updateItem(int index, String label, String icon)
	{
		mLabels.set(index, label);
		mIcons.set(index, icon);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mLabels.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mLabels.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View item = convertView;
		if (item == null) {
			item = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
		}
		((TextView) item.findViewById(R.id.list_item_text)).setText(mLabels.get(position));
		NavigationView.setIcon((ImageView) item.findViewById(R.id.list_item_img), mIcons.get(position));
		return item;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		mNavigation.sendItemClick(position);
	}
}
