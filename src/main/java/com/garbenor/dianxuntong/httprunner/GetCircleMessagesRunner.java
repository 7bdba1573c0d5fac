/*
 * Posts an offset and size to fetch a page of friend-circle messages and returns three values in
 * order: whether more exist, the offset the server reports, and the parsed CircleMessage list.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.CircleMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCircleMessagesRunner extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		
		// toString accepts an Integer or a String parameter alike, but a null parameter throws.
		String offset = event.getParamAtIndex(0).toString();
		String size = event.getParamAtIndex(1).toString();
		
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("offset", offset);
		valuesHashMap.put("size", size);
		
		JSONObject jsonObject = doPost("http://203.0.113.10/dianxuntong/friend/msglist", valuesHashMap);
		
		// Defaults used when the response omits a key: no more pages and offset 0.
		boolean hasmore=false;
		int reoffset = 0;
		
		if(jsonObject.has("hasmore")){
			hasmore = jsonObject.getBoolean("hasmore");
		}
		
		if(jsonObject.has("offset")){
			reoffset = jsonObject.getInt("offset");
		}
		
		List<CircleMessage> circleMessages=new ArrayList<CircleMessage>();
		
		// A response without list still succeeds, with an empty message list.
		if(jsonObject.has("list")){
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				// The cast expects every entry to be a JSON object; any other kind of entry throws
				// ClassCastException.
				circleMessages.add(new CircleMessage((JSONObject) jsonArray.opt(i)));
			}
		}
		
		event.addReturnParam(hasmore);
		event.addReturnParam(reoffset);
		event.addReturnParam(circleMessages);
		event.setSuccess(true);
		
	}

}
