/*
 * Posts account and pass to the login endpoint and returns the User followed by three flags from
 * the reply.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登入
 * 
 * 
 */
public class LoginRunner extends HttpRunner {
	@Override
	public void onEventRun(Event event) throws Exception {
		String account = (String) event.getParamAtIndex(0);
		String pass = (String) event.getParamAtIndex(1);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("account", account);
		valuesHashMap.put("pass", pass);
		JSONObject jo = doPost("http://203.0.113.10/dianxuntong/regist/login", valuesHashMap);

		User user = new User(jo);
		event.addReturnParam(user);
		// The return order is User, is_receive_all, is_open_voice, is_open_shake. getBoolean
		// throws if a key is missing, which aborts before setSuccess.
		event.addReturnParam(jo.getBoolean("is_receive_all"));
		event.addReturnParam(jo.getBoolean("is_open_voice"));
		event.addReturnParam(jo.getBoolean("is_open_shake"));
		event.setSuccess(true);
	}
}
