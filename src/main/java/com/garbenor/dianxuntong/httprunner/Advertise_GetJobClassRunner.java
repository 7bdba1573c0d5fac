/*
 * Downloads the job category list as XML and returns it as NameObjects. Within each channel
 * element, cname is remembered and the following url tag builds a NameObject from the url value
 * and that name. Closing the channel adds it to the list, which is created when channels opens.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.core.NameObject;

import java.util.ArrayList;
import java.util.List;

public class Advertise_GetJobClassRunner extends XMLHttpRunner {

	private List<NameObject> list;
	private NameObject item;
	private String name;
	@Override
	protected void startParseDoceument(String arg0) {

	}

	@Override
	protected void parseItem(String localName, String value, String arg0) {
		
		if(localName.equals("cname")){
			// Held until the url tag arrives, so cname must come before url within a channel.
			name = value;
		}else if (localName.equals("url")) {
			item = new NameObject(value, name);
			// Reset so that a channel lacking cname gets a null name instead of the previous
			// channel's name.
			name = null;
		}
	}

	@Override
	protected void endParseElement(String localName, String arg0) {
		
		if(localName.equals("channel")){
			list.add(item);
			item = null;
		}
	}

	@Override
	protected void startParseElement(String localName, String arg0) {
		
		if(localName.equals("channels")){
			list = new ArrayList<NameObject>();
		}
	}
	@Override
	public void onEventRun(Event event) throws Exception {
		String url = "http://www.portal.example:9099/ywtx/imAPI/postype.jsp";
		doGet(url,false);
		
		// If no channels element was parsed, list is not recreated, and whatever it held before is
		// returned.
		event.addReturnParam(list);
		event.setSuccess(true);
	}
}
