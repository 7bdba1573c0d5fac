/*
 * Posts user_id with version 2 to the user-info endpoint and copies each key the JSON reply
 * contains into a UserPersonalData. Keys the reply lacks leave the object's own defaults in place.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.UserPersonalData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取用户
 * 
 *
 */
public class GetUserInfoRunner extends HttpRunner{
	@Override
	public void onEventRun(Event event) throws Exception {
		UserPersonalData userdate=new UserPersonalData();
		String user_id = (String) event.getParamAtIndex(0);
		HashMap<String, String> valuesHashMap = new HashMap<String, String>();
		valuesHashMap.put("user_id", user_id);
		valuesHashMap.put("version", "2");
		JSONObject jo=doPost("http://203.0.113.10/dianxuntong/user/userinfo", valuesHashMap);
		// Each has() check lets a partial reply succeed instead of failing on an absent key.
		if(jo.has("pic")){
			userdate.setHeadpicture(jo.getString("pic"));
		}
		if(jo.has("realname")){
			userdate.setRealname(jo.getString("realname"));
		}
		if(jo.has("name")){
			userdate.setName(jo.getString("name"));
		}
		// Unlike education, sex has no empty-string guard, so an empty value throws and the event
		// never reaches setSuccess.
		if(jo.has("sex")){
			userdate.setSex(jo.getInt("sex"));
		}
		if(jo.has("two_code")){
			userdate.setTwo_code(jo.getString("two_code"));
		}
		// An empty string maps to 0 rather than reaching getInt, which would throw on it. Example:
		// "" gives 0, while "3" or 3 gives 3, since org.json's getInt also parses numeric strings.
		// store_type and store_attr follow the same rule.
		if(jo.has("education")){
			if(jo.getString("education").equals("")){
				userdate.setEducation(0);
			}else{
				userdate.setEducation(jo.getInt("education"));
			}
		}
		if(jo.has("phone")){
			userdate.setPhone(jo.getString("phone"));
		}
		if(jo.has("email")){
			userdate.setEmail(jo.getString("email"));
		}
		if(jo.has("store_post")){
			userdate.setStore_post(jo.getString("store_post"));
		}
		if(jo.has("store_type")){
			if(jo.getString("store_type").equals("")){
				userdate.setStore_type(0);
			}else{
				userdate.setStore_type(jo.getInt("store_type"));
			}
		}
		if(jo.has("store_name")){
			userdate.setStore_name(jo.getString("store_name"));
		}
		if(jo.has("store_attr")){
			if(jo.getString("store_attr").equals("")){
				userdate.setStore_attr(0);
			}else{
				userdate.setStore_attr(jo.getInt("store_attr"));
			}
		}
		if(jo.has("store_counter")){
			userdate.setStore_counter(jo.getString("store_counter"));
		}
		if(jo.has("area")){
			userdate.setArea(jo.getString("area"));
		}
		if(jo.has("sign")){
			userdate.setSign(jo.getString("sign"));
		}
		event.addReturnParam(userdate);
		event.setSuccess(true);
	}
	
}
