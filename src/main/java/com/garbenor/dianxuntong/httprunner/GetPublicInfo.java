/*
 * Fetches a public account's details by id as JSON and returns eleven strings in a fixed order:
 * name, pic, sign, info, is_receive, two_code, is_attention, code, im_id, is_force, is_black.
 * Callers read them by position.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class GetPublicInfo extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		String public_id = (String) event.getParamAtIndex(0);
		HashMap<String, String> value_map = new HashMap<String, String>();
		value_map.put("public_id", public_id);
		JSONObject jo = doGet("http://203.0.113.10/dianxuntong/book/publicinfo", value_map);
		String name = jo.getString("name");
		String pic = jo.getString("pic");
		String sign = jo.getString("sign");
		String info = jo.getString("info");
		String is_receive = jo.getString("is_receive");
		// two_code and is_black are optional: when absent, null is still added at their position
		// so later indices do not shift. The other keys use getString, which throws JSONException
		// if a key is missing, so success is never set in that case.
		String two_code = null;
		if(jo.has("two_code")){
			two_code = jo.getString("two_code");
		}
		String is_attention = jo.getString("is_attention");
		String code = jo.getString("code");
		String im_id = jo.getString("im_id");
		String is_force = jo.getString("is_force");
		String is_black = null;
		if(jo.has("is_black")){
			is_black = jo.getString("is_black");
		}
		event.addReturnParam(name);
		event.addReturnParam(pic);
		event.addReturnParam(sign);
		event.addReturnParam(info);
		event.addReturnParam(is_receive);
		event.addReturnParam(two_code);
		event.addReturnParam(is_attention);
		event.addReturnParam(code);
		event.addReturnParam(im_id);
		event.addReturnParam(is_force);
		event.addReturnParam(is_black);
		event.setSuccess(true);
	}

}
