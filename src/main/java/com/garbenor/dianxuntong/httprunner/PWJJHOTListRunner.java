/*
 * Handles two list-fetch events by issuing a GET, passing the response text to DrugOneListParser
 * and returning that parser's result on the event. The base runner's XML callbacks are left empty
 * because DrugOneListParser does all of the parsing here.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;

import java.util.ArrayList;

public class PWJJHOTListRunner extends XMLHttpRunner{

	private ArrayList<DrugCircleInfoItem> list;
	private DrugCircleInfoItem item;
	private String url;

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_PWJJHOTList ){
			list = new ArrayList<DrugCircleInfoItem>();
			// Param 0 is the full request URL for this event and must be a String, or the cast
			// throws.
			url = (String) event.getParamAtIndex(0);
			String ret = doGet(url, true);
			
			DrugOneListParser parser = new DrugOneListParser(getStringStream(ret, true));
			event.addReturnParam(parser.getParseResult());
			event.setSuccess(true);
		}else if(event.getEventCode() == DXTEventCode.XML_PWYY){
			list = new ArrayList<DrugCircleInfoItem>();
			// Param 0 is concatenated straight after "user=", so it goes into the query exactly as
			// given; the response then follows the same parser path as the first branch.
			String ret = doGet("http://www.training-portal.example:9099/ywtx/impage/Incom/api/hot.jsp?user="+
			event.getParamAtIndex(0), true);
			DrugOneListParser parser = new DrugOneListParser(getStringStream(ret, true));
			event.addReturnParam(parser.getParseResult());
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String parent_tag, String value, String dUrl) {
	}

	@Override
	protected void endParseElement(String currentTag, String dUrl) {
	}

	@Override
	protected void startParseElement(String currentTag, String dUrl) {
	}

	@Override
	protected void startParseDoceument(String dUrl) {
	}
	
}
