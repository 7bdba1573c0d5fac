/*
 * Fetches an exam-info page and turns each <item> element into an ExamInfoItem returned as a list
 * on the event. startParseElement opens a new item, parseItem copies child text into it by tag
 * name, and endParseElement appends it and clears it, so the callbacks depend on start, children
 * and end arriving in that order.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.ExamInfoItem;

import java.util.ArrayList;
import java.util.List;

public class Palm_ExamInfoCommons extends XMLHttpRunner{
	
	private ExamInfoItem item;
	private List<ExamInfoItem> items;

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_ExamInfo_Commons){
			// Reset for each event so items from an earlier request are not returned again.
			items = new ArrayList<ExamInfoItem>();
			doGet("http://www.training-portal.example:8099/ywtx/im/exam_commons.html", true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}
	}
	
	@Override
	protected void parseItem(String parent_tag, String value, String dUrl) {
		// Tags other than these six are ignored; any of them arriving outside an <item> would find
		// item null.
		if(parent_tag.equals("tit")){
			item.setTit(value);
		}else if(parent_tag.equals("summary")){
			item.setSummary(value);
		}else if(parent_tag.equals("imageUrl")){
			item.setImageUrl(value);
		}else if(parent_tag.equals("addDate")){
			item.setAddDate(value);
		}else if(parent_tag.equals("src")){
			item.setSrc(value);
		}else if(parent_tag.equals("url")){
			item.setUrl(value);
		}
	}

	@Override
	protected void endParseElement(String currentTag, String dUrl) {
		if(item != null && currentTag.equals("item")){
			items.add(item);
			item = null;
		}
	}

	@Override
	protected void startParseElement(String currentTag, String dUrl) {
		if(currentTag.equals("item")){
			item = new ExamInfoItem();
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {
	}

}
