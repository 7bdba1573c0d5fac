/*
 * On XML_Myreport, posts the caller's report map to the OA report handler. When the reply contains
 * 成功, the text after the first "@@" is returned and the event is marked successful.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.dallanix.pop.util.HttpService;

import java.util.HashMap;

public class Postreport extends HttpRunner{
	private HashMap<String,String> mapValues;
	private String result;

	public Postreport(HashMap<String, String> mapValues) {
		this.mapValues=mapValues;
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_Myreport)
		 result=HttpService.sendPOSTRequest("http://www.oa-server.example:9099/oa/servlet/OareportHandler?",mapValues);
		if(result.contains("成功"))
			{
			// Element 1 is the part between the first and second @@, so "成功@@8@@x" gives "8".
			event.addReturnParam(result.split("@@")[1]);
			event.setSuccess(true);
		}
	}
	public void setMap(HashMap<String,String> mapValues) {
		this.mapValues = mapValues;
	}

}
