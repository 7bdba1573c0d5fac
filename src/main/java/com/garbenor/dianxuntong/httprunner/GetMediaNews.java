/*
 * Fetches the media channel list and returns one MediaNews per "item", with id, icon, name and
 * url.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.MediaNews;

import java.util.ArrayList;
import java.util.List;

public class GetMediaNews extends XMLHttpRunner {

	private MediaNews item;
	private List<MediaNews> items;

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_Get_Media){
			items=new ArrayList<MediaNews>();
			item=new MediaNews();
			doGet("http://www.oa-host.example:9099/ywtx/cmsxml/channelList3.0.xml", true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String tag, String s, String dUrl) {
		if(tag.equals("id")){
			// The parsed id is shifted down by 110, so "115" is stored as 5; a non-numeric id
			// throws NumberFormatException.
			item.setId(Integer.parseInt(s)-110);
		}else if(tag.equals("icon")){
			item.setIcon(s);
		}else if(tag.equals("name")){
			item.setName(s);
		}else if(tag.equals("url")){
			item.setUrl(s);
		}
		
	}

	@Override
	protected void endParseElement(String tag, String dUrl) {
		if(item!=null&&tag.equals("item")){
			items.add(item);
			item=null;
		}
		
	}

	@Override
	protected void startParseDoceument(String dUrl) {
		
		
	}

	@Override
	protected void startParseElement(String tag, String dUrl) {
		if(tag.equals("item")){
			item=new MediaNews();
		}
		if(tag.equals("items")){
			// Each "items" start replaces the list; since the return param is added after doGet,
			// the caller gets the list started at the last "items" element.
			items=new ArrayList<MediaNews>();
		}
		
	}

}
