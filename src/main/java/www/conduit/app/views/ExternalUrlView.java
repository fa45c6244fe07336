/*
 * Drives an in-app browser made of a WebView, a progress bar and back, forward, refresh and stop
 * image buttons. The constructor finds the WebView and progress bar inside the given root view.
 * init then finds the buttons on the hosting activity, which must be a ConduitMainAct, configures
 * the WebView and loads the first URL. A private WebViewClient keeps every link inside the
 * WebView, swaps refresh and stop, and updates button alpha as pages start and finish. The static
 * addView inflates the browser layout into one of the activity's view flippers.
 */
package www.conduit.app.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.R;

/**
 * Responsible for rendering the in-app external url window
 */
public class ExternalUrlView
{   
	/**
	 * Alpha out of 255 for a button that cannot act; refreshButtons uses 100, while loadUrl sets
	 * 127 until the first page event.
	 */
	private static final int DISABLED_VISIBILITY = 100;
	WebView mWebView;
	View mRootLayout;
	private ProgressBar mProgressBar;
	private ImageView mBackButton;
	private ImageView mForwardkButton;
	private ImageView mRefreshButton;
	private ImageView mStopButton;
	
	// schemes
	static final String SCHEME_WTAI = "wtai://wp/";
    static final String SCHEME_WTAI_MC = SCHEME_WTAI+"mc;";
    static final String SCHEME_WTAI_SD = SCHEME_WTAI+"sd;";
    static final String SCHEME_WTAI_AP = SCHEME_WTAI+"ap;";
    
	public ExternalUrlView(View rootView, String url){
		mRootLayout = rootView;
    	mWebView = (WebView) mRootLayout.findViewById(R.id.external_url_webView);
    	mProgressBar = (ProgressBar) mRootLayout.findViewById(R.id.external_url_progress_bar);
    	init(url);
	}
	
	private void init(String url){
		// Throws ClassCastException if the WebView's context is not a ConduitMainAct. The buttons
		// are looked up on the activity rather than the root view, so they must be in the
		// activity's current layout.
		Activity currentActivity = (ConduitMainAct) mWebView.getContext();
		mBackButton = (ImageView) currentActivity.findViewById(R.id.external_url_back_button);
		mForwardkButton = (ImageView) currentActivity.findViewById(R.id.external_url_forward_button);
		mRefreshButton = (ImageView) currentActivity.findViewById(R.id.external_url_refresh_button);
		mStopButton = (ImageView) currentActivity.findViewById(R.id.external_url_stop_button);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new ExternalUrlWebViewClient());
        mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar reappears whenever progress drops below 100 while hidden, and hides
				// again at exactly 100.
				if (newProgress < 100 && mProgressBar.getVisibility() == ProgressBar.GONE){
					mProgressBar.setVisibility(ProgressBar.VISIBLE);
                }

				mProgressBar.setProgress(newProgress);
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
        });
		// loadUrl runs before the click listeners are set, but it needs the buttons found above
		// because it sets their alpha.
		loadUrl(url);
		mBackButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	if (mWebView.canGoBack() ) {
            		mWebView.goBack();
	    	    }
            }
        });
		
		mForwardkButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	if (mWebView.canGoForward() ) {
            		mWebView.goForward();
	    	    }
            }
        });
		
		mRefreshButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	mWebView.reload();
             }
        });
		
		mStopButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	mWebView.stopLoading();
             }
        });
	}
	
	public void loadUrl(String url){
		if (mRootLayout.getVisibility() == View.GONE) {
			mRootLayout.setVisibility(View.VISIBLE);
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://"+url;
		} 
		// Drops earlier back and forward entries, so navigateBack and the back button do not
		// return to pages from a previous URL.
		mWebView.clearHistory();
		mWebView.loadUrl(url);
		// Both arrows start half-dimmed until onPageStarted or onPageFinished calls
		// refreshButtons.
		mForwardkButton.setAlpha(DISABLED_VISIBILITY + 27);
		mBackButton.setAlpha(DISABLED_VISIBILITY + 27);
		mWebView.requestFocus(View.FOCUS_DOWN);
		// Takes focus on touch-down and touch-up when the WebView lacks it. Returning false leaves
		// the touch to the WebView's own handling.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) { 
		        case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_UP:
		        	if (!v.hasFocus()) {
		        		v.requestFocus();
		        	}
		        	break;
		        }
		        return false;
	        }
		});
	}
    
	/**
	 * Returns false when there is no history, so the caller can handle the back key itself.
	 */
	public boolean navigateBack(){
		if (!mWebView.canGoBack()) {
			return false;
        } else {
        	mWebView.goBack();
        	return true;
        }
	}
	
	public void hideExternalUrl() {
		mWebView.stopLoading();
    	mRootLayout.setVisibility(View.GONE);
    }
	
	/**
	 * Full alpha (255) marks an available direction; DISABLED_VISIBILITY marks one with no
	 * history.
	 */
	private void refreshButtons(){
		if(mWebView.canGoBack()){
			mBackButton.setAlpha(255);
		} else {
			mBackButton.setAlpha(DISABLED_VISIBILITY);
		}
		if(mWebView.canGoForward()){
			mForwardkButton.setAlpha(255);
		} else {
			mForwardkButton.setAlpha(DISABLED_VISIBILITY);
		}
	}
	
	private class ExternalUrlWebViewClient extends WebViewClient {
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
           	view.loadUrl(url);
          	return true;
        }
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			refreshButtons();
			mProgressBar.setVisibility(View.GONE);
			mRefreshButton.setVisibility(View.VISIBLE);
			mStopButton.setVisibility(View.GONE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mProgressBar.setVisibility(View.GONE);
			Log.e("ExternalUrlView", description);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgressBar.setVisibility(View.VISIBLE);
			refreshButtons();
			mRefreshButton.setVisibility(View.GONE);
			mStopButton.setVisibility(View.VISIBLE);
		}
	}
	
	 /**
	  * With tabs (navType 0 or 1) the view goes into web_animator, otherwise into view_animator.
	  */
	 public static void addView(int navType, Activity activity){
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
	    View rootLayout = layoutInflater.inflate(R.layout.external_url_view, null);
	    ViewFlipper viewAnimator;
		if (navType == 0 || navType == 1) {
	        viewAnimator = (ViewFlipper)activity.findViewById(R.id.web_animator);
		} else {
		    viewAnimator = (ViewFlipper)activity.findViewById(R.id.view_animator);
		}
		viewAnimator.addView(rootLayout);
	}
}
