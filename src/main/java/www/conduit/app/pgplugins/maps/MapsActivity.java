/*
 * Shows a native map centred on one point passed in through the launching Intent, with a balloon
 * overlay for that point. onCreate reads the extras, sizes the window to sit below a status bar
 * and header and above a footer, routes map touches through a gesture detector, and adds the
 * overlay. A single tap on the map hides every balloon unless a balloon was tapped after the last
 * touch-down; the two times are compared through downTime and BalloonItemizedOverlay.tapTime.
 * sendNavigationIntent opens a geo: URI, reverse-geocoding on a background thread when no address
 * is given, and the back key finishes with a slide-out animation chosen by text direction.
 */
package www.conduit.app.pgplugins.maps;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import www.conduit.app.R;

/**
 *	This class displays a native android map with a single point 
 *	and information bubble about that point
 */
public class MapsActivity extends MapActivity {

    private MapView mMapView;
    /**
     * Result code set when the activity is closed with the back key.
     */
    public static final int BACK_BUTTON_PRESSED = 2;
    public static final String POINT_KEY = "location";
    public static final String POINT_TITLE_KEY = "title_key";
    public static final String POINT_ADDRESS_KEY = "address_key";
    /**
     * Expects an int array of pixel heights in the order header, footer, status bar.
     */
    public static final String FOOTER_AND_HEADER_SIZE_KEY = "dimensions";
    public static final String IS_RTL = "is_rtl";
    /**
     * Time in milliseconds of the last touch-down on the map, or -1 before the first touch.
     */
    private long downTime = -1;

