/*
 * Issues one GET with no parameters to clear exam favourites and hands back the inherited isOk
 * flag; no content is parsed.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;

public class Palm_DeleteExamCollect extends XMLHttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_Clear_Exam){
			doGet("http://www.training-portal.example:9099/ywtx/imAPI/deleteExamFavors.jsp",false);
			// setSuccess(true) only records that doGet returned; an exception from doGet skips it
			// and propagates out of onEventRun.
			event.addReturnParam(isOk);
			event.setSuccess(true);
		}
	}

	@Override
	protected void throwMException() throws Exception {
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

}
