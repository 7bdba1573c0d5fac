/*
 * Requests access titles for the owner and user passed as event parameters 0 and 1 and fills a
 * single Titles object from the XML reply. Each nameN element's text goes to a field chosen by
 * pubType and isStaff. The element callbacks do nothing, so parseItem alone does the work.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Titles;

public class GetTitlesRunnuner extends XMLHttpRunner {
	private Titles item;

	@Override
	public void onEventRun(Event event) throws Exception {
		// A fresh Titles per event, so values from an earlier request never leak into this one.
		if (event.getEventCode() == DXTEventCode.Get_Titles) {
			item = new Titles();
			doGet("http://www.server.example:9099/ywtx/impage/OA/api/accessRight2.jsp?ownerid="+ event.getParamAtIndex(0)+"&user="+event.getParamAtIndex(1), false);
			event.addReturnParam(item);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String currentNode, String text, String dURL) {
		if (currentNode.equals("name1")) {
			item.setStudy(text);
		} else if (currentNode.equals("name2")) {
			item.setSaleHelper(text);
		} else if (currentNode.equals("name3")) {
			item.setCompanyManager(text);
		} else if (currentNode.equals("name4")) {
			if(item.getPubType().equals("3")){
				item.setPostRecord(text);
			}else if(item.getIsStaff().equals("true")){
				item.setMyClient(text);
			}else{
				item.setPostRecord(text);
			}
		} else if (currentNode.equals("name5")) {
			if(item.getPubType().equals("3")){
				item.setProduct(text);
			}else if(item.getIsStaff().equals("true")){
				item.setProduct(text);
			}else{
				item.setProduct(text);
			}
		} else if (currentNode.equals("name6")) {
			if(item.getPubType().equals("3")){
				item.setContacts(text);
			}else if(item.getIsStaff().equals("true")){
				item.setMission(text);
			}else{
				item.setMission(text);
			}
		} else if (currentNode.equals("name7")) {
			if(item.getPubType().equals("3")){
				item.setReport(text);
			}else if(item.getIsStaff().equals("true")){
				item.setReport(text);
			}else{
				item.setMyAudit(text);
			}
		} else if (currentNode.equals("name8")) {
			if(item.getPubType().equals("3")){
				item.setAudit(text);
			}else if(item.getIsStaff().equals("true")){
				item.setAudit(text);
			}else{
				item.setPointConvent(text);
			}
		} else if (currentNode.equals("name9")) {
			if(item.getPubType().equals("3")){
				item.setMission(text);
			}else if(item.getIsStaff().equals("true")){
				item.setContacts(text);
			}else{
				item.setContacts(text);
			}
		} else if (currentNode.equals("name10")) {
			if(item.getPubType().equals("3")){
				item.setAttendance(text);
			}else if(item.getIsStaff().equals("true")){
				item.setAttendance(text);
			}else{
				item.setProductTraining(text);
			}
		} else if (currentNode.equals("name11")) {
			if(item.getPubType().equals("3")){
				item.setSaleRecord(text);
			}else if(item.getIsStaff().equals("true")){
				item.setSaleRecord(text);
			}else{
				item.setAwardAction(text);
			}
		} else if (currentNode.equals("name12")) {
			if(item.getPubType().equals("3")){
				item.setNotice(text);
			}else if(item.getIsStaff().equals("true")){
				item.setNotice(text);
			}else{
				item.setShowcase(text);
			}
		} else if (currentNode.equals("name13")) {
			if(item.getPubType().equals("3")){
				item.setStudy(text);
			}else if(item.getIsStaff().equals("true")){
				item.setStudy(text);
			}else{
				item.setBbs(text);
			}
		} else if (currentNode.equals("name14")) {
			if(item.getPubType().equals("3")){
				item.setBbs(text);
			}else if(item.getIsStaff().equals("true")){
				item.setBbs(text);
			}
		} else if (currentNode.equals("name15")) {
			if(item.getPubType().equals("3")){
				item.setAwardAction(text);
			}else if(item.getIsStaff().equals("true")){
			}
		} else if (currentNode.equals("name16")) {
			if(item.getPubType().equals("3")){
				item.setShowcase(text);
			}else if(item.getIsStaff().equals("true")){
			}
		} else if (currentNode.equals("pubType")) {
			item.setPubType(text);
		} else if (currentNode.equals("isStaff")) {
			item.setIsStaff(text);
		}
	}

	@Override
	protected void startParseDoceument(String dURL) {

	}

	@Override
	protected void endParseElement(String currentNode, String dURL) {

	}

	@Override
	protected void startParseElement(String currentNode, String dURL) {

	}

}
