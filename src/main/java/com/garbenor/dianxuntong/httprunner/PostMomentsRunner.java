/*
 * Publishes a new mood post from five string parameters read in fixed order: is_public, content,
 * remind, city and pic. They are posted as form fields, and the new mood_id and servertime from
 * the JSON reply are returned in that order.
 */
package com.garbenor.dianxuntong.httprunner;

import android.text.TextUtils;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class PostMomentsRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		
		String is_public=(String) event.getParamAtIndex(0);
		String content=(String) event.getParamAtIndex(1);
		String remind=(String) event.getParamAtIndex(2);
		String city=(String) event.getParamAtIndex(3);
		String pic=(String) event.getParamAtIndex(4);
		HashMap<String, String> valuesHashMap=new HashMap<String, String>();
		valuesHashMap.put("is_public", is_public);
		// Null or empty content, remind and city are left out of the form rather than sent blank,
		// while is_public and pic are put in every case.
		if(!TextUtils.isEmpty(content))
		{
			valuesHashMap.put("content", content);
		}
		if(!TextUtils.isEmpty(remind))
		{
			valuesHashMap.put("remind", remind);
		}
		if(!TextUtils.isEmpty(city))
		{
			valuesHashMap.put("city", city);
		}
		
		valuesHashMap.put("pic", pic);
		
		JSONObject jsonObject=doPost("http://203.0.113.10/dianxuntong/friend/addmood", valuesHashMap);
		
		event.addReturnParam(jsonObject.getString("mood_id"));
		event.addReturnParam(jsonObject.getLong("servertime"));
		
		event.setSuccess(true);
	}
}
