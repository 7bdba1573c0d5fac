/*
 * Turns one JSON object into a record. id and name go to the NameObject base, and other string
 * keys go to fields that stay null when absent. width, height and score become ints that fall to
 * 0, and the urls and ids arrays become string arrays. After construction only selected can
 * change, so a list can mark the item. The no-argument constructor passes null to the base and
 * leaves this class's fields at their defaults.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.core.NameObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON object a web page hands to the app in a custom-scheme URL.
 */
public class NameObjectInfo extends NameObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Not read from JSON; it starts false, and only setSelected changes it.
	 */
	private boolean selected;
	private String type;
	private String title;
	private String content;
	private String url;
	private String pic;
	private String imageUrl;
	private String src;
	private String addDate;
	private String callback;
	private String cancel;
	private String confirm;
	private String maxsize;
	private String objectid;
	private String objectName;
	private String ownerid;
	private String userid;
	private String public_id;
	private int width;
	private int height;
	private int score;
	private String[] urls;
	private String[] ids;

	public NameObjectInfo() {
		super(null);
	}

	public NameObjectInfo(JSONObject jo) throws JSONException {
		// The null fallback makes a missing id or name reach the base as null instead of an empty
		// string.
		super(jo.optString("id", null), jo.optString("name", null));
		// As with id and name, each optString here falls back to null, so callers can test
		// presence with a null check.
		type = jo.optString("type", null);
		title = jo.optString("title", null);
		content = jo.optString("content", null);
		url = jo.optString("url", null);
		pic = jo.optString("pic", null);
		imageUrl = jo.optString("imageUrl", null);
		src = jo.optString("src", null);
		addDate = jo.optString("addDate", null);
		callback = jo.optString("callback", null);
		cancel = jo.optString("cancel", null);
		confirm = jo.optString("confirm", null);
		maxsize = jo.optString("maxsize", null);
		objectid = jo.optString("objectid", null);
		objectName = jo.optString("objectName", null);
		ownerid = jo.optString("ownerid", null);
		userid = jo.optString("userid", null);
		public_id = jo.optString("public_id", null);
		// optInt gives 0 when the key is missing or its value is not a number, so width, height
		// and score cannot tell absent from zero.
		width = jo.optInt("width");
		height = jo.optInt("height");
		score = jo.optInt("score");
		// A missing key, or a value that is not an array, gives null rather than an empty array.
		urls = toArray(jo.optJSONArray("urls"));
		ids = toArray(jo.optJSONArray("ids"));
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSrc() {
		return src;
	}

	public String getAddDate() {
		return addDate;
	}

	public String getCallback() {
		return callback;
	}

	public String getCancel() {
		return cancel;
	}

	public String getConfirm() {
		return confirm;
	}

	public String getMaxsize() {
		return maxsize;
	}

	public String getObjectid() {
		return objectid;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public String getUserid() {
		return userid;
	}

	public String getPublic_id() {
		return public_id;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getScore() {
		return score;
	}

	public String[] getUrls() {
		return urls;
	}

	public String[] getIds() {
		return ids;
	}

	private static String[] toArray(JSONArray ja) throws JSONException {
		if (ja == null) {
			return null;
		}
		String[] a = new String[ja.length()];
		// Copies elements in order, so index i of the result matches index i of the JSON array; an
		// empty JSON array gives a zero-length array.
		for (int i = 0; i < a.length; i++) {
			a[i] = ja.getString(i);
		}
		return a;
	}
}
