/*
 * On XML_Saleoa, submits a sale record, and the constructor's type chooses the endpoint: "0" goes
 * to the sale handler, and any other value, null included, goes to the sale-record handler. On
 * success, the second part of the reply is returned.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.dallanix.pop.util.HttpService;

import java.util.HashMap;

public class PostSlaeRunner extends HttpRunner{
	
	private HashMap<String,String> mapValues;
	private String result;
	private String type;
	
	public PostSlaeRunner(HashMap<String,String> mapValues,String type)
	{
		this.mapValues=mapValues;
		this.type=type;
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_Saleoa)
		{
			if("0".equals(type))
			{
			result=HttpService.sendPOSTRequest("http://www.oa-server.example:9099/oa/servlet/OaSaleHandler?",mapValues);
			}
			else
			{
			result=HttpService.sendPOSTRequest("http://www.oa-server.example:9099/oa/servlet/OaSaleRecHandler?",mapValues);
				
			}
		}
		if(result.contains("操作成功"))
		{
			if("0".equals(type))
			{
			// Type "0" replies are split on "@", so "操作成功@17" returns "17", while other replies
			// are split on "::".
			event.addReturnParam(result.split("@")[1]);
			}else
			{
			event.addReturnParam(result.split("::")[1]);
			}
			event.setSuccess(true);	
		}
		else if(result.contains("已生成报表"))
		{
		event.addReturnParam("已生成报表");
		}
	}
	public void setMap(HashMap<String,String> mapValues) {
		this.mapValues = mapValues;
	}

}
