/*
 * Posts a comment on a mood and returns the new comm_id and the servertime from the reply.
 * Parameters are the mood id, an optional comm_id and the content.
 */
package com.garbenor.dianxuntong.httprunner;

import android.text.TextUtils;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class MoodReviewRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		String mood_id = (String) event.getParamAtIndex(0);
		String comm_id = (String) event.getParamAtIndex(1);
		String content = (String) event.getParamAtIndex(2);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("mood_id", mood_id);
		// comm_id is sent only when it is non-null and non-empty, so a reply to an existing
		// comment and a fresh comment share this runner.
		if (!TextUtils.isEmpty(comm_id)) {
			valuesHashMap.put("comm_id", comm_id);
		}
		valuesHashMap.put("content", content);
		JSONObject jo = doPost("http://203.0.113.10/dianxuntong/friend/addcomm", valuesHashMap);
		event.addReturnParam(jo.getString("comm_id"));
		event.addReturnParam(jo.getLong("servertime"));
		event.setSuccess(true);
	}
}
