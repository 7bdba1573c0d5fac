/*
 * Fetches the XML document whose URL is the event's first parameter and turns every channel or
 * item element into a TabCircleChildInfo in one list added to the event. Both tag names are
 * handled alike. Paired field names (cname or tit, icon or imageUrl) map to the same setter, so
 * either document layout yields the same objects.
 */
package com.garbenor.dianxuntong.httprunner;

import android.util.Log;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;
import java.util.List;

public class Drug_GetMoreChildRunner extends XMLHttpRunner {
	
	private TabCircleChildInfo info;
	private String url;
	private List<TabCircleChildInfo> list=new ArrayList<TabCircleChildInfo>();

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_GetMoreChild){
			Log.v("DXTEventCode.XML_GetMoreChild","success");
			// The parameter is cast to String; a value of another type fails the cast.
			url=(String) event.getParamAtIndex(0);
			list=new ArrayList<TabCircleChildInfo>();
			doGet(url, false);
			event.addReturnParam(list);
			event.setSuccess(true);
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if(name.equals("channel")||name.equals("item")){
			info=new TabCircleChildInfo();
		}
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		if(info!=null&&(name.equals("item")||name.equals("channel"))){
			list.add(info);
			info=null;
		}
	}

	@Override
	protected void parseItem(String name, String value, String dUrl) {
		if(name.equals("itemId")){
			// itemId must parse as an int; parseInt throws on empty or non-numeric text.
			info.setRecentNewsId(Integer.parseInt(value));
		}else if(name.equals("cname")){
			info.setName(value);
		}else if(name.equals("tit")){
			info.setName(value);
		}else if(name.equals("icon")){
			info.setImgurl(value);
		}else if(name.equals("imageUrl")){
			info.setImgurl(value);
		}else if(name.equals("url")){
			info.setListUrl(value);
		}
	}

}
