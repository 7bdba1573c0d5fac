/*
 * Fetches a page of collected items filtered by k and type and returns the Collection list
 * followed by the page metadata, the reverse of the order the app list runner uses.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.Collection;
import com.garbenor.dianxuntong.modle.HttpPageParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCollect extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {

		// All four parameters must be Strings; offset and size are cast rather than converted, so
		// passing an Integer throws.
		String k=(String) event.getParamAtIndex(0);
		String type= (String) event.getParamAtIndex(1);
		String offset= (String) event.getParamAtIndex(2);
		String size=(String) event.getParamAtIndex(3);
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("k",k);
		map.put("type", type);
		map.put("offset",offset);
		map.put("size",size);
		
		JSONObject jsonObject = doGet("http://203.0.113.10/dianxuntong/user/collect", map);
		// getJSONArray throws if list is missing, so the event then fails instead of returning an
		// empty page.
		JSONArray jsonArray = jsonObject.getJSONArray("list");

		List<Collection> lists = new ArrayList<Collection>();
		int length = jsonArray.length();
		for (int n = 0; n < length; n++) {
			lists.add(new Collection(jsonArray.getJSONObject(n)));
		}
		
		event.addReturnParam(lists);
		event.addReturnParam(new HttpPageParam(jsonObject));
		event.setSuccess(true);

	}

}
