/*
 * Mutable serializable report record. It holds the owner and creator ids, the creator name, ftype,
 * content, and recipients as ids and as names. It also carries a state, three dates, the auditor's
 * id and name, and the key and size pair. Values are strings that their setters store unchanged.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * An OA work report; key and size label its group.
 */
public class Report implements Serializable {

	/**
	 * Fixed serialization version; changing it stops earlier serialized reports from loading.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String creatorid;
	private String creatorname;
	private String ftype;
	private String content;
	/**
	 * sendto and sendtonames are set separately; nothing keeps the id list and the name list in
	 * step.
	 */
	private String sendto;
	private String sendtonames;
	private String state;
	/**
	 * createdate, fdate and auditdate are text, with no parsing or ordering rule applied here.
	 */
	private String createdate;
	private String fdate;
	/**
	 * auditorid, auditorname and state change independently; setting an auditor does not update
	 * state.
	 */
	private String auditorid;
	private String auditorname;
	private String auditdate;
	private String key;
	private String size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
	}

	public void setCreatorname(String creatorname) {
		this.creatorname = creatorname;
	}

	public String getFtype() {
		return ftype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSendto(String sendto) {
		this.sendto = sendto;
	}

	public String getSendtonames() {
		return sendtonames;
	}

	public void setSendtonames(String sendtonames) {
		this.sendtonames = sendtonames;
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

	public void setFdate(String fdate) {
		this.fdate = fdate;
	}

	public String getAuditorid() {
		return auditorid;
	}

	public void setAuditorid(String auditorid) {
		this.auditorid = auditorid;
	}

	public String getAuditorname() {
		return auditorname;
	}

	public void setAuditorname(String auditorname) {
		this.auditorname = auditorname;
	}

	public void setAuditdate(String auditdate) {
		this.auditdate = auditdate;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
