/*
 * Loads one page of the friend circle feed given an offset and size, and returns whether more
 * exists, the next offset, the user header and the feed entries, in that order.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.CircleFriend;
import com.garbenor.dianxuntong.modle.CircleFriendUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 获取朋友圈信息
public class GetFriendCircleRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		// Both params must be Integer objects, which these casts unbox.
		int offset = (Integer)event.getParamAtIndex(0);
		int size = (Integer)event.getParamAtIndex(1);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("offset", String.valueOf(offset));
		valuesHashMap.put("size", String.valueOf(size));
		JSONObject jsonObject = doGet("http://203.0.113.10/dianxuntong/friend/circle", valuesHashMap);
		// Missing fields fall back to false and 0 rather than failing, so a short reply reads as a
		// last page at offset 0.
		boolean hasmore = false;
		if(jsonObject.has("hasmore")){
			hasmore = jsonObject.getBoolean("hasmore");
		}
		int reoffset = 0;
		if(jsonObject.has("offset")){
			reoffset = jsonObject.getInt("offset");
		}
		CircleFriendUser circleUser = new CircleFriendUser(jsonObject);
		List<CircleFriend> circleMoods = new ArrayList<CircleFriend>();
		if(jsonObject.has("list")){
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each list element must be a JSON object for this cast to succeed.
				circleMoods.add(new CircleFriend((JSONObject)jsonArray.opt(i)));
			}
		}
		event.addReturnParam(hasmore);
		event.addReturnParam(reoffset);
		event.addReturnParam(circleUser);
		event.addReturnParam(circleMoods);
		event.setSuccess(true);
	}

}
