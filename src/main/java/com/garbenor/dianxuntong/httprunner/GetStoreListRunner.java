/*
 * Queries the store list by map bounds or location with distance and paging, and returns page info
 * followed by the list of StoreItem. Parameters 0 to 4 are strings sent as given; 5 to 7 are
 * optional integers. Each element of the response's "list" array becomes one StoreItem, while the
 * page info is read from the same top-level object.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.HttpPageParam;
import com.garbenor.dianxuntong.modle.StoreItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStoreListRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		HashMap<String, String> valuesMap = new HashMap<String, String>();
		String is_map = (String) event.getParamAtIndex(0);
		String left = (String) event.getParamAtIndex(1);
		String right = (String) event.getParamAtIndex(2);
		String lat = (String) event.getParamAtIndex(3);
		String lng = (String) event.getParamAtIndex(4);
		// The casts throw ClassCastException if a caller passes another type at these positions.
		Integer distance = (Integer) event.getParamAtIndex(5);
		Integer offset = (Integer) event.getParamAtIndex(6);
		Integer size = (Integer) event.getParamAtIndex(7);
		valuesMap.put("is_map", is_map);
		valuesMap.put("left", left);
		valuesMap.put("right", right);
		valuesMap.put("lat", lat);
		valuesMap.put("lng", lng);
		// A null integer leaves its key out of the request instead of sending a value.
		if(distance != null)valuesMap.put("distance", distance.toString());
		if(offset != null)valuesMap.put("offset", offset.toString());
		if(size != null)valuesMap.put("size", size.toString());
		JSONObject jsonObject = doGet("http://203.0.113.10/dianxuntong/probe/storelist",valuesMap);
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		List<StoreItem> storelist = new ArrayList<StoreItem>();
		int len = jsonArray.length();
		for(int i=0;i<len;i++){
			storelist.add(new StoreItem(jsonArray.getJSONObject(i)));
		}
		HttpPageParam page_info = new HttpPageParam(jsonObject);
		// Page info is added first, so callers read it at return index 0 and the store list at
		// index 1.
		event.addReturnParam(page_info);
		event.addReturnParam(storelist);
		event.setSuccess(true);
	}

}
