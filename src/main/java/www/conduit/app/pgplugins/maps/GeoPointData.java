/*
 * Holds one map point's longitude, latitude, title and address; parsePoint builds one from JSON
 * data and the getters expose the values. The constructor takes longitude before latitude.
 */
package www.conduit.app.pgplugins.maps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains details of a single GeoPoint
 *
 */
public class GeoPointData
{
	private double mLng;
	private double mLat;
	private String mTitle;
	private String mAddress;
	
	GeoPointData(double lng, double lat, String title, String address) {
		mLng = lng;
		mLat = lat;
		mTitle = title;
		mAddress = address;
	}
	
	public double getLng() {
		return mLng;
	}
	public double getLat() {
		return mLat;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getAddress() {
		return mAddress;
	}
	
	/**
	 * Reads only the first array element. A missing "location", "lat" or "lng" throws
	 * JSONException, while a missing "header" or "text" gives optString's empty string instead of
	 * null.
	 */
	public static GeoPointData parsePoint(JSONArray mapData) throws JSONException { 
	    JSONObject mapItem = mapData.getJSONObject(0); 
	    JSONObject center = mapItem.getJSONObject("location"); 
	    double lat = center.getDouble("lat"); 
	    double lng = center.getDouble("lng");
	    String title = mapItem.optString("header");
	    String description = mapItem.optString("text");
	    return new GeoPointData(lng, lat, title, description);
	}

}
