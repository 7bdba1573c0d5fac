/*
 * Downloads the OA form list for one user id and owner id and returns the forms grouped into
 * sublists. Each oaforms element opens a new group, and each oaform inside it becomes an Auditlm
 * stamped with the key and size values parsed most recently. The closing tags add the form to its
 * group and the group to auditnums. Every key value is also appended to auditTitle, so titles pair
 * with groups by position. Both lists are returned, groups first.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Auditlm;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GetAuditlmListRunner extends XMLHttpRunner {

	private Auditlm audits;
	private String useid,publicid,key,size;
	private List<ArrayList<Auditlm>> auditnums;
	private List<String> auditTitle;
	private ArrayList<Auditlm> auditsnum;

	/**
	 * Both ids stay fixed for the instance and are URL-encoded into every request through
	 * String.valueOf, so a null id is sent as the text null.
	 */
	public GetAuditlmListRunner(String publicid, String useid) {
		this.publicid = publicid;
		this.useid = useid;
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		if (event.getEventCode() == DXTEventCode.XML_GetAuditlmList) { 
			// All collections are recreated per event so that a reused runner does not mix in
			// results from earlier requests.
			auditnums = new ArrayList<ArrayList<Auditlm>>();
			auditTitle=new ArrayList<String>();
			auditsnum = new ArrayList<Auditlm>();
			audits = new Auditlm();
			doGet("http://www.portal.example:9099/ywtx/impage/OA/api/getOaFormList.jsp?user="
							+ URLEncoder.encode(String.valueOf(useid), "UTF-8")
							+ "&ownerid=" + URLEncoder.encode(String.valueOf(publicid), "UTF-8"), true);
			event.addReturnParam(auditnums);
			event.addReturnParam(auditTitle);
			event.setSuccess(true);
		}
	}

	@Override
	protected void parseItem(String name, String value, String tag) {
		if (name.equals("id")) {
			audits.setId(value);
		} else if (name.equals("userid")) {
			audits.setUserid(value);
		} else if (name.equals("creatorid")) {
			audits.setCreatorid(value);
		} else if (name.equals("ftype")) {
			audits.setFtype(value);
		} else if (name.equals("startdate")) {
			audits.setStartdate(value);
		} else if (name.equals("enddate")) {
			audits.setEnddate(value);
		} else if (name.equals("content")) {
			audits.setContent(value);
		} else if (name.equals("state")) {
			audits.setState(value);
		} else if (name.equals("createdate")) {
			audits.setCreatedate(value);
		} else if (name.equals("auditdate")) {
			audits.setAuditdate(value);
		} else if (name.equals("creatorname")) {
			audits.setCreatorname(value);
		} else if (name.equals("auditorid")) {
			audits.setAuditorid(value);
		} else if (name.equals("auditorname")) {		
			audits.setAuditorname(value);
		} else if (name.equals("remark")) {
			audits.setRemark(value);
		} else if (name.equals("auditorids")) {
			audits.setAuditorids(value);
		} else if (name.equals("auditornames")) {			
			audits.setAuditornames(value);
		} else if (name.equals("pic")) {
			audits.setPic(value);
		} else if (name.equals("address")) {
			audits.setAddress(value);
		} else if (name.equals("auremark")) {	
			audits.setAuremark(value);
		}else if(name.equals("key")){
			key=value;
			 auditTitle.add(key);
		}else if(name.equals("size")){
			size=value;
		}
	}

	@Override
	protected void endParseElement(String name, String tag) {
		// A finished form joins the current group, and clearing audits keeps a repeated closing
		// tag from adding it twice.
		if(audits!=null&&name.equals("oaform")){
			auditsnum.add(audits);
			audits=null;
		}
		
		// A finished group joins auditnums; the next oaforms start opens a fresh one.
		if(auditsnum!=null&&name.equals("oaforms")){
			auditnums.add(auditsnum);
			auditsnum=null;
		}
		
		if(name.equals("items")){
			
		}

	}

	@Override
	protected void startParseDoceument(String tag) {
		
	}

	@Override
	protected void startParseElement(String name, String tag) {
		 if(name.equals("oaforms")){
			auditsnum = new ArrayList<Auditlm>();
		}else if(name.equals("oaform")){
			 audits = new Auditlm();
			 audits.setKey(key);
			 audits.setSize(size);
		 }

	}
	
}
