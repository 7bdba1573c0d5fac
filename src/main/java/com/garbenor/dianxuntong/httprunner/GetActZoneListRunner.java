/*
 * Fetches one of four XML feeds, chosen by the event code, and returns the parsed entries as a
 * list of ExamInfoItem. onEventRun resets items, calls doGet, then adds the list as the event's
 * only return value and marks success. The element callbacks build one ExamInfoItem per item
 * element: the start callback creates it, parseItem copies known child values into it, and the end
 * callback appends it to items. Event codes other than these four leave the event untouched.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.ExamInfoItem;

import java.util.ArrayList;
import java.util.List;

public class GetActZoneListRunner extends XMLHttpRunner{
	private ExamInfoItem item;
	/**
	 * Public so that the subclass for earlier activities can reset and return the same list with
	 * its own feed.
	 */
	public List<ExamInfoItem> items;
	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetActZoneList){
			// A new list per event keeps entries from an earlier run of this runner out of the
			// result.
			items = new ArrayList<ExamInfoItem>();
			
			doGet("http://www.portal.example/ywtx/mobile/currentEvent.html",true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}else if(event.getEventCode() == DXTEventCode.XML_GetEveryoneLike){
			items = new ArrayList<ExamInfoItem>();
			
			doGet("http://www.portal.example/ywtx/im/newsRecommend.html",true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}else if(event.getEventCode() == DXTEventCode.XML_GetTeachers){
			items = new ArrayList<ExamInfoItem>();
			doGet("http://www.portal.example/ywtx/im/lectureRoom.html",true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}else if(event.getEventCode() == DXTEventCode.XML_GetActNum){
			items = new ArrayList<ExamInfoItem>();
			doGet("http://www.portal.example:9099/ywtx/impage/act/api/getEventCntList.jsp",true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String name, String value, String tag) {
		// Child names not listed are ignored; item must be non-null here, which holds only between
		// the start and end of an item element.
		if(name.equals("tit")){	item.setTit(value);}
		else if(name.equals("url")){item.setUrl(value);}
		else if(name.equals("imgUrl")){item.setImageUrl(value);}
		else if(name.equals("isNew")){item.setIsNew(value);}
		else if(name.equals("src")){item.setSrc(value);}
		else if(name.equals("itemId")){item.setId(value);}
		else if(name.equals("endDate")){item.setEndDate(value);}
		else if(name.equals("cnts")){item.setCnts(value);}
	}

	@Override
	protected void endParseElement(String name, String tag) {
		// Clearing item after adding it stops a second closing item tag from adding the same
		// object again.
		if(item != null && name.equals("item")){
			items.add(item);
			item = null;
		}
	}

	@Override
	protected void startParseElement(String name, String tag) {
		if(name.equals("item")){
			item = new ExamInfoItem();
		}
	}

	@Override
	protected void startParseDoceument(String tag) {
		
	}

}
