/*
 * Hosts the app's Cordova web view, which loads the bundled index.html, and builds the native
 * screen around it: header, tab/list/grid navigation, background image and colour, ads, photo
 * gallery, Revu screen, an external URL view and a separate map activity. showApplication must run
 * first, because it creates mAppData, mNavigationView and mAdContainer, which nearly every other
 * public method reads. The static s_thisActivity lets the static closeApp and
 * setRequestedOrientationStat reach the live instance. Back presses pass through a fixed order:
 * gallery, external URL, the web page's own handler, then popping native views until the app
 * closes or shows Revu.
 */
package www.conduit.app;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.pgplugins.AppManager;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowserListener;
import www.conduit.app.pgplugins.gallery.GalleryManager;
import www.conduit.app.pgplugins.gallery.ImageData;
import www.conduit.app.pgplugins.maps.GeoPointData;
import www.conduit.app.pgplugins.maps.MapsActivity;
import www.conduit.app.views.AudioUIBinder;
import www.conduit.app.views.ExternalUrlView;
import www.conduit.app.views.GridView;
import www.conduit.app.views.HeaderView;
import www.conduit.app.views.ListView;
import www.conduit.app.views.NavigationView;
import www.conduit.app.views.PageTransitionManager;
import www.conduit.app.views.RevuView;
import www.conduit.app.views.TabsView;
import www.conduit.app.views.ViewTransitionManager;

public class ConduitMainAct extends DroidGap {

	private static final String INDEX_HTML = "file:///android_asset/www/index.html";
	/**
	 * Name of an empty marker file in the app's private files directory; if it exists, the
	 * home-screen shortcut has already been requested.
	 */
	private static final String PREFERENCE_FIRST_RUN = "PREFERENCE_FIRST_RUN";
	/**
	 * Request code that ties startActivityForResult, finishActivity and onActivityResult to the
	 * map activity.
	 */
	private static final int MAP_ACTIVITY_CODE = 1;

