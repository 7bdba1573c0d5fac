/*
 * Posts the form map given at parameter 0 to the apply-public endpoint and returns the status
 * string from the JSON reply. A reply without status throws JSONException before success is set.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class ApplyPublicRunner  extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		@SuppressWarnings("unchecked")
		HashMap<String, String> valuesMap = (HashMap<String, String>)event.getParamAtIndex(0);
		JSONObject jb = doPost("http://203.0.113.10/dianxuntong/user/applypublic",  valuesMap);
		event.addReturnParam(jb.getString("status"));
		event.setSuccess(true);
	}
}
