/*
 * Reads the user's resume details from an XML response into one JobMyDataInfo and returns it. Only
 * parseItem does any work: it creates the object on the first value, then sets the field matching
 * each tag. The element callbacks are left empty.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.JobMyDataInfo;

public class Advertise_GetMyDataRunner extends XMLHttpRunner{

	private JobMyDataInfo dataInfo;
	@Override
	protected void startParseDoceument(String arg0) {
		
	}

	@Override
	protected void parseItem(String localName, String value, String arg0) {
		
		// Created on the first value only. The object then persists on this instance, so a later
		// run fills the same object again.
		if(dataInfo == null){
			dataInfo = new JobMyDataInfo();
		}
		
		if(localName.equals("name")){
			dataInfo.setName(value);
			
		}else if(localName.equals("gender")){
			dataInfo.setGender(value);
			
		}else if(localName.equals("age")){
			dataInfo.setAge(value);
			
		}else if(localName.equals("phone")){
			
			// Long.parseLong throws NumberFormatException for empty or non-numeric phone text.
			dataInfo.setPhone(Long.parseLong(value));
			
		}else if(localName.equals("experience")){
			dataInfo.setExperience(value);
			
		}else if(localName.equals("education")){
			dataInfo.setEducation(value);
			
		}else if(localName.equals("intro")){
			dataInfo.setIntro(value);
		}
	}

	@Override
	protected void endParseElement(String arg0, String arg1) {
		
	}

	@Override
	protected void startParseElement(String arg0, String arg1) {
		
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		String url = "http://www.portal.example:9099/ywtx/imAPI/hrResumeInfo.jsp";
		doGet(url,false);
		
		// null if no run on this instance has parsed any value.
		event.addReturnParam(dataInfo);
		event.setSuccess(true);
		
	}
}
