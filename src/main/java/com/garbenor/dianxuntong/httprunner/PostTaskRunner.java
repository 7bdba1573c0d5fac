/*
 * On XML_Newtaskdata, posts the caller's task map to the OA mission handler. A reply containing
 * 操作成功 marks the event successful, and if the reply also carries "@@", the text after the first
 * separator is returned as well.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.dallanix.pop.util.HttpService;

import java.util.HashMap;

public class PostTaskRunner extends HttpRunner {
	private HashMap<String,String> mapValues;
	private String result;
	public PostTaskRunner(HashMap<String, String> mapValues) {
		this.mapValues=mapValues;
	}
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_Newtaskdata)
			result=HttpService.sendPOSTRequest("http://www.oa-server.example:9099/oa/servlet/OaMissionHandler?",mapValues);
		if(result.contains("操作成功"))
		{
			/**
			 * 无附件时返回值不带@@
			 */
			if(result.contains("@@"))
			{
			event.addReturnParam(result.split("@@")[1]);
			event.setSuccess(true);
			}else
			{
				event.setSuccess(true);
			}
		}
	}
	public void setMap(HashMap<String,String> mapValues) {
		this.mapValues = mapValues;
	}
}
