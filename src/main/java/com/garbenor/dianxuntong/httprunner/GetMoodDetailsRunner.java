/*
 * Fetches one mood post for the id in event parameter 0, sent as mood_id, and returns it as a
 * CircleFriend built from the whole reply.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.CircleFriend;

import java.util.HashMap;

import org.json.JSONObject;

public class GetMoodDetailsRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		// A non-String param fails this cast.
		String mood_id = (String)event.getParamAtIndex(0);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("mood_id", mood_id);
		// 获取说说细节
		JSONObject jsonObject = doGet("http://203.0.113.10/dianxuntong/friend/del", valuesHashMap);
		CircleFriend circleFriend = new CircleFriend(jsonObject);
		event.addReturnParam(circleFriend);
		event.setSuccess(true);
	}

}
