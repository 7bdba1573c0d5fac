/*
 * Sends a praise for the mood whose id is event parameter 0 as a GET request. It returns the
 * reply's status and praisenum as ints, in that order.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class PraiseMomentsRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		String mood_id=(String) event.getParamAtIndex(0);
		
		HashMap<String, String> valuesHashMap=new HashMap<String, String>();
		valuesHashMap.put("mood_id", mood_id);
		
		JSONObject jsonObject=doGet("http://203.0.113.10/dianxuntong/friend/addpraise", valuesHashMap);
		
		// Each field defaults to 0 when the reply lacks it, so two return params are always added.
		int status=0;
		if(jsonObject.has("status"))
			status=jsonObject.getInt("status");
		int praisenum=0;
		if(jsonObject.has("praisenum"))
			praisenum=jsonObject.getInt("praisenum");
		
		event.addReturnParam(status);
		event.addReturnParam(praisenum);
		
		event.setSuccess(true);
		
	}
}
