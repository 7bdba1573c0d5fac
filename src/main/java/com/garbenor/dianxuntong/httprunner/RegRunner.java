/*
 * Registers a user from nine string parameters read from the event in fixed order. They are posted
 * under form keys with the same names, and a User built from the JSON reply is returned as the
 * single result.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.User;

import java.util.HashMap;

import org.json.JSONObject;

public class RegRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		//用户注册
		String type=(String) event.getParamAtIndex(0);
		String third_party=(String) event.getParamAtIndex(1);
		String phone=(String) event.getParamAtIndex(2);
		String pass=(String) event.getParamAtIndex(3);
		String name=(String) event.getParamAtIndex(4);
		String pic=(String) event.getParamAtIndex(5);
		String thumb_pic=(String) event.getParamAtIndex(6);
		String sex=(String) event.getParamAtIndex(7);
		String role=(String) event.getParamAtIndex(8);
		
		
		
		// Unlike the mood post, every field is put without an empty check. The caller's parameter
		// order at indexes 0 to 8 must match these keys, or values land under the wrong names.
		HashMap<String, String> valuesHashMap=new HashMap<String, String>();
		valuesHashMap.put("type", type);
		valuesHashMap.put("third_party", third_party);
		valuesHashMap.put("phone", phone);
		valuesHashMap.put("pass", pass);
		valuesHashMap.put("name", name);
		valuesHashMap.put("pic", pic);
		valuesHashMap.put("thumb_pic", thumb_pic);
		valuesHashMap.put("sex", sex);
		valuesHashMap.put("role", role);
		
		JSONObject jsonObject=doPost("http://203.0.113.10/dianxuntong/regist/reg", valuesHashMap);
		
		// Any reading of user fields out of the reply happens in the User constructor.
		User user=new User(jsonObject);
		
		event.addReturnParam(user);
		event.setSuccess(true);
	}

}
