/*
 * On XML_Newaudit, posts the caller's form map to the OA form handler. If the reply contains 操作成功,
 * it returns the text after the first "@@" and marks the event successful.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.dallanix.pop.util.HttpService;

import java.util.HashMap;

public class PostAuditRunner extends HttpRunner{
	private HashMap<String,String> mapValues;
	private String result;
	
	public PostAuditRunner(HashMap<String, String> mapValues) {
		this.mapValues=mapValues;
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_Newaudit)
		 result=HttpService.sendPOSTRequest("http://www.oa-server.example:9099/oa/servlet/OaFormHandler?",mapValues);
		if(result.contains("操作成功"))
			{
			// For a reply such as "操作成功@@42", split gives ["操作成功", "42"], so "42" is returned.
			event.addReturnParam(result.split("@@")[1]);
			event.setSuccess(true);
			}
	}
	public void setMap(HashMap<String,String> mapValues) {
		this.mapValues = mapValues;
	}

}
