/*
 * Deletes a mood notice message through a GET, and sends its id only when one is given.
 */
package com.garbenor.dianxuntong.httprunner;

import android.text.TextUtils;

import com.garbenor.core.Event;

import java.util.HashMap;

public class DeleteMessageRunner  extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		String mood_notice_id=  (String)event.getParamAtIndex(0);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		// TextUtils.isEmpty is true for both null and "", so either case sends the request with no
		// mood_notice_id at all.
		if (!TextUtils.isEmpty(mood_notice_id)) {
			valuesHashMap.put("mood_notice_id", mood_notice_id);
		}
		doGet("http://203.0.113.10/dianxuntong/friend/msgdelete", valuesHashMap);
		event.setSuccess(true);
	}
}
