/*
 * Fetches one fixed XML document and returns its channel elements as a list of TabCircleChildInfo
 * with name, icon and url. parseItem and endParseElement act only when the document URL equals
 * that fixed address. The list is created when the document starts and again at each channels tag,
 * so the returned list holds the channels after the last channels tag.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;

public class Drug_GetSellMethodRunner extends XMLHttpRunner{
	
	private ArrayList<TabCircleChildInfo> list;
	private TabCircleChildInfo item;

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_GetSellMethod){
			doGet("http://www.drugcms.example:9099/portal/cmsxml/xsjn.xml", false);
			event.addReturnParam(list);
			event.setSuccess(true);
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {
		if(dUrl.equals("http://www.drugcms.example:9099/portal/cmsxml/xsjn.xml")){
			list = new ArrayList<TabCircleChildInfo>();
		}
	}

	@Override
	protected void parseItem(String name, String value, String dUrl) {
		if(dUrl.equals("http://www.drugcms.example:9099/portal/cmsxml/xsjn.xml")){
			 if(name.equals("cname")){
				item.setName(value);
			}else if((name.equals("icon"))){
				item.setImgurl(value);
			}else if((name.equals("url"))){
				item.setListUrl(value);
			}
		}
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		if(name.equals("channel")&&dUrl.equals("http://www.drugcms.example:9099/portal/cmsxml/xsjn.xml")){
			list.add(item);
			item = null;
		}
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if(name.equals("channels")){
			list= new ArrayList<TabCircleChildInfo>();
		}else if(name.equals("channel")){
			// item is the current channel; parseItem writes into it, and the closing channel tag
			// appends and clears it.
			item = new TabCircleChildInfo();
		}
	}


}
