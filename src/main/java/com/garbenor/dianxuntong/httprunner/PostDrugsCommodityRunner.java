/*
 * On XML_Newdrugscommodityone, posts the caller's map to the OA sale-record product handler. The
 * event is marked successful when the reply contains "true", and no reply data is returned.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.dallanix.pop.util.HttpService;

import java.util.HashMap;

public class PostDrugsCommodityRunner extends HttpRunner{
	
	private String result;
	private HashMap<String,String> mapValues;
	
	public PostDrugsCommodityRunner(HashMap<String,String> mapValues)
	{
		this.mapValues=mapValues;
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_Newdrugscommodityone)
	{
			result=HttpService.sendPOSTRequest("http://www.oa-server.example:9099/oa/servlet/OaSaleRecProdHandler?",mapValues);
	}
	// This is a substring test, so a reply containing "true" anywhere counts as success.
	if(result.contains("true"))
		{
		event.setSuccess(true);
		}
	}
	
	public void setMap(HashMap<String,String> mapValues) {
		this.mapValues = mapValues;
	}

}
