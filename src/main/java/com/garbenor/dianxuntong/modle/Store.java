/*
 * Reads a pharmacy's fields out of one JSON object in its constructor and exposes them read-only;
 * there are no setters, so a Store changes only by building a new one.
 */
package com.garbenor.dianxuntong.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pharmacy's details (/probe/storedel).
 */
public class Store {

	private String name;
	private String address;
	private String tel;
	private String info;
	private String pic;
	private String lat;
	private String lng;

	/**
	 * optString gives an empty string for a missing key, so a sparse response still builds an
	 * object; lat and lng stay text here.
	 */
	public Store(JSONObject jo) throws JSONException {
		name = jo.optString("name");
		address = jo.optString("address");
		tel = jo.optString("tel");
		info = jo.optString("info");
		pic = jo.optString("pic");
		lat = jo.optString("lat");
		lng = jo.optString("lng");
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getInfo() {
		return info;
	}

	public String getPic() {
		return pic;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
