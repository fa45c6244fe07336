package www.conduit.app.pgplugins.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import www.conduit.app.ImageDownloader;
import www.conduit.app.R;

/**
 * Shows photos full screen in the photo gallery layout, with the selected photo's title and date
 * below them.
 */
public class GalleryManager {

	private static GalleryManager s_instance;
	private View mGalleryLayout;

	public static GalleryManager getInstance() {
		if (s_instance == null) {
			s_instance = new GalleryManager();
		}
		return s_instance;
	}

	/**
	 * Shows galleryLayout with one item per photo, selectedIndex in view, and its title and date.
	 */
	public void showGallery(int selectedIndex, final ImageData[] photos, View galleryLayout, Activity activity) {
		mGalleryLayout = galleryLayout;
		mGalleryLayout.setVisibility(View.VISIBLE);
		final TextView titleView = (TextView) mGalleryLayout.findViewById(R.id.photo_title);
		final TextView dateView = (TextView) mGalleryLayout.findViewById(R.id.photo_date);
		Gallery gallery = (Gallery) mGalleryLayout.findViewById(R.id.gallery);
		gallery.setAdapter(new PhotoAdapter(photos, LayoutInflater.from(activity)));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showPhotoInfo(photos[position], titleView, dateView);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setSelection(selectedIndex);
		showPhotoInfo(photos[selectedIndex], titleView, dateView);
	}

	/**
	 * Hides the gallery layout shown by the last showGallery.
	 */
	public void exit() {
		mGalleryLayout.setVisibility(View.GONE);
	}

	private static void showPhotoInfo(ImageData photo, TextView titleView, TextView dateView) {
		titleView.setText(photo.getTitle());
		dateView.setText(photo.getDate());
	}

	private static class PhotoAdapter extends BaseAdapter {

		private final ImageData[] mPhotos;
		private final LayoutInflater mInflater;

		PhotoAdapter(ImageData[] photos, LayoutInflater inflater) {
			mPhotos = photos;
			mInflater = inflater;
		}

		public int getCount() {
			return mPhotos.length;
		}

		public Object getItem(int position) {
			return mPhotos[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Always inflates a new item, so a download still running for an earlier position never
		 * lands on a view reused for another photo.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) mInflater.inflate(R.layout.gallery_photo, parent, false);
			ImageDownloader.getInstance().download(mPhotos[position].getUrl(), imageView, ImageDownloader.NO_PLACEMENT, null, 3);
			return imageView;
		}
	}
}
