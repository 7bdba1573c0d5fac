/*
 * Sends user_id with version 2 through the map-taking doGet overload and returns a UserMoreInfo
 * built from the reply.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.UserMoreInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class GetUserMoreInfo extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		String uid = (String) event.getParamAtIndex(0);
		HashMap<String, String> value = new HashMap<String, String>();
		value.put("user_id", uid);
		value.put("version", "2");
		JSONObject jsonObject = doGet("http://203.0.113.10/dianxuntong/book/usermoreinfo", value);
		UserMoreInfo userMoreInfo = new UserMoreInfo(jsonObject);
		event.addReturnParam(userMoreInfo);
		
		event.setSuccess(true);
	}
	
	
}
