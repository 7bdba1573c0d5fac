/*
 * Fetches a group's name, notice, picture and two_code for a group id and user id, and returns
 * them in that order.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

// 获取群信息
public class GetGroupInfo extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		String group_id = (String)event.getParamAtIndex(0);
		String user_id = (String)event.getParamAtIndex(1);
		HashMap<String, String> valueHashMap = new HashMap<String, String>();
		valueHashMap.put("group_id", group_id);
		valueHashMap.put("user_id", user_id);
		JSONObject jsonObject = doGet("http://203.0.113.10/dianxuntong/group/info", valueHashMap);
		// getString throws when a field is absent, so the event is then never marked successful.
		event.addReturnParam(jsonObject.getString("name"));
		event.addReturnParam(jsonObject.getString("notice"));
		event.addReturnParam(jsonObject.getString("pic"));
		event.addReturnParam(jsonObject.getString("two_code"));
		event.setSuccess(true);
	}

}
