/*
 * Friend contact parsed from a JSON object. user_id and name become the Contacter id and name, and
 * each falls back to an empty string when its key is absent. avatar_thumb, role and intro stay
 * null unless present.
 */
package com.garbenor.dianxuntong.modle;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendContacter extends Contacter {

	private static final long serialVersionUID = 1L;
	/**
	 * Public mutable list-state flags; selected starts false and canchange starts true.
	 */
	public boolean selected=false;
	public boolean canchange=true;
	private String avatar_thumb;
	private String role;
	private String intro;
	
	public FriendContacter(JSONObject jo) throws JSONException {
		super(jo.has("user_id")?jo.getString("user_id"):"",
			  jo.has("name")?jo.getString("name"):"");
		if (jo.has("avatar_thumb")){
			this.avatar_thumb=jo.getString("avatar_thumb");
		}
		if (jo.has("role")){
			this.role=jo.getString("role");
		}
		// Only intro is also skipped when the key holds an explicit JSON null, so the null marker
		// is not read as a string.
		if(jo.has("intro") && !jo.isNull("intro")){
			this.intro=jo.getString("intro");
		}
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}
	
	public String getRole() {
		return role;
	}
	public String getIntro() {
		return intro;
	}
}
