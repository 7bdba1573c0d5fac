/*
 * Posts with no parameters to the help info service and returns its "content" string as the only
 * return param.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import org.json.JSONObject;

public class GetHelpInfoRunner extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		JSONObject jsonObject = doPost("http://203.0.113.10/dianxuntong/system/helpinfo", null);
		String content_str = jsonObject.getString("content");
		event.addReturnParam(content_str);
		event.setSuccess(true);
	}

}
