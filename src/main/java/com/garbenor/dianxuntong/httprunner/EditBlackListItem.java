/*
 * Posts the form map from the event's first parameter to the add-blacklist endpoint and returns
 * the status string from the JSON reply.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class EditBlackListItem extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception { 

		HashMap<String, String> param = (HashMap<String, String>) event.getParamAtIndex(0); 
		
			JSONObject json = doPost(
					"http://203.0.113.10/dianxuntong/book/addblacklist",
					param);

			event.addReturnParam(json.getString("status"));
			
			event.setSuccess(true);
		  
		
	}

}