	private ConduitApp mApp;
	private ViewTransitionManager mViewTransition;
	private PageTransitionManager mPageTransition;
	private HeaderView mHeaderView;
	private AppData mAppData;
	private FrameLayout mAdContainer;
	private RevuView mRevuView;
	private View mApplicationView;
	private boolean isMapShowing = false;
	private NavigationView mNavigationView;
	private ExternalUrlView mExternalUrlView;
	private boolean mIsExternalUrlShow = false;
	private ExternalBrowserListener mExBrowserListener;

	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState)
    {
    	// Assigned before super.onCreate so the static helpers can reach this instance even while
    	// DroidGap is still setting up.
    	s_thisActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // root is pointed at the layout's webRoot before loadUrl, so the web view lands in that
        // container of the main layout.
        root = (LinearLayout)findViewById(R.id.webRoot);
        super.loadUrl(INDEX_HTML);
        appView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Root and web view are made transparent so the native background image and colour views
        // behind them show through.
        root.setBackgroundColor(Color.TRANSPARENT);
        appView.setBackgroundColor(Color.TRANSPARENT);
        appView.setVerticalScrollBarEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        	appView.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
        }
        mApp = (ConduitApp)getApplication();
        mHeaderView = new HeaderView((LinearLayout)findViewById(R.id.headerLayout));
        mViewTransition = new ViewTransitionManager((ViewAnimator)findViewById(R.id.view_animator));
        mPageTransition = new PageTransitionManager((ViewAnimator)findViewById(R.id.web_animator));
        createAppIcon();
    }

    /**
     * Runs at most once per install: the marker file is created before the broadcast, so later
     * launches skip it. If createNewFile throws IOException, no shortcut is requested and the next
     * launch tries again. The "duplicate" extra set to false asks the launcher not to add a second
     * copy.
     */
    private void createAppIcon() {
    	try {
    		File firstRunFile = getFileStreamPath(PREFERENCE_FIRST_RUN);
    		if (!firstRunFile.exists()) {
    			firstRunFile.createNewFile();
    			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
    			shortcut.putExtra("duplicate", false);
    			ComponentName comp = new ComponentName(getPackageName(), "www.conduit.app.ConduitMainAct");
    			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(Intent.ACTION_MAIN).setComponent(comp));
    			Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
    			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
    			sendBroadcast(shortcut);
    		}
    	} catch (IOException e) {
    	}
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	// Coming back to the foreground is reported to the external browser listener as a closed
    	// link.
    	if (mExBrowserListener != null) {
    		mExBrowserListener.onLinkClosed(null, true);
    	}
    }
    
    public void setExternalBrowserListener(ExternalBrowserListener listener) {
    	this.mExBrowserListener = listener;
    }
    
    private static ConduitMainAct s_thisActivity;
    
    /**
     * Clearing the reference after finish makes a second call do nothing.
     */
    public static void closeApp() {
    	if (s_thisActivity != null) {
    		s_thisActivity.finish();
    	}
    	s_thisActivity = null;
    }
    
    public static void setRequestedOrientationStat(int requestedOrientation) {
    	s_thisActivity.setRequestedOrientation(requestedOrientation);
    }
    
    @Override
	public void onDestroy() {
    	super.onDestroy();
    	s_thisActivity = null;
    	ImageDownloader.deleteApplicationCacheFiles();
	}

	/**
	 * Ads type starts at 0, meaning none, until showImageAd or showTextAd sets it. Nav type picks
	 * the view: 0 bottom tabs with their own ad container, 1 top tabs, 2 list, 3 grid. Tabs keep
	 * child 2 with no animation; list and grid animate to child 0 or 1, e.g. navType 2 gives a
	 * ListView and transitionPush(0, true, rtl). The navigation view must exist before
	 * setBackgroundImage, which reads its last background URL.
	 */
	public void showApplication(JSONObject jsonModel) {
    	
		mAppData = new AppData(jsonModel);
		mAppData.setAdsType(0);
		mApp.setAppData(mAppData);
		
		boolean animate = true;
		int childIdx = 2;
		
		int navType = mAppData.getNavType();
		if (mNavigationView != null) {
			// The previous navigation view is hidden before it is replaced, so a second model does
			// not leave old tabs on screen.
			mNavigationView.setVisible(false);
		}
		switch (navType) {
		case 1:
			mNavigationView = new TabsView(findViewById(R.id.top_tabs));
			mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
			animate = false;
			break;
		case 0:
			mNavigationView = new TabsView(findViewById(R.id.bottom_tabs));
			mAdContainer = (FrameLayout) findViewById(R.id.bottom_tabs_ad_container);
			animate = false;
			break;
		case 2:
			mNavigationView = new ListView(findViewById(R.id.list_layout));
			mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
			childIdx = 0;
			break;
		case 3:
			mNavigationView = new GridView(findViewById(R.id.grid_layout));
			mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
			childIdx = 1;
			break;
		}
		
		setBackgroundImage(mAppData.getBgImgUrl());
		loadBackGroundImages();
		setBackgroundColor();
		mApplicationView = findViewById(R.id.application);
		mApplicationView.setVisibility(View.VISIBLE);
		mNavigationView.setVisible(true);
		mViewTransition.transitionPush(childIdx, animate, mAppData.isRtl());
		AudioUIBinder.getInstance().attachUI(this);
		ExternalUrlView.addView(navType, this);
    }
    
    private void loadBackGroundImages(){
    	
    	AppData.PageData[] pageData = mAppData.getPages();
    	
    	for (AppData.PageData page : pageData) {
    		
    		String bgImageUrl = page.getBgImage();
    		if (bgImageUrl != null && bgImageUrl.startsWith("http://")) {
    			
    			ImageDownloader.getInstance().download(bgImageUrl, new ImageView(this), ImageDownloader.NO_PLACEMENT, null, 3);
    		}
    	}
    }
    
	public void onPageReady(JSONObject pageData) {
		// Child 2 of the view animator holds the web pages; it is pushed only when not already on
		// top.
		if (mViewTransition.getTopViewIndex() != 2 ) {
			mViewTransition.transitionPush(2, true, mAppData.isRtl());
		}
		// pageData.type is maps type
		if (pageData != null && pageData.optString("type").equals("aca2f190-b22b-920d-f12a-998101ad4b70")) {
			try {
				showMap(pageData);
			} catch (Exception e) {
				//Don't show map in case of response incompatibility
			}
		}
	}

	public void renderHeader(){
    	mHeaderView.init(mAppData);
    }
    
    public void renderNavigation(String callbackId){
    	mNavigationView.init(mAppData, callbackId);
    }
    
    public void updateNavigationItem(int pageIndex,String text, String image){
    	mNavigationView.updateNavigationItem(pageIndex, text, image);
    }
    
    public NavigationView getNavigationView(){
    	return mNavigationView;
    }
    
    public void setBackgroundImage(String imageUrl){
    	String lastBackGround = mNavigationView.getLastBackGroudImageUrl();

		if (imageUrl == null || !imageUrl.startsWith("http://"))
			imageUrl = mAppData.getBgImgUrl();

		if (lastBackGround == null || !lastBackGround.equals(imageUrl)) {
			ImageView bgView = (ImageView) findViewById(R.id.background_img);
			ImageDownloader.getInstance().download(imageUrl, bgView, ImageDownloader.NO_PLACEMENT, null, 1);
			mNavigationView.setLastBackGroudImageUrl(imageUrl);
		}
    }
	
	private void setBackgroundColor(){
		View colorLayout = findViewById(R.id.background_color);
		colorLayout.setBackgroundDrawable(mAppData.getColors().getAppBGColor().getDrawable());
	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back is always consumed here. With the external URL view open, closing it also restores
		// what showExternalUrl hid: top or bottom tabs (nav types 1 and 0) and the ad container
		// with the image ad for type 2 or the text ad for type 1.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			
			if (this.findViewById(R.id.photo_gallery_layout).getVisibility() == View.VISIBLE) {
				hideGallery();
			}else if(mIsExternalUrlShow) {			
				int navType = mAppData.getNavType();				
				hideExternalUrl();				
				if (navType == 1
						|| navType == 0) {
					mNavigationView.setVisible(true);
				}				
				int adsType = mAppData.getAdsType();
				if (adsType != 0) {
					mAdContainer.setVisibility(View.VISIBLE);
					if (adsType == 2) {
						mAdContainer.findViewById(R.id.imageAd).setVisibility(View.VISIBLE);
					}else if (adsType == 1) {
						mAdContainer.findViewById(R.id.textAdLayout).setVisibility(View.VISIBLE);
					}
				}								
			} else if (mViewTransition.getTopViewIndex() == 2) {
				// On the web page child the web app decides what back means.
				this.sendJavascript("navigator.appManager.backButtonPressed();");
			} else {
				onApplicationDone();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Top tabs (nav type 1) sit under the header, so their height counts as header. Values come
	 * from laid-out views and are 0 before layout.
	 */
	private int getHeaderHeight() {
		int headerHeight = findViewById(R.id.headerLayout).getHeight();
		if (mAppData.getNavType() == 1) {
			headerHeight += mNavigationView.getHeight();
		}
		return headerHeight;
	}
	
	/**
	 * Bottom tabs (nav type 0) sit above the ad container, so their height counts as footer.
	 */
	private int getFooterHeight() {
		int footerHeight = mAdContainer.getHeight();
		if (mAppData.getNavType() == 0) {
			footerHeight += mNavigationView.getHeight();
		}
		return footerHeight;
	}

	public void showRevu(String callbackId) {
		findViewById(R.id.revu_layout).setVisibility(View.VISIBLE);
		// Created lazily and reused; the header's buttons are removed while Revu is on screen.
		if (mRevuView == null) {
			mRevuView = new RevuView(findViewById(R.id.revu_layout));
		}
		mHeaderView.removeAllButtons();
		mHeaderView.removeRefreshButton();
		mRevuView.setCallbackId(callbackId);
		mRevuView.show();
	}

	public void showGallery(int selectedImageindex,ImageData[] photoGallery) {
		View galleryLayout = findViewById(R.id.photo_gallery_layout);
		GalleryManager.getInstance().showGallery(selectedImageindex, photoGallery, galleryLayout, this);
	}
	
	public void hideGallery() {
		GalleryManager.getInstance().exit();
	}
	
	public void hideRevu() {
		if (mRevuView != null) {
			mRevuView.hide();
		}
	}
	
	public HeaderView getHeaderView() {
		return mHeaderView;
	}
	
	/**
	 * Each call installs a new click listener, replacing the previous one; clicks are forwarded to
	 * the web app's ad handler.
	 */
	private void prepareAdView() {
		mAdContainer.setVisibility(View.VISIBLE);
		mAdContainer.setBackgroundDrawable(mAppData.getColors().getAdBGColor().getDrawable());
		mAdContainer.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				sendJavascript("AdsAndroidPlugin.adClicked();");
			}
		});
	}

	public void showImageAd(String imageUrl) {
		prepareAdView();
		// Recording type 2 lets the back handler restore the image ad after an external URL
		// closes; type 1 does the same for text ads.
		mAppData.setAdsType(2);
		ImageView imageView = (ImageView) mAdContainer.findViewById(R.id.imageAd);
		ImageDownloader.getInstance().download(imageUrl, imageView, ImageDownloader.NO_PLACEMENT, null, 5);
		imageView.setVisibility(View.VISIBLE);
		mAdContainer.findViewById(R.id.textAdLayout).setVisibility(View.GONE);
	}

	public void showTextAd(String adText) {
		prepareAdView();
		mAppData.setAdsType(1);
		mAdContainer.findViewById(R.id.imageAd).setVisibility(View.GONE);
		LinearLayout textAdLayout = (LinearLayout) mAdContainer.findViewById(R.id.textAdLayout);
		TextView textView = (TextView) textAdLayout.findViewById(R.id.textAdText);
		textView.setText(adText);
		textAdLayout.setVisibility(View.VISIBLE);
	}

	public void onApplicationDone() {
		// When transitionPop returns false, a Revu-enabled app whose Revu screen is not already
		// showing hides the application view, resets the experience and shows Revu instead of
		// exiting; otherwise the activity finishes.
		if (!mViewTransition.transitionPop()) {
			if (mAppData != null && mAppData.isRevu() && (mRevuView == null || !mRevuView.isShowing())) {
				mApplicationView.setVisibility(View.GONE);
				AppManager.getInstance().resetExperience();
				if (mRevuView == null) {
					mRevuView = new RevuView(findViewById(R.id.revu_layout));
				}
				mRevuView.show();
			}else {
				closeApp();
			}
		}
	}

	/**
	 * Call before doTransition: the screenshot is sized to the space between header and footer,
	 * then showWeb reveals the web view, animating backward when backTransition is true.
	 */
	public void prepareTransition() {
		mPageTransition.showScreenshot(getHeaderHeight(),getFooterHeight());
	}
	
	public void doTransition(boolean backTransition) {
		mPageTransition.showWeb(backTransition);
	}

	/**
	 * A missing "meta" or "items" throws JSONException to the caller; onPageReady swallows it.
	 */
	public void showMap(JSONObject pageData) throws JSONException {
		JSONArray items = pageData.getJSONObject("meta").getJSONArray("items");
		GeoPointData point = GeoPointData.parsePoint(items);
		showMap(point.getLat(), point.getLng(),point.getTitle(),point.getAddress());
	}
	
	public void showMap(double lat, double lng,String title,String address) {
		// This flag prevents starting the map activity twice. stopMap clears it, and so does a map
		// back result.
		if (isMapShowing == false) {
			Intent mapIntent = new Intent(this, MapsActivity.class);
			mapIntent.putExtra("location", new double[] { lat, lng });
			if (title!=null) {
				mapIntent.putExtra("title_key",title);
			}
			if (address!=null) {
				mapIntent.putExtra("address_key", address);
			}
			
			Rect rectangle = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			int headerHeight = getHeaderHeight();
			int footerHeight = getFooterHeight();
			// Passes header height, footer height and the visible frame's top edge (the status bar
			// height when one is shown) so the map can fit between the app's header and footer.
			mapIntent.putExtra(
					"dimensions",
					new int[] { headerHeight, footerHeight,
							rectangle.top });
			mapIntent.putExtra(
					"is_rtl",
					mAppData.isRtl());
			// RTL apps slide the map in from the left, others from the right; the animation is
			// applied right after starting the activity.
			int animResId = mAppData.isRtl() ? R.anim.slide_in_left:R.anim.slide_in_right;
			startActivityForResult(mapIntent, MAP_ACTIVITY_CODE);
			overridePendingTransition(animResId, 0);
			isMapShowing = true;
		}
	}
	
	public boolean isMapShowing() {
		return isMapShowing;
	}
	
	public void stopMap() {
		// Closes the map started with MAP_ACTIVITY_CODE and allows a later showMap to open it
		// again.
		finishActivity(MAP_ACTIVITY_CODE);
		isMapShowing = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A map back result replays a back key press, so the normal back handling runs.
		if (requestCode == MAP_ACTIVITY_CODE && resultCode == MapsActivity.BACK_BUTTON_PRESSED) {
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
			// The flag is cleared only after the replayed key, so that back handling still sees
			// the map as showing.
			isMapShowing = false;
		}
	}

	public void showExternalUrl(String urlData) {
		if(mExternalUrlView == null) {
			// The view is built once with the first URL and reused; every call loads the given URL
			// into it.
			mExternalUrlView = new ExternalUrlView(findViewById(R.id.external_url_root),urlData);
		}	
		
		mExternalUrlView.loadUrl(urlData);
		mIsExternalUrlShow = true;
		// Tabs and ads are hidden while the external page is shown; the back handler restores
		// them.
		hideTabs();
		hideAds();
	}
	private void hideAds() {
		int adsType = mAppData.getAdsType();
		// With no ad shown (type 0) the container is left as it is.
		if (adsType != 0) {
			mAdContainer.setVisibility(View.GONE);
		}
	}
	
	private void hideTabs() {
		int navType = mAppData.getNavType();
		if (navType == 1
				|| navType == 0) {
			mNavigationView.setVisible(false);
		}
	}
	
	public boolean isShowinExternalUrl() {
		return mIsExternalUrlShow;
	}
	
	/**
	 * Requires an earlier showExternalUrl, since the view is created only there.
	 */
	public void hideExternalUrl() {
		mIsExternalUrlShow = false;
		mExternalUrlView.hideExternalUrl();			
	}
}
