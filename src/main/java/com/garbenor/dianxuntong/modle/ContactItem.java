/*
 * Builds a contact from one JSON object of the server's match result; the four fields are set once
 * in the constructor and only getters follow.
 */
package com.garbenor.dianxuntong.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A phone-book contact found on the server (/user/matchBook).
 */
public class ContactItem {

	private String user_id;
	private String name;
	private String realname;
	private String pic;

	/**
	 * optString without a fallback yields an empty string for a missing key, so absent fields
	 * become empty rather than null; a null jo fails at the first call.
	 */
	public ContactItem(JSONObject jo) throws JSONException {
		user_id = jo.optString("user_id");
		name = jo.optString("name");
		realname = jo.optString("realname");
		pic = jo.optString("pic");
	}

	public String getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getRealname() {
		return realname;
	}

	public String getPic() {
		return pic;
	}
}
