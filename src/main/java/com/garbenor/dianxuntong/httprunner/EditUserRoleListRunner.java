/*
 * Posts a form map to the role-list endpoint and converts the reply's list array into
 * FriendsRoleListUser objects with user id, picture URL and name. A reply without list fails the
 * event. Otherwise the event succeeds, and the list is added as a return parameter only when it
 * has at least one entry.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.FriendsRoleListUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditUserRoleListRunner extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception { 
		
		
		JSONObject json=null;
		JSONArray arr=null;
		List<FriendsRoleListUser> data = new ArrayList<FriendsRoleListUser>();
		
	
		HashMap<String, String> param = (HashMap<String, String>) event.getParamAtIndex(0); 

	json = doPost("http://203.0.113.10/dianxuntong/user/rolelist", param);

		if (json.has("list")) {
			arr = json.getJSONArray("list");
			int length = arr.length();

			for (int i = 0; i < length; i++) {
				FriendsRoleListUser vo = new FriendsRoleListUser();
				// json is reused for each array element; the outer reply is no longer needed once
				// list has been read.
				json = arr.getJSONObject(i);

				// A missing field is set to an empty string rather than left unset.
				if (json.has("user_id"))
					vo.setUser_id(json.getString("user_id"));
				else
					vo.setUser_id("");
				if (json.has("pic"))
					vo.setPic_url(json.getString("pic"));
				else
					vo.setPic_url("");
				if (json.has("name"))
					vo.setPic_text(json.getString("name"));
				else
					vo.setPic_text("");

				data.add(vo);
			}

			// With an empty array the event succeeds but carries no return parameter, so callers
			// must check before reading index 0.
			if (!data.isEmpty())
				event.addReturnParam(data); 
			
			event.setSuccess(true);
		 
		} else {
			
			event.setSuccess(false);
		}

	}
	

}
