/*
 * Handles three events that each return one string: a remark taken from the "qualification" tag of
 * an XML response, or the raw body returned by a POST to either a fixed upload address or a
 * caller-supplied URL. The result field is shared between parseItem, which sets it during parsing,
 * and onEventRun, which returns it.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.dallanix.pop.util.HttpService;

public class GetStringRunner extends  XMLHttpRunner{

	private String result;

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_Get_Remark){
			doGet("http://www.app-server.example:9099/ywtx/impage/OA/api/getOaPermitRemark.jsp?pubid="+event.getParamAtIndex(0),true);
			// Returns whatever parseItem last stored in result, since only that callback sets it
			// on this path.
			event.addReturnParam(result);
			event.setSuccess(true);
		}else if(event.getEventCode() == DXTEventCode.XML_Get_Up_Load_Pic){
			result=HttpService.sendPOSTRequest("http://www.app-server.example:9099/ywtx/impage/OA/api/getOaUpLoadPic.jsp?ownerid="+event.getParamAtIndex(0)+"&user="+event.getParamAtIndex(1),null);
			event.addReturnParam(result);
			event.setSuccess(true);
		}else if(event.getEventCode() == DXTEventCode.XML_Get_String){
			// The full target URL comes from parameter 0.
			result=HttpService.sendPOSTRequest((String) event.getParamAtIndex(0), null);
			event.addReturnParam(result);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String name, String newValue, String dUrl) {
		if(name.equals("qualification")){
			result =newValue;
		}
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
			
	}

	@Override
	protected void startParseDoceument(String dUrl) {
		
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
	}
	
}
