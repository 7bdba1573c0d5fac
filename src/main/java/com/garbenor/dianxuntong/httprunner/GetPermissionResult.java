/*
 * Fetches the permission list for the user given as the event's first parameter and turns each
 * item element into a CompanyPermission with its own Titles. startParseElement opens a new pair on
 * each item, parseItem fills it, and endParseElement appends it to the list that onEventRun
 * returns. The numbered slots name1 to name16 and their Url twins are placed into Titles by one of
 * three layouts. The layout is chosen per item from the pubtype and isStaff values already read
 * for that item.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.modle.CompanyPermission;
import com.garbenor.dianxuntong.modle.Titles;

import java.util.ArrayList;
import java.util.List;

public class GetPermissionResult extends XMLHttpRunner{

	private String pubid;
	private CompanyPermission item;
	private List<CompanyPermission> items;

	@Override
	public void onEventRun(Event event) throws Exception {
		if(event.getEventCode() == DXTEventCode.GetPermissionResult){
			items = new ArrayList<CompanyPermission>();
			// Placeholder with a Titles attached so parseItem has an object to write into before
			// the first item element opens; it is replaced when one does.
			item = new CompanyPermission();
			item.setTitles(new Titles());
			this.doGet("http://www.oaservice.example:9099/ywtx/impage/OA/api/getOaPermitList.jsp?user="+event.getParamAtIndex(0),true);
			event.addReturnParam(items);
			event.setSuccess(true);
		}
	}
	@Override
	protected void startParseDoceument(String dUrl) {}

	@Override
	protected void parseItem(String name, String item, String dUrl) {
		if(name.equals("pubid")){
			// The parameter item shadows the field, so the CompanyPermission being built is
			// reached as this.item throughout this method.
			this.item.setPubid(item);
		}else if(name.equals("message")){
			this.item.setMessage(item);
		}else if(name.equals("state")){
			// state and pubtype are parsed as integers, so a non-numeric value throws
			// NumberFormatException from inside the parse callback.
			this.item.setPermissionType(Integer.parseInt(item));
		}else if(name.equals("ownerid")){
			this.item.setImid(item);
		}else if(name.equals("isStaff")){
			// isStaff is kept twice: as the raw string that the layout checks compare with "true",
			// and as a boolean on the permission.
			this.item.getTitles().setIsStaff(item);
			this.item.setStaff(Boolean.parseBoolean(item));
		}else if(name.equals("pubtype")){
			// pubtype is likewise kept both as an integer on the permission and as the string that
			// the layout checks compare with "3".
			this.item.setPubtype(Integer.parseInt(item));
			this.item.getTitles().setPubType(item);
		}else if(name.equals("name1")){
			// name1 to name3 map to the same fields in every layout; name13 can later overwrite
			// the study title set here.
			this.item.getTitles().setStudy(item);
		}else if(name.equals("name2")){
			this.item.getTitles().setSaleHelper(item);
		}else if(name.equals("name3")){
			this.item.getTitles().setCompanyManager(item);
		}else if(name.equals("name4")){
			// From name4 on, a slot's meaning depends on the layout. pubtype "3" is tested first,
			// so it wins even when isStaff is "true"; otherwise isStaff "true" selects the staff
			// layout, and anything else selects the third. These reads need pubtype and isStaff to
			// have arrived earlier in the same item. Example: pubtype "3" with isStaff "true"
			// sends name4 to postRecord, not myClient.
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setPostRecord(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setMyClient(item);
			}else{
				this.item.getTitles().setPostRecord(item);
			}	
		}else if(name.equals("name5")){
			// name5 goes to product in all three layouts.
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setProduct(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setProduct(item);
			}else{
				this.item.getTitles().setProduct(item);
			}
		}else if(name.equals("name6")){
			// name6 and name9 swap between layouts: pubtype 3 puts contacts at 6 and mission at 9,
			// and the other two layouts do the reverse.
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setContacts(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setMission(item);
			}else{
				this.item.getTitles().setMission(item);
			}
		}else if(name.equals("name7")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setReport(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setReport(item);
			}else{
				// In the third layout, name7 to name13 carry myAudit, pointConvent, contacts,
				// productTraining, awardAction, showcase and bbs.
				this.item.getTitles().setMyAudit(item);
			}
		}else if(name.equals("name8")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setAudit(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setAudit(item);
			}else{
				this.item.getTitles().setPointConvent(item);
			}
		}else if(name.equals("name9")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setMission(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setContacts(item);
			}else{
				this.item.getTitles().setContacts(item);
			}
		}else if(name.equals("name10")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setAttendance(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setAttendance(item);
			}else{
				this.item.getTitles().setProductTraining(item);
			}
		}else if(name.equals("name11")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setSaleRecord(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setSaleRecord(item);
			}else{
				this.item.getTitles().setAwardAction(item);
			}
		}else if(name.equals("name12")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setNotice(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setNotice(item);
			}else{
				this.item.getTitles().setShowcase(item);
			}
		}else if(name.equals("name13")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setStudy(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setStudy(item);
			}else{
				this.item.getTitles().setBbs(item);
			}
		}else if(name.equals("name14")){
			// name14 is stored only in the first two layouts, and name15 and name16 only when
			// pubtype is 3; in the other layouts these slots are read and dropped.
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setBbs(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setBbs(item);
			}
		}else if(name.equals("name15")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setAwardAction(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){

			}
		}else if(name.equals("name16")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setShowcase(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				
			}
		}else if(name.equals("name4Url")){
			// The Url slots follow the same three-layout mapping as their label slots.
			// study and bbs have no Url field (see Titles), so name13Url and name14Url are not kept.
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setPostRecordUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setMyClientUrl(item);
			}else{
				this.item.getTitles().setPostRecordUrl(item);
			}	
		}else if(name.equals("name5Url")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setProductUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setProductUrl(item);
			}else{
				this.item.getTitles().setProductUrl(item);
			}
		}else if(name.equals("name6Url")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setContactsUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setMissionUrl(item);
			}else{
				this.item.getTitles().setMissionUrl(item);
			}
		}else if(name.equals("name7Url")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setReportUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setReportUrl(item);
			}else{
				this.item.getTitles().setMyAuditUrl(item);
			}
		}else if(name.equals("name8Url")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setAuditUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setAuditUrl(item);
			}else{
				this.item.getTitles().setPointConventUrl(item);
			}
		}else if(name.equals("name9Url")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setMissionUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setContactsUrl(item);
			}else{
				this.item.getTitles().setContactsUrl(item);
			}
		}else if(name.equals("name10Url")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setAttendanceUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setAttendanceUrl(item);
			}else{
				this.item.getTitles().setProductTrainingUrl(item);
			}
		}else if(name.equals("name11Url")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setSaleRecordUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setSaleRecordUrl(item);
			}else{
				this.item.getTitles().setAwardActionUrl(item);
			}
		}else if(name.equals("name12Url")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setNoticeUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				this.item.getTitles().setNoticeUrl(item);
			}else{
				this.item.getTitles().setShowcaseUrl(item);
			}
		}else if(name.equals("name15Url")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setAwardActionUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){

			}
		}else if(name.equals("name16Url")){
			if(this.item.getTitles().getPubType().equals("3")){
				this.item.getTitles().setShowcaseUrl(item);
			}else if(this.item.getTitles().getIsStaff().equals("true")){
				
			}
		}
	}

	@Override
	protected void endParseElement(String name, String dUrl) {
		if(item!=null){
			// An item is appended once, on its closing tag; nulling it afterwards stops a repeated
			// close from adding it again.
			if(name.equals("item")){
				items.add(item);
				item = null;
			}
		}
	}

	@Override
	protected void startParseElement(String name, String dUrl) {
		if(name.equals("item")){
			// Each item gets a fresh Titles, so the pubtype and isStaff values from one item never
			// carry into the next.
			item = new CompanyPermission();
			item.setTitles(new Titles());
		}
	}
}
