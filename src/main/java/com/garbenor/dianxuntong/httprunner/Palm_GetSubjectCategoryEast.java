/*
 * Fetches the subject classes for the east college and returns their names as a list of strings,
 * one per <item> element. parseItem stores the item text, and endParseElement appends it and then
 * clears it.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Palm_GetSubjectCategoryEast extends XMLHttpRunner{
	private List<String> list;
	private String item;
	private HashMap<String, String> mapValues;
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetSubjectsCategoryEast){
			list = new ArrayList<String>();
			mapValues = new HashMap<String, String>();
			// The eclass value is read from the college_east string resource through the
			// application context, not from an event parameter.
			mapValues.put("eclass", DXTApplication.getApplication().getString(R.string.college_east));
			doGet("http://www.training-portal.example:9099/ywtx/imAPI/subjectClass.jsp", mapValues, false);
			event.addReturnParam(list);
			event.setSuccess(true);
		}
	}
	
	@Override
	protected void parseItem(String parent_tag, String value, String dUrl) {
		if(parent_tag.equals("item")){
			item = value;
		}
	}

	@Override
	protected void endParseElement(String currentTag, String dUrl) {
		// Because item is cleared after each add, an <item> whose text never reaches parseItem
		// leaves item null and adds nothing.
		if(item != null && currentTag.equals("item")){
			list.add(item);
			item = null;
		}
	}

	@Override
	protected void startParseElement(String currentTag, String dUrl) {
	}
	
	@Override
	protected void startParseDoceument(String dUrl) {
	}

}
