/*
 * Posts friend_id from event parameter 0 to the add-friend-star endpoint. The reply's status
 * string is returned only when present, so callers may get no return param, but success is set in
 * every case.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class StarFriendAddRunner extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		String friend_id=(String) event.getParamAtIndex(0);
		
		HashMap<String, String> valuesHashMap=new HashMap<String, String>();
		valuesHashMap.put("friend_id", friend_id);
		JSONObject jo=doPost("http://203.0.113.10/dianxuntong/book/addfriendstar", valuesHashMap);
		if(jo.has("status"))
			event.addReturnParam(jo.getString("status"));
		event.setSuccess(true);
	}

}
