/*
 * Submits an application for the position id at parameter 0. The resume image addresses from the
 * PicUrl list at parameter 1 are attached as one comma-joined field, and the reply is not parsed.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.PicUrl;

import java.util.ArrayList;
import java.util.HashMap;

public class Advertise_PostResumeToServerRunner extends XMLHttpRunner{

	@Override
	protected void startParseDoceument(String arg0) {
		
		
	}

	@Override
	protected void parseItem(String localName, String value, String arg0) {
		
		
		
	}

	@Override
	protected void endParseElement(String arg0, String arg1) {
		
		
	}

	@Override
	protected void startParseElement(String arg0, String arg1) {
		
		
	}

	@Override
	public void onEventRun(Event event) throws Exception {

		String id = (String) event.getParamAtIndex(0);
		ArrayList<PicUrl> picUrls = (ArrayList<PicUrl>) event.getParamAtIndex(1);
		
		HashMap<String, String>values = new HashMap<String, String>();
		
		values.put("pos_id", id);
		
		// Starts from the first address and prefixes each later one with a comma, so addresses a,
		// b and c give "a,b,c" with no trailing comma. An empty list makes get(0) throw
		// IndexOutOfBoundsException.
		String resumeurl = picUrls.get(0).getPicUrl();
		for (int i = 1; i < picUrls.size(); i++) {
			resumeurl += ",";
			resumeurl += picUrls.get(i).getPicUrl();
		}
		
		values.put("resume_url", resumeurl);
		
		String url = "http://www.portal.example:9099/ywtx/imAPI/hrApply.jsp";
		doPost(url,values,false);
		
		// Reached only if doPost returns without throwing.
		event.setSuccess(true);	
	}
}
