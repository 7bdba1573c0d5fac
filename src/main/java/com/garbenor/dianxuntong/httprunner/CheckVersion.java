/*
 * Asks the server for the latest version and returns its status string. When an update exists, the
 * release details follow.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import org.json.JSONObject;

public class CheckVersion extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		JSONObject jsonObject=doGet("http://203.0.113.10/dianxuntong/system/checkversion");
		String status = jsonObject.getString("status");
		event.addReturnParam(status);
		// For status "1", six more values follow in order: version, title, content, time, url and
		// an importance flag. Any other status returns the status alone.
		if("1".equals(status)){
			event.addReturnParam(jsonObject.getString("version"));
			event.addReturnParam(jsonObject.getString("title"));
			event.addReturnParam(jsonObject.getString("content"));
			event.addReturnParam(jsonObject.getString("time"));
			event.addReturnParam(jsonObject.getString("url"));
			if (jsonObject.has("is_important")) {
				event.addReturnParam(jsonObject.getBoolean("is_important"));
			}else{
				// A missing is_important defaults to false, so the number of results is the same
				// either way.
				event.addReturnParam(false);
			}
		}
		event.setSuccess(true);
	}
}
