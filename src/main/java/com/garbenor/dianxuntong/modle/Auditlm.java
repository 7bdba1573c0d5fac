/*
 * Serializable holder for one audit form, with every value kept as the string given, unparsed and
 * unchecked. Some fields (userid, auditdate, auditorid, auditorname, address, key, size) have
 * setters but no getters here, so code outside can write them but cannot read them back through
 * this class.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * An OA audit (leave) form; key and size label the group it belongs to.
 */
public class Auditlm implements Serializable {

	/**
	 * A fixed value means the runtime does not derive the class version from its fields, so adding
	 * or removing fields does not by itself make older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String creatorid;
	private String ftype;
	/**
	 * Start and end dates are text; nothing here checks their format or that the end comes after
	 * the start.
	 */
	private String startdate;
	private String enddate;
	private String content;
	/**
	 * The state is kept as whatever string the caller sets; no set of allowed values is enforced
	 * here.
	 */
	private String state;
	private String createdate;
	private String auditdate;
	private String auditorid;
	private String creatorname;
	private String auditorname;
	private String remark;
	/**
	 * The auditor ids and names are each one string; nothing here splits them or checks that the
	 * two line up.
	 */
	private String auditorids;
	private String auditornames;
	private String pic;
	private String address;
	private String auremark;
	/**
	 * Key and size can only be set here, not read back through this class.
	 */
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

	public String getFtype() {
		return ftype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public void setAuditdate(String auditdate) {
		this.auditdate = auditdate;
	}

	public void setAuditorid(String auditorid) {
		this.auditorid = auditorid;
	}

	public String getCreatorname() {
		return creatorname;
	}

	public void setCreatorname(String creatorname) {
		this.creatorname = creatorname;
	}

	public void setAuditorname(String auditorname) {
		this.auditorname = auditorname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAuditorids() {
		return auditorids;
	}

	public void setAuditorids(String auditorids) {
		this.auditorids = auditorids;
	}

	public String getAuditornames() {
		return auditornames;
	}

	public void setAuditornames(String auditornames) {
		this.auditornames = auditornames;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAuremark() {
		return auremark;
	}

	public void setAuremark(String auremark) {
		this.auremark = auremark;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
