/*
 * Deletes the collection entries selected by the parameter map at index 0 and returns the map's
 * size.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

public class DeleteCollection extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {

		@SuppressWarnings("unchecked")
		HashMap< String, String> map = (HashMap<String, String>) event.getParamAtIndex(0);

		// An empty map uses the overload without parameters instead of passing an empty map.
		if(map.size() == 0){

			doGet("http://203.0.113.10/dianxuntong/user/deletecollect");
		}else{
			doGet("http://203.0.113.10/dianxuntong/user/deletecollect",map);
		}
		
		// The count returned is the number of parameters sent, not a count confirmed by the
		// server.
		event.addReturnParam(map.size());
		event.setSuccess(true);
	}
}
