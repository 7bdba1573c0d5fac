/*
 * Holds text labels for the app's sections, each paired with a URL, plus a type code and a staff
 * marker. All fields are public Strings that start as null. Each has a getter and setter that only
 * read or write the field, so direct field access and the accessors see the same value. The class
 * keeps no link between a label and its URL: setting one never changes the other, and a reader
 * must check each for null separately. Because no serialVersionUID is declared, changing the field
 * set changes the serialized form's derived id.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

public class Titles implements Serializable{
	/** 普通员工*/
	public  String study;//学习
	/**
	 * Like study, companyManager, pubType, isStaff and bbs, this label has no matching URL field.
	 */
	public  String saleHelper;//成效工具
	public  String companyManager;//公司管理层
	public  String myClient;//我的客户
	public  String product;//产品

	public  String mission;//任务
	public  String report;//报表
	public  String saleRecord;//销售记录
	public  String notice;//公告

	public  String attendance;//考勤
	public  String contacts;//通讯录
	public  String audit;//审核
	public  String postRecord;//访问记录

	public  String myAudit;//我的审核
	public  String showcase;//展示柜
	public  String awardAction;//评审活动
	public  String pointConvent;//积分兑换

	public  String productTraining;//产品培训
	public  String pubType;//类型
	/**
	 * The marker is text rather than a boolean. By the rule noted beside it, any string other than
	 * "0", even an empty one, marks a manager.
	 */
	public String isStaff;//字段含义:  普通员工为“0”,管理者为其他

	public  String bbs;//社区

	/**
	 * Fifteen URL fields follow, one for each label whose name they extend with Url, from myClient
	 * through productTraining.
	 */
	public String myClientUrl ;//我的客户url
	public String productUrl;//产品url
	public String missionUrl;//任务url
	public String reportUrl;//报表url
	public String saleRecordUrl;//销售记录url
	public String noticeUrl;//公告url
	public String attendanceUrl;//考勤url
	public String contactsUrl;//通讯录url
	public String auditUrl;//审核url
	public String postRecordUrl;//访问日志url
	public String myAuditUrl;//我的审核url
	public String showcaseUrl;//产品展示柜url
	public String awardActionUrl;//评审活动url
	public String pointConventUrl;//积分兑换url
	public String productTrainingUrl;//产品培训url

	/**
	 * The fields are public, so code that writes them directly is not routed through these
	 * setters.
	 */
	public String getMyClientUrl() {
		return myClientUrl;
	}

	public void setMyClientUrl(String myClientUrl) {
		this.myClientUrl = myClientUrl;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getMissionUrl() {
		return missionUrl;
	}

	public void setMissionUrl(String missionUrl) {
		this.missionUrl = missionUrl;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public String getSaleRecordUrl() {
		return saleRecordUrl;
	}

	public void setSaleRecordUrl(String saleRecordUrl) {
		this.saleRecordUrl = saleRecordUrl;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public String getAttendanceUrl() {
		return attendanceUrl;
	}

	public void setAttendanceUrl(String attendanceUrl) {
		this.attendanceUrl = attendanceUrl;
	}

	public String getContactsUrl() {
		return contactsUrl;
	}

	public void setContactsUrl(String contactsUrl) {
		this.contactsUrl = contactsUrl;
	}

	public String getAuditUrl() {
		return auditUrl;
	}

	public void setAuditUrl(String auditUrl) {
		this.auditUrl = auditUrl;
	}

	public String getPostRecordUrl() {
		return postRecordUrl;
	}

	public void setPostRecordUrl(String postRecordUrl) {
		this.postRecordUrl = postRecordUrl;
	}

	public String getMyAuditUrl() {
		return myAuditUrl;
	}

	public void setMyAuditUrl(String myAuditUrl) {
		this.myAuditUrl = myAuditUrl;
	}

	public String getShowcaseUrl() {
		return showcaseUrl;
	}

	public void setShowcaseUrl(String showcaseUrl) {
		this.showcaseUrl = showcaseUrl;
	}

	public String getAwardActionUrl() {
		return awardActionUrl;
	}

	public void setAwardActionUrl(String awardActionUrl) {
		this.awardActionUrl = awardActionUrl;
	}

	public String getPointConventUrl() {
		return pointConventUrl;
	}

	public void setPointConventUrl(String pointConventUrl) {
		this.pointConventUrl = pointConventUrl;
	}


	public String getProductTrainingUrl() {
		return productTrainingUrl;
	}

	public void setProductTrainingUrl(String productTrainingUrl) {
		this.productTrainingUrl = productTrainingUrl;
	}

	public String getPubType() {
		return pubType;
	}

	public void setPubType(String pubType) {
		this.pubType = pubType;
	}

	/**
	 * The value is returned as stored, so a caller testing for staff has to compare strings and
	 * decide how to treat null.
	 */
	public String getIsStaff() {
		return isStaff;
	}

	public void setIsStaff(String isStaff) {
		this.isStaff = isStaff;
	}

	public String getStudy() {
		return study;
	}

	public void setStudy(String study) {
		this.study = study;
	}

	public String getSaleHelper() {
		return saleHelper;
	}

	public void setSaleHelper(String saleHelper) {
		this.saleHelper = saleHelper;
	}

	public String getCompanyManager() {
		return companyManager;
	}

	public void setCompanyManager(String companyManager) {
		this.companyManager = companyManager;
	}




	public String getMyClient() {
		return myClient;
	}

	public void setMyClient(String myClient) {
		this.myClient = myClient;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getMission() {
		return mission;
	}

	public void setMission(String mission) {
		this.mission = mission;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getSaleRecord() {
		return saleRecord;
	}

	public void setSaleRecord(String saleRecord) {
		this.saleRecord = saleRecord;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getAttendance() {
		return attendance;
	}

	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public String getPostRecord() {
		return postRecord;
	}

	public void setPostRecord(String postRecord) {
		this.postRecord = postRecord;
	}

	public String getMyAudit() {
		return myAudit;
	}

	public void setMyAudit(String myAudit) {
		this.myAudit = myAudit;
	}

	public String getShowcase() {
		return showcase;
	}

	public void setShowcase(String showcase) {
		this.showcase = showcase;
	}

	public String getAwardAction() {
		return awardAction;
	}

	public void setAwardAction(String awardAction) {
		this.awardAction = awardAction;
	}

	public String getPointConvent() {
		return pointConvent;
	}

	public void setPointConvent(String pointConvent) {
		this.pointConvent = pointConvent;
	}

	public String getProductTraining() {
		return productTraining;
	}

	public void setProductTraining(String productTraining) {
		this.productTraining = productTraining;
	}

	/**
	 * bbs has no URL counterpart, so no getter in this class returns a URL for it.
	 */
	public String getBbs() {
		return bbs;
	}

	public void setBbs(String bbs) {
		this.bbs = bbs;
	}

}
