/*
 * Posts the form map from the event's first parameter to the edit-group endpoint and marks the
 * event successful without reading the reply.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

public class EditGroup extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception { 

		HashMap<String, String> param = (HashMap<String, String>) event.getParamAtIndex(0); 
		
			doPost("http://203.0.113.10/dianxuntong/group/editgroup",param);
			
			event.setSuccess(true);
		  
		
	}

}
