/*
 * Posts user_id to the book user-info endpoint and returns a User built from the whole JSON reply
 * as the event's only return value.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.User;

import java.util.HashMap;

import org.json.JSONObject;

public class GetUserInfor extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		String uid = (String) event.getParamAtIndex(0);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("user_id", uid);
		JSONObject jo = doPost("http://203.0.113.10/dianxuntong/book/userinfo", valuesHashMap);
		User user = new User(jo);
		event.addReturnParam(user);
		
		event.setSuccess(true);
	}
}
