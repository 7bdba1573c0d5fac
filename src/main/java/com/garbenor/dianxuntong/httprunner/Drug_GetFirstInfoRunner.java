/*
 * Fetches one fixed XML document and collects each channel element into a list of
 * TabCircleChildInfo, which is added to the event. startParseElement opens a new entry on a
 * channel tag, matched case-insensitively. parseItem fills its name, icon and url, and
 * endParseElement appends it on the closing channel tag, matched case-sensitively.
 */
package com.garbenor.dianxuntong.httprunner;

import android.util.Log;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;
import java.util.List;

public class Drug_GetFirstInfoRunner extends XMLHttpRunner {
	private TabCircleChildInfo info;
	private List<TabCircleChildInfo> list = new ArrayList<TabCircleChildInfo>();
	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetDrugFirstInfo) {
			// A new list for each event keeps entries from a previous fetch out of this result.
			list = new ArrayList<TabCircleChildInfo>();
			doGet("http://www.drugcms.example:9099/portal/cmsxml/hyzx.xml", false);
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
		if (name.equalsIgnoreCase("channel")) {
			info = new TabCircleChildInfo();
		}
	}

	@Override
	protected void endParseElement(String name, String docUrl) {
		// info is null outside a channel, so closing tags elsewhere add nothing.
		if (info != null) {
			if (name.equals("channel")) {
				list.add(info);
				info = null;
			}
		}
	}

	@Override
	protected void parseItem(String name, String value, String docUrl) {
		if (name.equals("cname")) {
			info.setName(value);
		}else if ((name.equals("icon"))) {
			info.setImgurl(value);
		}else if ((name.equals("url"))) {
			info.setListUrl(value);
		}
	}
}
