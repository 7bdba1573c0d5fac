/*
 * Posts the caller's map from event parameter 0 to the set-background endpoint and marks success
 * once doPost returns, ignoring the reply.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

public class SetBackGroundRunner extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		HashMap<String, String> map=(HashMap<String, String>) event.getParamAtIndex(0);
		doPost("http://203.0.113.10/dianxuntong/user/setbackground", map);
		event.setSuccess(true);
	}

}
