/*
 * Sends a GET with a question id and a class as query parameters, then returns the inherited isOk
 * flag on the event. No response content is read, so the parse callbacks are empty.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;

import java.util.HashMap;

public class Palm_AddSubjectCollect extends XMLHttpRunner{

	private HashMap<String, String> mapValues;
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_Add_Subject_Collect){
			// A fresh map for each event keeps values from an earlier call out of this request;
			// params 0 and 1 must be Strings, or the casts throw ClassCastException.
			mapValues = new HashMap<String, String>();
			String id = (String) event.getParamAtIndex(0);
			String eclass = (String) event.getParamAtIndex(1);
			mapValues.put("question_id", id);
			mapValues.put("eclass", eclass);
			doGet("http://www.training-portal.example:9099/ywtx/imAPI/subjectCollect.jsp", mapValues, false);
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
