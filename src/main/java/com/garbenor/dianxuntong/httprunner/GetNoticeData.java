/*
 * Fetches one notice's details by the id in the event's first parameter and returns eight strings
 * in a fixed order: title, time, pic, abstract, url, content, public_id, is_attention.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class GetNoticeData extends HttpRunner{
	@Override
	public void onEventRun(Event event) throws Exception {
		String id = (String)event.getParamAtIndex(0);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("notice_id", id);
		JSONObject json = doGet("http://203.0.113.10/dianxuntong/notice/det", params);
		// getString throws if a key is absent, so success is set only when all eight are present.
		event.addReturnParam(json.getString("title"));
		event.addReturnParam(json.getString("time"));
		event.addReturnParam(json.getString("pic"));
		event.addReturnParam(json.getString("abstract"));
		event.addReturnParam(json.getString("url"));
		event.addReturnParam(json.getString("content"));
		event.addReturnParam(json.getString("public_id"));
		event.addReturnParam(json.getString("is_attention"));
		event.setSuccess(true);
	}
}
