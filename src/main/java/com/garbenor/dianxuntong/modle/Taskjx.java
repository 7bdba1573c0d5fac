/*
 * Serializable holder for one mission's fields, filled by setters and read by getters, with no
 * checks or conversion. Dates such as enddate and createdate, and the state, are kept as the raw
 * strings given, and a field never set reads back as null.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * An OA mission.
 */
public class Taskjx implements Serializable {

	/**
	 * Kept at 1 so serialized missions stay readable while the field layout stays compatible;
	 * changing or removing a field's type can break reading stored data.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String ownerid;
	private String mname;
	/**
	 * Client, staff and creator each come as an id string beside a name string; the class does not
	 * tie the pair together, so updating one leaves the other as it was.
	 */
	private String clientid;
	private String clientname;
	private String staffid;
	private String staffname;
	private String crew;
	private String content;
	private String enddate;
	private String state;
	private String createdate;
	private String creatorid;
	private String creatorname;
	private String remark;
	/**
	 * key is stored as given; nothing here derives it from the other fields.
	 */
	private String key;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getClientname() {
		return clientname;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

	public String getStaffid() {
		return staffid;
	}

	public void setStaffid(String staffid) {
		this.staffid = staffid;
	}

	public String getStaffname() {
		return staffname;
	}

	public void setStaffname(String staffname) {
		this.staffname = staffname;
	}

	public String getCrew() {
		return crew;
	}

	public void setCrew(String crew) {
		this.crew = crew;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
	}

	public String getCreatorname() {
		return creatorname;
	}

	public void setCreatorname(String creatorname) {
		this.creatorname = creatorname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
