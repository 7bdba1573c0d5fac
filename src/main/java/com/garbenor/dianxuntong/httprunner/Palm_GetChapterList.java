/*
 * Requests the chapter list for a class and subclass, building PalmChapterTitleInfo objects from
 * <item> elements, each holding PalmChapterChildInfo children from nested <subitem> elements. The
 * three callbacks share the current item, subitems list and subitem fields, opening each on its
 * start tag and closing it on its end tag, while tempCname carries the chapter name down to its
 * children.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.PalmChapterChildInfo;
import com.garbenor.dianxuntong.modle.PalmChapterTitleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Palm_GetChapterList extends XMLHttpRunner{
	private List<PalmChapterTitleInfo> items;
	private PalmChapterTitleInfo item;
	private PalmChapterChildInfo subitem;
	private ArrayList<PalmChapterChildInfo> subitems;
	/**
	 * Name of the item being parsed; set by its name tag and cleared when the item ends.
	 */
	private String tempCname;
	private HashMap<String, String> mapValues;

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_ChapterList){
			mapValues = new HashMap<String, String>();
			String eclass = (String) event.getParamAtIndex(0);
			String subclass = (String) event.getParamAtIndex(1);
			mapValues.put("eclass", eclass);
			mapValues.put("subclass", subclass);
			items = new ArrayList<PalmChapterTitleInfo>();
			doGet("http://www.training-portal.example:9099/ywtx/imAPI/subjectChapterList.jsp", mapValues, true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}
	}
	
	@Override
	protected void parseItem(String parent_tag, String value, String dUrl) {
		// The name tag has to come before the item's <subitems> for children to receive it as
		// their parent; otherwise tempCname is still null from the previous item's end.
		if(parent_tag.equals("name")){
			item.setName(value);
			tempCname = value;
		}else if(parent_tag.equals("showType")){
			item.setShowType(value);
		}else if (parent_tag.equals("subitem")) {
			subitem.setSubitem(value);
		}
	}

	@Override
	protected void endParseElement(String currentTag, String dUrl) {
		// Example: <item><name>Ch1</name><subitems><subitem>1.1</subitem></subitems></item> yields
		// one title "Ch1" whose subitems list holds a child with subitem "1.1" and parent "Ch1".
		if(item != null && currentTag.equals("item")){
			items.add(item);
			item = null;
			tempCname = null;
		}else if(subitem!=null && currentTag.equals("subitem")){
			subitem.setParent(tempCname);
			subitems.add(subitem);
			subitem = null;
		}
		else if(subitems!=null && currentTag.equals("subitems")){
			item.setSubitems(subitems);
			subitems = null;
		}
	}

	@Override
	protected void startParseElement(String currentTag, String dUrl) {
		if(currentTag.equals("item")){
			item = new PalmChapterTitleInfo();
		}
		else if(currentTag.equals("subitem")){
			subitem = new PalmChapterChildInfo();
		}else if(currentTag.equals("subitems")){
			subitems = new ArrayList<PalmChapterChildInfo>();
		}
	}

}
