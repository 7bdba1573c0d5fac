/*
 * Posts a type and a user id value to the batch info endpoint and returns a BlackUserItem for each
 * list entry, copying user_id, name, pic, sign and bind_public only when that key is present.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.BlackUserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBlackUserList extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		// Index 0 is the type and index 1 is sent unchanged as user_id; both must be Strings or
		// the cast throws.
		String type = (String) event.getParamAtIndex(0);
		String blackuserslist_str = (String) event.getParamAtIndex(1);
		map.put("user_id", blackuserslist_str);
		map.put("type", type);
		JSONObject json = doPost("http://203.0.113.10/dianxuntong/user/batchinfolist", map);
		List<BlackUserItem> list = new ArrayList<BlackUserItem>();
		JSONArray jsonArray = json.getJSONArray("list");
		int jsonarraylength = jsonArray.length();
		for (int index = 0; index < jsonarraylength; index++) {
			BlackUserItem user = new BlackUserItem();
			JSONObject jjson = jsonArray.getJSONObject(index);
			// A key missing from an entry leaves that field at the value a new BlackUserItem
			// starts with.
			if (jjson.has("user_id")) {
				user.setUser_id(jjson.getString("user_id"));
			}
			if (jjson.has("name")) {
				user.setName(jjson.getString("name"));
			}
			if (jjson.has("pic")) {
				// The response key pic fills the item's picture URL field.
				user.setPic_url(jjson.getString("pic"));
			}

			if (jjson.has("sign")) {
				user.setSign(jjson.getString("sign"));
			}
			if (jjson.has("bind_public")) {
				user.setBind_public(jjson.getString("bind_public"));
			}
			list.add(user);
		}
		event.addReturnParam(list);
		event.setSuccess(true);
	}

}
