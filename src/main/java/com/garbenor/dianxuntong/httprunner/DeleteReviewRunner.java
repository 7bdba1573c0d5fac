/*
 * Deletes the comment whose id is at parameter 0 through a GET with comm_id. The reply is ignored,
 * and success follows any request that does not throw.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

public class DeleteReviewRunner  extends HttpRunner{
	@Override
	public void onEventRun(Event event) throws Exception {

		String comm_id= (String)event.getParamAtIndex(0);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("comm_id", comm_id);
		doGet("http://203.0.113.10/dianxuntong/friend/deletecomm", valuesHashMap);
		event.setSuccess(true);
	}
}
