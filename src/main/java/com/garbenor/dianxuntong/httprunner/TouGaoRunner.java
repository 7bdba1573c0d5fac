/*
 * Sends the caller's form-field map unchanged to the postDoc endpoint. The reply is discarded, and
 * success is set once doPost returns without throwing.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

public class TouGaoRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) event.getParamAtIndex(0);
		doPost("http://203.0.113.10/dianxuntong/user/postDoc", map);
		event.setSuccess(true);
	}

}
