/*
 * Holds one user row with an id, name and thumbnail address, filled either from a JSON object or
 * field by field through the setters.
 */
package com.garbenor.dianxuntong.modle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A friend row of the ask-friend list.
 */
public class BlackItem {

	private String user_id;
	private String name;
	private String avatar_thumb;

	/**
	 * Leaves all three fields null until the setters run.
	 */
	public BlackItem() {
	}

	/**
	 * optString yields an empty string for absent keys, so fields built here are never null,
	 * unlike the empty constructor's.
	 */
	public BlackItem(JSONObject jo) throws JSONException {
		user_id = jo.optString("user_id");
		name = jo.optString("name");
		avatar_thumb = jo.optString("avatar_thumb");
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}
}
