/*
 * Posts mood_id and is_public from event parameters 0 and 1 to the set-mood-public endpoint. It
 * returns the server's is_public boolean, which org.json's getBoolean requires to be present in
 * the reply.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class SetMoodPublicRunner extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		String mood_id=(String) event.getParamAtIndex(0);
		String is_public=(String) event.getParamAtIndex(1);
		HashMap<String, String> valuesHashMap=new HashMap<String, String>();
		valuesHashMap.put("mood_id", mood_id);
		valuesHashMap.put("is_public", is_public);
		JSONObject jsonObject=doPost("http://203.0.113.10/dianxuntong/friend/setmoodpublic", valuesHashMap);
		boolean is_public_Result=jsonObject.getBoolean("is_public");
		event.addReturnParam(is_public_Result);
		event.setSuccess(true);
	}

}
