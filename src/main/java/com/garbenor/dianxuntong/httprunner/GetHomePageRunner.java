/*
 * Loads one page of a single user's own friend circle posts, given user id, offset and size as
 * event params, and returns hasmore, next offset, the user header and the posts in that order.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.CircleFriendUser;
import com.garbenor.dianxuntong.modle.CircleHomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 获取个人发布的朋友圈信息
public class GetHomePageRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		String user_id = (String)event.getParamAtIndex(0);
		// Offset and size must arrive as Integer objects; a null or other type fails the unboxing
		// cast.
		int offset = (Integer)event.getParamAtIndex(1);
		int size = (Integer)event.getParamAtIndex(2);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("user_id", user_id);
		valuesHashMap.put("offset", String.valueOf(offset));
		valuesHashMap.put("size", String.valueOf(size));
		JSONObject jsonObject = doGet("http://203.0.113.10/dianxuntong/friend/home", valuesHashMap);
		// Absent hasmore and offset fields default to false and 0.
		boolean hasmore = false;
		if(jsonObject.has("hasmore")){
			hasmore = jsonObject.getBoolean("hasmore");
		}
		int reoffset = 0;
		if(jsonObject.has("offset")){
			reoffset = jsonObject.getInt("offset");
		}
		// The user header is built from the whole reply object, not from a nested field.
		CircleFriendUser circleUser = new CircleFriendUser(jsonObject);
		List<CircleHomePage> homePages = new ArrayList<CircleHomePage>();
		if(jsonObject.has("list")){
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				homePages.add(new CircleHomePage((JSONObject)jsonArray.opt(i)));
			}
		}
		event.addReturnParam(hasmore);
		event.addReturnParam(reoffset);
		event.addReturnParam(circleUser);
		event.addReturnParam(homePages);
		event.setSuccess(true);
	}

}
