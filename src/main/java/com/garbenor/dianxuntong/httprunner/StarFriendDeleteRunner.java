/*
 * Posts a friend id as the friend_id form field to the star-friend delete endpoint, and returns
 * the reply's status string when the reply has one.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 删除星标好友
 */
public class StarFriendDeleteRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		String friend_id = (String) event.getParamAtIndex(0);	   //   id
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("friend_id", friend_id);
		JSONObject jo = doPost("http://203.0.113.10/dianxuntong/book/deletefriendstar", valuesHashMap);  //   后台路径
		// Success is set even when the reply lacks a status key, so the event can succeed with no
		// return param.
		if (jo.has("status"))
			event.addReturnParam(jo.getString("status"));
		event.setSuccess(true);
	}    
}
