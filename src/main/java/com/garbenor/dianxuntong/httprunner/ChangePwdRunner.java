/*
 * Posts a password change built from four string parameters (type, phone, old password and new
 * password). It returns the server status when the reply includes one.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePwdRunner  extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		String type = (String) event.getParamAtIndex(0);
		String mobile = (String)event.getParamAtIndex(1);
		String oldpass=  (String)event.getParamAtIndex(2);
		String newpass = (String)event.getParamAtIndex(3);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("type", type);
		valuesHashMap.put("phone", mobile);
		valuesHashMap.put("oldpass", oldpass);
		valuesHashMap.put("newpass", newpass);
		
		JSONObject jo = doPost("http://203.0.113.10/dianxuntong/user/editpass", valuesHashMap);
		// When status is missing, no return value is added but success is still set, so callers
		// must check how many results came back.
		if (jo.has("status")) {
			event.addReturnParam(jo.getString("status"));
		}
		event.setSuccess(true);
	}
}
