/*
 * Fetches the caller's group list and turns each entry of the reply's list array into a
 * ConstractItem of type 8, returned as a single list.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.activity.TabConstractActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 拉取群列表
 * 
 * 
 */
public class MyGroupList extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		JSONArray jsonArray_list = doGet("http://203.0.113.10/dianxuntong/group/mygrouplist").getJSONArray(
				"list");
		List<TabConstractActivity.ConstractItem> result = new ArrayList<TabConstractActivity.ConstractItem>();
		        int len=jsonArray_list.length();
		for(int a=0;a<len;a++){
			TabConstractActivity.ConstractItem item = new TabConstractActivity.ConstractItem( jsonArray_list.getJSONObject(a));
			// user_id is overwritten with group_id, so each item is keyed by its group rather than
			// by a user.
			item.setUser_id(jsonArray_list.getJSONObject(a).getString("group_id"));
			item.setConstractType(8);
			result.add(item);
		}
		event.addReturnParam(result);
		event.setSuccess(true);
	}

}
