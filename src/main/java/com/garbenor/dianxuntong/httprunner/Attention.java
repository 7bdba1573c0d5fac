/*
 * Follows a public account by posting the id at parameter 0 as public_id, and returns the reply's
 * status string as the event result. A reply lacking status makes getString throw before success
 * is set.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class Attention extends HttpRunner{
	
	@Override
	public void onEventRun(Event event) throws Exception {
		String uid = (String)event.getParamAtIndex(0);
		HashMap<String, String> valueHashMap = new HashMap<String, String>();
		valueHashMap.put("public_id", uid);
		JSONObject jsonObject=doPost("http://203.0.113.10/dianxuntong/book/attention", valueHashMap);
		event.addReturnParam(jsonObject.getString("status"));
		event.setSuccess(true);
	}
}
