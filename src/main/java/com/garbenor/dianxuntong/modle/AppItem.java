/*
 * Holds one app read from a JSON object: the four strings are fixed when it is built, and only
 * downId can change afterwards.
 */
package com.garbenor.dianxuntong.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app of the recommended-apps list (/probe/applist); downId is the running download.
 */
public class AppItem {

	private String name;
	private String url;
	private String pic;
	private String content;
	/**
	 * Zero until setDownId is called.
	 */
	private long downId;

	/**
	 * optString yields an empty string for an absent key, so none of these fields is ever null.
	 */
	public AppItem(JSONObject jo) throws JSONException {
		name = jo.optString("name");
		url = jo.optString("url");
		pic = jo.optString("pic");
		content = jo.optString("content");
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}

	public String getContent() {
		return content;
	}

	public long getDownId() {
		return downId;
	}

	public void setDownId(long downId) {
		this.downId = downId;
	}
}
