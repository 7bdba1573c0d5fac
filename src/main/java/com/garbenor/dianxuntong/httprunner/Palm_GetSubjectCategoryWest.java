/*
 * Fetches a list of subject category names from the OA server with an XML GET request and returns
 * them on the event. onEventRun resets the list and sends the request with an eclass value read
 * from a string resource. The parser callbacks then fill the list: parseItem keeps the text of an
 * item field, and endParseElement appends that text when the item element closes.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Palm_GetSubjectCategoryWest extends XMLHttpRunner{
	private List<String> list;
	private HashMap<String, String> mapValues;
	private String item;
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_GetSubjectsCategoryWest)
		{
			list=new ArrayList<String>();
			mapValues=new HashMap<String,String>();
			mapValues.put("eclass", DXTApplication.getApplication().getString(R.string.college_west));
			doGet("http://www.oa-server.example:9099/oa/imAPI/subjectClass.jsp", mapValues,false);
			event.addReturnParam(list);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String item, String value, String curUrl) {
		if(item.equals("item"))
		{
			this.item=value;
		}
	}

	@Override
	protected void endParseElement(String name, String curUrl) {
		if(this.item!=null&&name.equals("item"))
		{
			
			list.add(this.item);
			// Clearing the held text stops a later closing item tag that has no new value from
			// adding the same name twice.
			this.item=null;
		}
		
	}

	@Override
	protected void startParseElement(String name, String curUrl) {
		
	}

	@Override
	protected void startParseDoceument(String curUrl) {
		
	}

}
