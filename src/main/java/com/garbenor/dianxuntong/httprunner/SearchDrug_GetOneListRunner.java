/*
 * Runs a paged drug search whose reply is XML, using a base URL, a page value and a key taken from
 * the event. These are joined as url+page+"&key="+key, so a base of "...?page=" with page "2" and
 * key "x" requests "...?page=2&key=x". The parser callbacks build one SearchInfoItem per item
 * element, filling its name and url from child fields, and the collected list is returned.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.SearchInfoItem;

import java.util.ArrayList;

public class SearchDrug_GetOneListRunner extends XMLHttpRunner {

	private SearchInfoItem item;
	private ArrayList<SearchInfoItem> items;
	private String url;

	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_GetSerchDrugOneList)
		{
			items=new ArrayList<SearchInfoItem>();
			String url=(String) event.getParamAtIndex(0);
			String page=(String) event.getParamAtIndex(1);
			String key=(String) event.getParamAtIndex(2);
			doGet(url+page+"&key="+key, true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String item, String value, String curUrl) {
		if(item.equals("name"))
		{
			// Name and url fields are expected only inside an item element, where
			// startParseElement has already created this.item.
			this.item.setName(value);
		}else if(item.equals("url"))
		{
			this.item.setUrl(value);
		}
	}

	@Override
	protected void endParseElement(String name, String curUrl) {
		if(this.item!=null&&name.equals("item"))
		{
			
			items.add(this.item);
			this.item=null;
		}
	}

	@Override
	protected void startParseDoceument(String curUrl) {
		
		
	}

	@Override
	protected void startParseElement(String name, String curUrl) {
		if(name.equals("item"))
		{
			this.item=new SearchInfoItem();
		}
		if(name.equals("items"))
		{
			// An items element replaces the list, so the event receives the list started by the
			// last items element.
			this.items=new ArrayList<SearchInfoItem>();
		}
		
	}


}
