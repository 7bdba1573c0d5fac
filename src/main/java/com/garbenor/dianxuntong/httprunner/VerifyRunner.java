/*
 * Sends the phone, verification type and code to the verifycode endpoint and returns the reply's
 * status string when it is present.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class VerifyRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		String phone = (String) event.getParamAtIndex(0);	   //  电话
		String type = (String) event.getParamAtIndex(1);	   //   验证类型
		String code = (String) event.getParamAtIndex(2);	   //   code
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("phone", phone); 
		valuesHashMap.put("type", type);
		valuesHashMap.put("code", code);
		JSONObject jo = doPost("http://203.0.113.10/dianxuntong/regist/verifycode", valuesHashMap);  //   后台路径
		// Success only means the request completed. The returned status is missing when the reply
		// has no status key.
		if (jo.has("status"))
			event.addReturnParam(jo.getString("status"));
		event.setSuccess(true);
	}
   
}
