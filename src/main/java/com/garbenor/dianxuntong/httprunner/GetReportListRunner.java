/*
 * Loads OA reports for an owner, user and report type as XML and returns a list of report groups
 * plus a list of titles. Each "items" element becomes one group and each "item" inside it one
 * Report. Every "key" value is appended to reportTitle and remembered, and together with the
 * latest "size" value is stamped onto each Report started after it.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.Report;

import java.util.ArrayList;
import java.util.List;

public class GetReportListRunner extends XMLHttpRunner{

	private List<ArrayList<Report>> ReportList; 
	private ArrayList<Report> Report;
	private Report Reportdata;
	private String key;
	private List<String> reportTitle;
	private String size;
	private String userid;
	private String publicid;
	private int type;
	
	/**
	 * type is appended to the query as a decimal number.
	 */
	public GetReportListRunner(String publicid,String userid,int type){
		this.publicid = publicid;
		this.userid = userid;
		this.type = type;
	}
	
	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.XML_GetReportListRunner){
			ReportList = new ArrayList<ArrayList<Report>>();
			Report = new ArrayList<Report>();
			reportTitle = new ArrayList<String>();
			Reportdata = new Report();
			doGet("http://www.app-server.example:9099/ywtx/impage/OA/api/getOaReportList.jsp?ownerid="+publicid+"&user="+userid+"&type="+type,true);
			event.addReturnParam(ReportList);
			event.addReturnParam(reportTitle);
			event.setSuccess(true);
		}
			
	}

	@Override
	protected void parseItem(String name, String newValue, String dUrl) {
		if(name.equals("id")){
			Reportdata.setId(newValue);
		}else if(name.equals("userid")){
			Reportdata.setUserid(newValue);
		}else if(name.equals("creatorid")){
			Reportdata.setCreatorid(newValue);
		}else if(name.equals("creatorname")){
			Reportdata.setCreatorname(newValue);
		}else if(name.equals("ftype")){
			Reportdata.setFtype(newValue);
		}else if(name.equals("content")){
			Reportdata.setContent(newValue);
		}else if(name.equals("sendto")){
			Reportdata.setSendto(newValue);
		}else if(name.equals("sendtonames")){
			Reportdata.setSendtonames(newValue);
		}else if(name.equals("state")){
			Reportdata.setState(newValue);
		}else if(name.equals("createdate")){
			Reportdata.setCreatedate(newValue);
		}else if(name.equals("fdate")){
			Reportdata.setFdate(newValue);
		}else if(name.equals("auditorid")){
			Reportdata.setAuditorid(newValue);
		}else if(name.equals("auditorname")){
			Reportdata.setAuditorname(newValue);
		}else if(name.equals("auditdate")){
			Reportdata.setAuditdate(newValue);
		}else if(name.equals("key")){
			// The key both labels following items and adds one title per key tag, in document
			// order.
			key = newValue;
			reportTitle.add(key);
			}else if(name.equals("size")){
				size = newValue;
			}
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		if(Reportdata != null && name.equals("item")){
			Report.add(Reportdata);
			Reportdata = null;
		}
		// The group is added when its items element closes, after all its reports have been
		// appended.
		if(Report != null && name.equals("items")){
			ReportList.add(Report);
			Report = null;
		}
			
	}

	@Override
	protected void startParseDoceument(String dUrl) {
		
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if(name.equals("items")){
			Report = new ArrayList<Report>();
		}
		// key and size are copied when an item starts, so they must precede it: for key A, item1,
		// key B, item2, item1 gets A and item2 gets B.
		if(name.equals("item")){
			Reportdata = new Report();
			Reportdata.setKey(key);
			Reportdata.setSize(size);
		}
			
	}
	
}
