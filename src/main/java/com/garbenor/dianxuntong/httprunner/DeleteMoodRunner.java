/*
 * Deletes the mood whose id is at parameter 0 with a GET, and marks the event successful once the
 * request returns without an exception. The reply content is not checked.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

public class DeleteMoodRunner  extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		String moodid= (String)event.getParamAtIndex(0);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("mood_id", moodid);
		doGet("http://203.0.113.10/dianxuntong/friend/deletemood", valuesHashMap);
		event.setSuccess(true);
	}
}
