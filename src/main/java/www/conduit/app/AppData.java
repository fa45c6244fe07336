/*
 * Parses the app model JSON once, in the constructor, into fields read through getters: one
 * PageData per entry of "pages" and a Colors object holding four parsed AppColor values. Nothing
 * reads the JSON again later, and only the ads type can change after construction, through
 * setAdsType.
 */
package www.conduit.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app model that the page hands to createApp. Keys are the getter names, e.g.
 * {"navType":2,"rtl":false,"headerLabel":"My app","colors":{"appBGColor":"#336699"},
 * "pages":[{"label":"Home","icon":"http://...","bgImage":"http://..."}]}. A missing key reads as
 * 0, false, null or a transparent colour.
 */
public class AppData {

	private int mNavType;
	private boolean mRtl;
	private boolean mRevu;
	private String mBgImgUrl;
	/**
	 * Sized from the "pages" array, so an absent array gives an empty array rather than null.
	 * getPages hands out this same array.
	 */
	private PageData[] mPages;
	private int mHeaderType;
	private String mHeaderLabel;
	private String mHeaderIconUrl;
	private Colors mColors;
	/**
	 * 0 no ad, 1 text ad, 2 image ad.
	 */
	private int mAdsType;

	public AppData(JSONObject model) {
		mNavType = model.optInt("navType");
		mRtl = model.optBoolean("rtl");
		mRevu = model.optBoolean("revu");
		mBgImgUrl = optString(model, "bgImgUrl");
		mHeaderType = model.optInt("headerType");
		mHeaderLabel = optString(model, "headerLabel");
		mHeaderIconUrl = optString(model, "headerIconUrl");
		// An absent "colors" object is swapped for an empty one, so each colour reads as "" and
		// the Colors constructor is never given null.
		JSONObject colors = model.optJSONObject("colors");
		mColors = new Colors(colors != null ? colors : new JSONObject());
		JSONArray pages = model.optJSONArray("pages");
		mPages = new PageData[pages != null ? pages.length() : 0];
		for (int i = 0; i < mPages.length; i++) {
			mPages[i] = new PageData(pages.optJSONObject(i));
		}
	}

	/**
	 * isNull is true both for a missing key and for a JSON null, so either case gives null rather
	 * than an empty string.
	 */
	private static String optString(JSONObject obj, String key) {
		return obj.isNull(key) ? null : obj.optString(key);
	}

	public int getNavType() {
		return mNavType;
	}

	public boolean isRtl() {
		return mRtl;
	}

	public boolean isRevu() {
		return mRevu;
	}

	public String getBgImgUrl() {
		return mBgImgUrl;
	}

	public PageData[] getPages() {
		return mPages;
	}

	public int getHeaderType() {
		return mHeaderType;
	}

	public String getHeaderLabel() {
		return mHeaderLabel;
	}

	public String getHeaderIconUrl() {
		return mHeaderIconUrl;
	}

	public Colors getColors() {
		return mColors;
	}

	public int getAdsType() {
		return mAdsType;
	}

	/**
	 * The constructor never reads an ads type from the model, so this stays 0 until it is called.
	 */
	public void setAdsType(int adsType) {
		mAdsType = adsType;
	}

	public static class PageData {

		private String mLabel;
		private String mIcon;
		private String mBgImage;

		PageData(JSONObject page) {
			mLabel = optString(page, "label");
			mIcon = optString(page, "icon");
			mBgImage = optString(page, "bgImage");
		}

		public String getLabel() {
			return mLabel;
		}

		public String getIcon() {
			return mIcon;
		}

		public String getBgImage() {
			return mBgImage;
		}
	}

	public static class Colors {

		private AppColor mAppBGColor;
		private AppColor mAdBGColor;
		private AppColor mHeaderTextColor;
		private AppColor mHeaderBGColor;

		Colors(JSONObject colors) {
			// Uses the plain optString, so a missing colour arrives as "" rather than null, and
			// AppColor turns "" into transparent.
			mAppBGColor = new AppColor(colors.optString("appBGColor"));
			mAdBGColor = new AppColor(colors.optString("adBGColor"));
			mHeaderTextColor = new AppColor(colors.optString("headerTextColor"));
			mHeaderBGColor = new AppColor(colors.optString("headerBGColor"));
		}

		public AppColor getAppBGColor() {
			return mAppBGColor;
		}

		public AppColor getAdBGColor() {
			return mAdBGColor;
		}

		public AppColor getHeaderTextColor() {
			return mHeaderTextColor;
		}

		public AppColor getHeaderBGColor() {
			return mHeaderBGColor;
		}
	}

	/**
	 * A colour given as "#rrggbb" or "#aarrggbb".
	 */
	public static class AppColor {

		private int mColor;

		AppColor(String color) {
			// Color.parseColor throws IllegalArgumentException for a non-empty string it cannot
			// read, e.g. "blueish", so such a value makes the whole AppData constructor throw.
			mColor = color.length() > 0 ? Color.parseColor(color) : Color.TRANSPARENT;
		}

		public int getColor() {
			return mColor;
		}

		/**
		 * Each call makes a new ColorDrawable, so views given one do not share an instance.
		 */
		public Drawable getDrawable() {
			return new ColorDrawable(mColor);
		}
	}
}
