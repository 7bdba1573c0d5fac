/*
 * On XML_Newcommodityone, posts the caller's sale-detail map to the OA sale-detail handler. The
 * event is marked successful only when the reply text contains "true", and no reply data is
 * returned.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.dallanix.pop.util.HttpService;

import java.util.HashMap;

public class PostCommodityRunner extends HttpRunner{
	private String result;
	private HashMap<String,String> mapValues;
	
	public PostCommodityRunner(HashMap<String,String> mapValues)
	{
		this.mapValues=mapValues;
	}
	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_Newcommodityone)
	{
	result=HttpService.sendPOSTRequest("http://www.oa-server.example:9099/oa/servlet/OaSaleDetailHandler?",mapValues);
	}
	if(result.contains("true"))
		{
		event.setSuccess(true);
		}
	}
	
	/**
	 * Replaces the map sent by the next run, so one runner can be reused for several submissions.
	 */
	public void setMap(HashMap<String,String> mapValues) {
		this.mapValues = mapValues;
	}

}
