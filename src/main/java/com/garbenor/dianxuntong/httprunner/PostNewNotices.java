/*
 * On XML_Newnoticesdata, posts the caller's notice map to the OA notify handler. The event is
 * marked successful when the reply contains 操作成功, and nothing is returned on the event.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Customer;
import com.dallanix.pop.util.HttpService;

import java.util.HashMap;

public class PostNewNotices extends HttpRunner{
	private Customer customer;
	private HashMap<String,String> mapValues;
	private String result;
	
	public PostNewNotices (HashMap<String,String> mapValues)
	{
		this.mapValues=mapValues;
	}
	
	@Override
	public void onEventRun(Event event) throws Exception {
		
		if(event.getEventCode()==DXTEventCode.XML_Newnoticesdata){
			
		result=HttpService.sendPOSTRequest("http://www.oa-server.example:9099/oa/servlet/OaNotifyHandler?",mapValues);
		}
		if(result.contains("操作成功"))
		{
			event.setSuccess(true);	
		}
		
	
	}
	/**
	 * Swaps in the map that the next run will post.
	 */
	public void setMap(HashMap<String,String> mapValues) {
		this.mapValues = mapValues;
	}

}
