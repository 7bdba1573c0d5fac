/*
 * Creates a group from five string parameters (name, notice, picture, thumbnail and group members)
 * posted as form fields. It returns the new group_id from the JSON reply. The members arrive as
 * one string at index 4 and are sent as they are.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;

import java.util.HashMap;

import org.json.JSONObject;

public class CreateGroup  extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		String name = (String) event.getParamAtIndex(0);
		String notice = (String) event.getParamAtIndex(1);
		String pic = (String) event.getParamAtIndex(2);
		String thumb_pic = (String) event.getParamAtIndex(3);
		String group_user = (String) event.getParamAtIndex(4);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("name", name);
		values.put("notice", notice);
		values.put("pic",pic);
		values.put("thumb_pic", thumb_pic);
		values.put("group_user", group_user);
		JSONObject jsonobject = doPost("http://203.0.113.10/dianxuntong/group/creategroup", values);
		// getString throws if group_id is absent, so success is then never set.
		event.addReturnParam(jsonobject.getString("group_id"));
		event.setSuccess(true);

	}
}
