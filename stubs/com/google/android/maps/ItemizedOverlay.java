// Stand-in for the Google Maps add-on (API v1) class ItemizedOverlay (a renderer and Google's service, not to be had here), written from the app's callers.
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of items, each marked by the default marker with its bottom centre on the item's point.
 * The markers are not drawn; they only give each item its tap area.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Called when the marker of item index is tapped. By default, does nothing and returns false.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Reads the items through createItem, to be called whenever they change.
	 */
	protected final void populate() {
		mItems.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			mItems.add(createItem(i));
		}
	}

	/**
	 * Hands the first item whose marker holds the tapped pixel to onTap(int) and returns its result;
	 * false when no marker is hit.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.toPixels(p);
		int w = mDefaultMarker.getIntrinsicWidth();
		int h = mDefaultMarker.getIntrinsicHeight();
		for (int i = 0; i < mItems.size(); i++) {
			Point at = mapView.toPixels(mItems.get(i).getPoint());
			int left = at.x - w / 2;
			if (tap.x >= left && tap.x <= left + w && tap.y >= at.y - h && tap.y <= at.y) {
				return onTap(i);
			}
		}
		return false;
	}
}
