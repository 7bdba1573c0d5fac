/*
 * Requests one page of apps by type, offset and size, and returns the page metadata followed by an
 * AppItem for each entry of the response's list array.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.AppItem;
import com.garbenor.dianxuntong.modle.HttpPageParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAppListRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		
		// Index 0 is the type string, and indexes 1 and 2 are Integer offset and size; a null
		// offset or size throws before any request is sent.
		String type = (String) event.getParamAtIndex(0);
		Integer offset = (Integer) event.getParamAtIndex(1);
		Integer size = (Integer) event.getParamAtIndex(2);
		
		valuesHashMap.put("type", type);
		valuesHashMap.put("offset", offset.toString());
		valuesHashMap.put("size", size.toString());
		
		JSONObject jo = doGet("http://203.0.113.10/dianxuntong/probe/applist", valuesHashMap);
		JSONArray jsonArray = jo.getJSONArray("list");
		
		List<AppItem> appItems=new ArrayList<AppItem>();
		int length = jsonArray.length();
		
		for(int start=0;start<length;start++){
			appItems.add(new AppItem(jsonArray.getJSONObject(start)));
		}
		
		// Callers read the page data as the first return value and the list as the second.
		event.addReturnParam(new HttpPageParam(jo));
		event.addReturnParam(appItems);
		event.setSuccess(true);
		
	}

}
