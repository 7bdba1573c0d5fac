/*
 * Builds one nearby-pharmacy entry from a JSON object and serves it both as list data and, through
 * the three overridden methods, as a map marker whose id is the store id and whose position is lat
 * and lng.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.dianxuntong.activity.BaseMapActivity;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pharmacy of the nearby list (/probe/storelist); distance in metres; a marker on the map.
 */
public class StoreItem extends BaseMapActivity.Markerable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String store_id;
	private String name;
	private String pic;
	private String distance;
	private double lat;
	private double lng;

	public StoreItem(JSONObject jo) throws JSONException {
		store_id = jo.optString("store_id");
		name = jo.optString("name");
		pic = jo.optString("pic");
		distance = jo.optString("distance");
		// optDouble falls back to 0 when the key is missing or not a number, so such an item
		// reports position 0, 0 rather than failing.
		lat = jo.optDouble("lat", 0);
		lng = jo.optDouble("lng", 0);
	}

	public String getStore_id() {
		return store_id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getDistance() {
		return distance;
	}

	@Override
	public String getId() {
		return store_id;
	}

	@Override
	public double getPosLat() {
		return lat;
	}

	@Override
	public double getPosLng() {
		return lng;
	}
}
