/*
 * Posts with no form values to fetch the background image list and returns one BackGroundListUser
 * per entry, carrying pic and thumb_pic when present and with its show tag off.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.BackGroundListUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBackGroundListRunner extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		
		List<BackGroundListUser> list = new ArrayList<BackGroundListUser>();
		JSONObject jo = doPost("http://203.0.113.10/dianxuntong/user/backgroundlist",null);
		JSONArray ja = jo.getJSONArray("list");
		JSONObject jb = null;
		int index_num = ja.length();
		
		for (int i = 0; i < index_num; i++) {
			// The cast requires every list element to be a JSON object.
			jb = (JSONObject) ja.get(i);
			BackGroundListUser user = new BackGroundListUser();
			if (jb.has("pic")) {
				user.setPic(jb.getString("pic"));
			}
			if (jb.has("thumb_pic")) {
				user.setThumbpic(jb.getString("thumb_pic"));
			}
			// Every entry starts with its show tag off, whatever the response holds.
			user.setShowtag(false);
			list.add(user);
		}
		event.addReturnParam(list);
		event.setSuccess(true);
	}

}
