/*
 * Posts to the set-open endpoint and returns the reply's is_open flag, failing the event when the
 * reply has no such field.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class EditUserOpenTenPictureRunner extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception { 
		JSONObject json = null;

		HashMap<String, String> param = (HashMap<String, String>) event.getParamAtIndex(0);
		
		
		// The map must contain is_open; an empty value posts null instead of the map.
		if (param.get("is_open").equals(""))
		json = doPost(
				"http://203.0.113.10/dianxuntong/user/setopen",
				null); 
		else 
		json = doPost(
				"http://203.0.113.10/dianxuntong/user/setopen",
				param); 
		
		if (json.has("is_open")) {
			event.addReturnParam(json.getBoolean("is_open"));
			event.setSuccess(true);
		} else {
			
			event.setSuccess(false);
		}
		
			
		  
		
	}

}
