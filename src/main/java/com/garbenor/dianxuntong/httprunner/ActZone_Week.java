/*
 * Uses the same XML-to-ExamInfoItem parsing for two events, XML_ActZone_Week and GET_OPEN_IMGES,
 * which differ only in the address requested. Each branch builds a fresh list, fetches, and hands
 * back the list that the callbacks filled. Because items is public, outside code can read the last
 * result. Beyond the common fields, the parser also reads the item id, a new flag and a count, and
 * it accepts either imageUrl or imgUrl.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.ExamInfoItem;

import java.util.ArrayList;
import java.util.List;

public class ActZone_Week extends XMLHttpRunner{
	
	public List<ExamInfoItem>items;
	private ExamInfoItem item;
	@Override
	public void onEventRun(Event event) throws Exception {

		// Events with any other code return without setting success.
		if(event.getEventCode() == DXTEventCode.XML_ActZone_Week){
			items = new ArrayList<ExamInfoItem>();
			doGet("http://www.portal.example/ywtx/im/l_week.html", true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}else if(event.getEventCode() == DXTEventCode.GET_OPEN_IMGES){//获取启动页广告图片
			// A new list on each call keeps the week list and the startup image list from mixing
			// on this shared instance.
			items = new ArrayList<ExamInfoItem>();
			doGet("http://www.portal.example/ywtx/im/startup_pic.html", true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}
	}
	@Override
	protected void startParseDoceument(String arg0) {
		
	}
	@Override
	protected void parseItem(String localName, String value, String arg1) {
		
		if(localName.equals("tit")){
			item.setTit(value);
		}else if(localName.equals("itemId")){
			item.setId(value);
		}else if(localName.equals("summary")){
			item.setSummary(value);
		}else if((localName.equals("imageUrl"))||(localName.equals("imgUrl"))){
			item.setImageUrl(value);
		}else if(localName.equals("addDate")){
			item.setAddDate(value);
		}else if(localName.equals("src")){
			item.setSrc(value);
		}else if(localName.equals("url")){
			item.setUrl(value);
		 }else if (localName.equals("isNew")){
			 item.setIsNew(value);
		 }else if (localName.equals("cnts")){
			 item.setCnts(value);
		 }
	}

@Override
protected void endParseElement(String localName, String arg1) {
	
	// item is null between items, so closing tags outside one are skipped.
	if(item!=null){
		if(localName.equals("item")){
			items.add(item);
			item=null;
			}
	}
}

@Override
protected void startParseElement(String localName, String arg1) {
	
	if(localName.equals("item")){
		item = new ExamInfoItem();
		}
	
}

}
