package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.im.IMKernel;

import java.util.HashMap;

public class GetRedDoitRunner extends  XMLHttpRunner{

	private HashMap<String, Integer> map;
	private Integer value;
	private String key = "all";
	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_Get_Company_Red_Doit){
			map = new HashMap<String, Integer>();
			doGet("http://www.app-server.example:9099/ywtx/impage/OA/api/getRedDotInfoIndex.jsp?user="+IMKernel.getLocalUser(), true);
			event.addReturnParam(map);
			event.setSuccess(true);
		}else if(event.getEventCode() == DXTEventCode.XML_Get_Child_Company_Red_Doit){
			map = new HashMap<String, Integer>();
			doGet("http://www.app-server.example:9099/ywtx/impage/OA/api/getRedDotInfo2.jsp?user="+IMKernel.getLocalUser(), true);
			event.addReturnParam(map);
			event.setSuccess(true);
		}
			
	}

	@Override
	protected void parseItem(String name, String newValue, String dUrl) {
		if(name.equals("ownerid")){
			key = newValue;
		}else if(name.equals("latestid")){
			value = Integer.parseInt(newValue);
		}		
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		if(name.equals("item")){
			map.put(key, value);
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {
		
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		
		
	}

}
