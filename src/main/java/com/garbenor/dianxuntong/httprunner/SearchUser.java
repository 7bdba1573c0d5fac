/*
 * Searches users by keyword, with offset and size from event parameters 0 to 2, by posting them to
 * the search endpoint. Each entry of the reply's list array becomes a ConstractItem, and the
 * method returns that list followed by an HttpPageParam built from the whole reply.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.modle.HttpPageParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUser extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		
		String k=(String) event.getParamAtIndex(0);
		String datetime_offset=(String) event.getParamAtIndex(1);
		String count=(String) event.getParamAtIndex(2);
		HashMap<String, String> valus=new HashMap<String, String>();
		valus.put("k", k);
		valus.put("offset", datetime_offset);
		valus.put("size", count);
		JSONObject jsonObject=doPost("http://203.0.113.10/dianxuntong/book/search", valus);
		
		JSONArray jsonArray=jsonObject.getJSONArray("list");
		
		int leng=jsonArray.length();
		List<ConstractItem> users=new ArrayList<ConstractItem>();
		for (int i = 0; i < leng; i++) {
			// Unlike the public search, items keep the id and type that ConstractItem reads from
			// each entry.
			users.add(new ConstractItem(jsonArray.getJSONObject(i)));
		}
		
		event.addReturnParam(users);
		
		event.addReturnParam(new HttpPageParam(jsonObject));
		event.setSuccess(true);
		
		
	}

}
