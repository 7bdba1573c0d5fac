/*
 * Sends the JobMyDataInfo given at parameter 0 to the resume endpoint as a POST form. All the XML
 * parse callbacks are empty, so the reply is not read. Success is set once doPost returns without
 * throwing.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.JobMyDataInfo;

import java.net.URLEncoder;
import java.util.HashMap;

public class Advertise_PostMyDataRunner extends XMLHttpRunner{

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

		JobMyDataInfo dataInfo =  (JobMyDataInfo)event.getParamAtIndex(0);
		
		HashMap<String, String> values = new HashMap<String, String>();
			
		// name, gender, education and intro are URL-encoded with the platform default charset,
		// while age, phone and experience are sent as they are. A null value makes encode throw.
		values.put("name", URLEncoder.encode(dataInfo.getName()));
		values.put("gender", URLEncoder.encode(dataInfo.getGender()));
		values.put("age", dataInfo.getAge());
		// The numeric phone becomes its decimal text; for example, 12345 becomes "12345".
		values.put("phone", String.valueOf(dataInfo.getPhone()));
		values.put("experience", dataInfo.getExperience());
		values.put("education", URLEncoder.encode(dataInfo.getEducation()));
		values.put("intro", URLEncoder.encode(dataInfo.getIntro()));
		
		String url = "http://www.portal.example:9099/ywtx/imAPI/hrResumeInfo.jsp";
		doPost(url,values,false);
		
		event.setSuccess(true);
		
	}
}
