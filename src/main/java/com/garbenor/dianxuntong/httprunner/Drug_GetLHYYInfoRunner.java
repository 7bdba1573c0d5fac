/*
 * Collects item elements from an XML document into a list of TabCircleChildInfo holding name, rid
 * and url. The URL comes from the constructor; with the no-argument constructor it is null, and a
 * fixed document is fetched instead. onEventRun makes a fresh list, calls doGet, then adds the
 * list to the event, while the element callbacks fill it.
 */
package com.garbenor.dianxuntong.httprunner;

import android.util.Log;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;
import java.util.List;

public class Drug_GetLHYYInfoRunner extends XMLHttpRunner {
	
	private TabCircleChildInfo info;
	private String url;
	private List<TabCircleChildInfo> list = new ArrayList<TabCircleChildInfo>();
	
	public  Drug_GetLHYYInfoRunner(){
		this.url=null;
	}
	public  Drug_GetLHYYInfoRunner(String url){
		this.url=url;
	}

	
	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetLHYY) {
			list = new ArrayList<TabCircleChildInfo>();
			// A null url selects the built-in document; any non-null string, even an empty one, is
			// passed to doGet as is.
			if(url==null){
				doGet("http://www.drugcms.example:9099/portal/impage/cjbyy/disease.xml",false);
			}else{
				doGet(url, false);
			}
			event.addReturnParam(list);
			Log.v("TAG", "success");
			event.setSuccess(true);
		}
	}

	@Override
	protected void startParseDoceument(String docUrl) {
	}

	@Override
	protected void startParseElement(String name, String docUrl) {
		if (name.equalsIgnoreCase("item")) {
			info = new TabCircleChildInfo();
		}
	}

	@Override
	protected void endParseElement(String name, String docUrl) {
		if (info != null) {
			if (name.equals("item")) {
				list.add(info);
				info = null;
			}
		}
	}

	@Override
	protected void parseItem(String name, String value, String docUrl) {
		if (name.equals("name")) {
			info.setName(value);
		}else if ((name.equals("rid"))) {
			info.setRid(value);
		}else if ((name.equals("url"))) {
			info.setListUrl(value);
		}
	}
}
