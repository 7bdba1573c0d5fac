/*
 * Requests a verification code for the phone and type taken from event parameters 0 and 1.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取验证码
 * 
 */
public class GetVerifRunner extends HttpRunner {


	@Override
	public void onEventRun(Event event) throws Exception {
		String phone = (String) event.getParamAtIndex(0);
		String type = (String) event.getParamAtIndex(1);
		
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("phone", phone);
		valuesHashMap.put("type", type);
		JSONObject jo = doGet("http://203.0.113.10/dianxuntong/regist/getcode", valuesHashMap);
		// The status string is returned only if present, so a reply without it still ends as a
		// success with no return value.
		if(jo.has("status")){
			event.addReturnParam(jo.getString("status"));
		}
		event.setSuccess(true);
	}

}