    private static final int BALLON_BOTTOM_OFFSET = 5;
    private static final int INITIAL_MAP_ZOOM = 17;
    private boolean mIsRtl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view); 
        mMapView = (MapView) findViewById(R.id.mapview);

        GeoPoint point = null;
        // Without the dimensions extra all three heights stay 0, so the window height is the full
        // display height.
        int headerHeight = 0, footerHeight = 0, statusBarHeight = 0;
        String pointTitle = null;
        String pointAddress = null;
        Drawable pointMarker = getResources().getDrawable(R.drawable.ic_location);
        BalloonOverlay ballonOverlay = new BalloonOverlay(pointMarker, mMapView);
        ballonOverlay.setBalloonBottomOffset(BALLON_BOTTOM_OFFSET);
        Intent intent = getIntent();
        if (intent != null) {
        	int[] headerAndFooterSize = intent.getIntArrayExtra(FOOTER_AND_HEADER_SIZE_KEY);
        	if (headerAndFooterSize != null) {
        		// The array needs at least three entries; a shorter one throws
        		// ArrayIndexOutOfBoundsException.
        		headerHeight = headerAndFooterSize[0];
        		footerHeight = headerAndFooterSize[1];
        		statusBarHeight = headerAndFooterSize[2];
        	}
        	Display display = getWindowManager().getDefaultDisplay();
	        WindowManager.LayoutParams p = getWindow().getAttributes();
	        p.width = WindowManager.LayoutParams.FILL_PARENT;
	        // Example: a display 800 px high with a 25 px status bar, 60 px header and 50 px
	        // footer gives a height of 665 and a top offset of 85.
	        p.height = display.getHeight() - statusBarHeight - headerHeight - footerHeight;
	        p.gravity = Gravity.TOP | Gravity.LEFT;
	        p.y = statusBarHeight + headerHeight;

	    	double[] pt = intent.getDoubleArrayExtra(POINT_KEY);  
	        if (pt != null) {
	          // pt[0] is latitude and pt[1] longitude, both converted to the microdegrees GeoPoint
	          // takes; for example, 32.0853 becomes 32085300.
	          point = new GeoPoint((int)Math.round(pt[0] * 1e6), (int)Math.round(pt[1] * 1e6));
	        }
	        pointTitle = intent.getStringExtra(POINT_TITLE_KEY);
	        pointAddress = intent.getStringExtra(POINT_ADDRESS_KEY);
	        mIsRtl = intent.getBooleanExtra(IS_RTL, false);
	        // Clearing the intent makes later getIntent calls in this activity return null.
	        setIntent(null);
        }
        
        final GestureDetector gestureDetector = new GestureDetector(this, new MapGestureListener());
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        
        // Every touch on the map goes through the gesture detector first. The detector's return
        // value decides whether the event is consumed before MapView handles it.
        mMapView.setOnTouchListener(gestureListener);
         
        Window win = MapsActivity.this.getWindow();
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        // Clearing FLAG_DIM_BEHIND leaves those windows undimmed.
        win.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  
        // Without a point no overlay is added, and the map keeps its default view and zoom.
        if (point != null) {
	        MapController mapController = mMapView.getController();
	        mapController.animateTo(point);
	        mapController.setZoom(INITIAL_MAP_ZOOM);
	        
	        OverlayItem overlayItem = new OverlayItem(point, pointTitle, pointAddress);
	        
	        ballonOverlay.addOverlay(overlayItem);
	        mMapView.getOverlays().add(ballonOverlay);
        }
        
    }
    
    
    /**
     * With a non-empty address the query URI is fired at once. Otherwise the address is looked up
     * on a new thread, because Geocoder.getFromLocation blocks. If that lookup also yields
     * nothing, raw coordinates are used at zoom 18; for example, microdegrees 32085300 give
     * 32.0853.
     */
    public void sendNavigationIntent(final GeoPoint point,String address ) { 
    	 final Intent navIntent = new Intent(Intent.ACTION_VIEW);
    	 if (address!= null && !address.equals("")) {
			String uriString = "geo: 0,0?q=" + Uri.encode(address);
	    	navIntent.setData(Uri.parse(uriString));
	    	startActivity(navIntent);
    	 }
    	 else
    	 { 
             new Thread(new Runnable() { 

                 public void run() {
                 String adressString = decodeAddress(point);
                 String uriString = null;
            	 if (adressString == null)
            			 uriString = "geo: " + point.getLatitudeE6()/1E6 + "," + point.getLongitudeE6()/1E6 + "?z=18";
            	 else 	 
            	 	     uriString = "geo: 0,0?q=" + Uri.encode(adressString);
            	 navIntent.setData(Uri.parse(uriString));
     		     startActivity(navIntent);
   
            	} 
                 }).start();  
        } 
    }
    
    
    /**
     * Requests up to 100 addresses but uses only the first, joining its lines with commas and
     * dropping the trailing comma. For example, "1 Main St" and "Springfield" become "1 Main
     * St,Springfield". It returns null on IOException or when there are no results.
     */
    public String decodeAddress(GeoPoint point ) {
    	Geocoder geoCoder = new Geocoder(
                this, Locale.getDefault());
    	String result = null; 
    	java.util.List<Address> addresses;
        String addressString = "";
		try {
			addresses = geoCoder.getFromLocation(point.getLatitudeE6()/1E6, point.getLongitudeE6()/1E6, 100);
		
        if (addresses != null && addresses.size() != 0){
            Address address = addresses.get(0);
            for(int i=0; i<= address.getMaxAddressLineIndex(); i++)
                addressString += address.getAddressLine(i) + ",";
            if (addressString.length() > 0)
                result = addressString.substring(0, addressString.length()-1);
        } 
		} catch (IOException e) { 
	        	return result;
		} 
		return result;
    } 

    
     class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
    	 
     	@Override
     	public boolean onSingleTapConfirmed(MotionEvent e) {
     		// Hides balloons only when the touch-down came after the last balloon tap, so the tap
     		// that opened a balloon does not close it again.
     		if (downTime > BalloonItemizedOverlay.tapTime) {
     			List<Overlay> overLays = mMapView.getOverlays(); 
     			for(Overlay ol : overLays) {
     				if (ol instanceof BalloonItemizedOverlay<?>) {
     					( (BalloonItemizedOverlay<?>) ol).hideBalloon();
     				}
     			}
     		}
     		return super.onSingleTapConfirmed(e);
     	}

		@Override
		public boolean onDown(MotionEvent e) {
			downTime = System.currentTimeMillis();
			return super.onDown(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
    		int x = (int)e.getX();
    		int y = (int)e.getY();
    		// zoomInFixing zooms in one level while keeping the map point under the finger at the
    		// same screen position.
    		mMapView.getController().zoomInFixing(x, y);
			return super.onDoubleTap(e);
		}    	
     }
     
        
    @Override
    protected boolean isRouteDisplayed() { 
        return false;
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
    	 switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
        	 
             // Reports result code 2 with no data. The 0 enter animation means no incoming
             // animation, and the exit slides left for right-to-left apps and right otherwise.
             setResult(MapsActivity.BACK_BUTTON_PRESSED, null);
             int exitAniRes = 0;
             if (mIsRtl) {
            	 exitAniRes = R.anim.slide_out_left;
             } else {
            	 exitAniRes = R.anim.slide_out_right;
             }
             finish();
             overridePendingTransition(0, exitAniRes);
             result = true;
             break;

         default:
             // Keys other than back keep the activity's default handling.
             result = super.onKeyDown(keyCode, event);
             break;
     }
     return result;
    }
}
