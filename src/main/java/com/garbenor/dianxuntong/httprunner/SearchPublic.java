/*
 * Searches public accounts using keyword, type, offset and size from the event, sent as a GET.
 * Each entry of the reply's list array becomes a ConstractItem. The item list is returned,
 * followed by an HttpPageParam built from the whole reply.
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

public class SearchPublic extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		String k=(String) event.getParamAtIndex(0);
		String type=(String) event.getParamAtIndex(1);
		String datetime_offset=(String) event.getParamAtIndex(2);
		String count=(String) event.getParamAtIndex(3);
		
		HashMap<String, String> value=new HashMap<String, String>();
		value.put("k", k);
		value.put("type", type);
		value.put("offset", datetime_offset);
		value.put("size", count);
		JSONObject jsonObject=doGet("http://203.0.113.10/dianxuntong/book/searchpublic", value);
		JSONArray jsonArray=jsonObject.getJSONArray("list");
		List<ConstractItem> result=new ArrayList<ConstractItem>();
		int length=jsonArray.length();
		for (int i = 0; i < length; i++) {
			ConstractItem item=new ConstractItem(jsonArray.getJSONObject(i));
			// The user id is overwritten with the entry's public_id, so these items are keyed by
			// that field.
			item.setUser_id(jsonArray.getJSONObject(i).getString("public_id"));
			
			// Type "1" maps to contact type 10, and every other value, null included, maps to 9.
			if("1".equals(item.getType()))
				item.setConstractType(10);
			else
				item.setConstractType(9);
			
			result.add(item);
		}
		event.addReturnParam(result);
		event.addReturnParam(new HttpPageParam(jsonObject));
		event.setSuccess(true);
	}

}
