/*
 * Requests red-dot counters for one owner and the local user as XML and returns them as a list of
 * RedDotInfo. Each "root" element starts a new entry, parseItem fills its counters from child
 * tags, and the "root" end appends it to items, which onEventRun returns after doGet.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.RedDotInfo;
import com.garbenor.im.IMKernel;

import java.util.ArrayList;
import java.util.List;

public class GetRedDotInfoListRunner extends XMLHttpRunner{

	private List<RedDotInfo> items; 
	private RedDotInfo item;
	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.HTTP_GetRedDot){
			items = new ArrayList<RedDotInfo>();
			// Owner id comes from parameter 0 and the user from the local IM account.
			doGet("http://www.app-server.example:9099/ywtx/impage/OA/api/getRedDotInfo.jsp?ownerid="+event.getParamAtIndex(0)+"&user="+IMKernel.getLocalUser(), true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}			
	}

	@Override
	protected void parseItem(String name, String newValue, String dUrl) {
		if(name.equals("oaclient")){
			item.setOaclient(Integer.parseInt(newValue));			
		}else if(name.equals("oaform")){
			item.setOaform(Integer.parseInt(newValue));
		}else if(name.equals("oamission")){
			item.setOamission(Integer.parseInt(newValue));			
		}else if(name.equals("oanotify")){
			item.setOanotify(Integer.parseInt(newValue));
		}else if(name.equals("oaprod")){
			item.setOaprod(Integer.parseInt(newValue));			
		}else if(name.equals("oareport")){
			item.setOareport(Integer.parseInt(newValue));
		}else if(name.equals("oasale")){
			item.setOasale(Integer.parseInt(newValue));			
		}else if(name.equals("oasalerec")){
			item.setOasalerec(Integer.parseInt(newValue));
		}	
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		// The entry is added only when root closes, so all counters inside it are filled first.
		if(item != null && name.equals("root")){
			items.add(item);
			item = null;
		}
			
	}

	@Override
	protected void startParseDoceument(String dUrl) {
			
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if(name.equals("root")){
			item = new RedDotInfo();
		}
			
	}
	
}
