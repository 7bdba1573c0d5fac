/*
 * Sends the caller's query map from event parameter 0 to the checkauth endpoint as a GET. It
 * returns three booleans in order: status, me_to_other and other_to_me.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class QueryPermissionsRunner extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		HashMap<String, String> map=(HashMap<String, String>) event.getParamAtIndex(0);
		JSONObject jsonObject=doGet("http://203.0.113.10/dianxuntong/book/checkauth", map);
		// Each flag stays false when the reply lacks its key, so callers always receive three
		// values in the same positions.
		boolean status=false;
		if(jsonObject.has("status"))
			status=jsonObject.getBoolean("status");
		boolean me_to_other=false;
		if(jsonObject.has("me_to_other"))
			me_to_other=jsonObject.getBoolean("me_to_other");
		boolean other_to_me=false;
		if(jsonObject.has("other_to_me"))
			other_to_me=jsonObject.getBoolean("other_to_me");
		event.addReturnParam(status);
		event.addReturnParam(me_to_other);
		event.addReturnParam(other_to_me);
		event.setSuccess(true);
	}

}
