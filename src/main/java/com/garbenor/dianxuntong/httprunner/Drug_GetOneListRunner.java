/*
 * Serves several event codes by fetching a page as text and handing it to DrugOneListParser, whose
 * result is added to the event. Two codes take the page URL from the event's first parameter. Two
 * recommendation codes share a fixed URL with the first parameter appended as the user query
 * value. One code uses a fixed URL with no parameter. The element callbacks are empty; parsing
 * here is done by DrugOneListParser.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;

import java.util.ArrayList;

public class Drug_GetOneListRunner extends XMLHttpRunner{
	
	private DrugCircleInfoItem item;
	private ArrayList<DrugCircleInfoItem> list;
	private String url;

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode()==DXTEventCode.XML_GetDrugOneList){
			list=new ArrayList<DrugCircleInfoItem>();
			url=(String)event.getParamAtIndex(0);
			// doGet is called with true and its returned text is used; getStringStream wraps that
			// text as a stream for the parser.
			String ret=doGet(url, true);
			DrugOneListParser doParser=new DrugOneListParser(getStringStream(ret, true));
			event.addReturnParam(doParser.getParseResult());
			event.setSuccess(true);
		}else if(event.getEventCode()==DXTEventCode.XML_GetSingleDrugOneList){
			list=new ArrayList<DrugCircleInfoItem>();
			url=(String)event.getParamAtIndex(0);
			String ret=doGet(url, true);
			DrugOneListParser doParser=new DrugOneListParser(getStringStream(ret, true));
			event.addReturnParam(doParser.getParseResult());
			event.setSuccess(true);
		}else if(event.getEventCode()==DXTEventCode.XML_Get_Guess_You_Like||
				 event.getEventCode()==DXTEventCode.XML_Get_DXT_NEWS){
			list=new ArrayList<DrugCircleInfoItem>();
			String ret=doGet("http://www.drugcms.example/portal/im/indexRecommend.html?user="+event.getParamAtIndex(0), true);
			DrugOneListParser doParser=new DrugOneListParser(getStringStream(ret, true));
			event.addReturnParam(doParser.getParseResult());
			event.setSuccess(true);
		}else if(event.getEventCode()==DXTEventCode.XML_GetEveryoneLike){
			list=new ArrayList<DrugCircleInfoItem>();
			String ret=doGet("http://www.drugcms.example/portal/im/newsRecommend.html", true);
			DrugOneListParser doParser=new DrugOneListParser(getStringStream(ret, true));
			event.addReturnParam(doParser.getParseResult());
			event.setSuccess(true);
		}
	}

	@Override
	protected void startParseDoceument(String dUrl) {
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
	}

	@Override
	protected void parseItem(String name, String value, String dUrl) {
	}
}
