/*
 * Downloads the sensitive word list as JSON and returns its comma-separated "content" split into
 * an array, e.g. "a,b" gives ["a","b"].
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import org.json.JSONObject;

public class GetSensitive extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		JSONObject jo = doGet("http://203.0.113.10/dianxuntong/system/sensitive");
		String content = jo.getString("content");
		event.addReturnParam(content.split(","));
		event.setSuccess(true);
	}

}
