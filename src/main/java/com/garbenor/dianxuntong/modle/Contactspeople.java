/*
 * Mutable serializable record of one staff member: ids, name, department and position, phone
 * numbers and e-mail, remark, organisation, creation date, state and two staff ids. Each setter
 * stores its argument unchanged. GroupItem holds lists of these records, one list per department.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * A staff member of the company address book.
 */
public class Contactspeople implements Serializable {

	/**
	 * Fixed serialization version; keep it unless earlier serialized records are meant to stop
	 * loading.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String staff;
	private String department;
	private String position;
	private String email;
	/**
	 * tel and mobile are separate fields; neither is validated or normalised, so callers choose
	 * which one to dial or show.
	 */
	private String tel;
	private String mobile;
	private String remark;
	private String org;
	private String createdate;
	private String state;
	/**
	 * staffid and openStaffid are kept independently; setting one leaves the other untouched.
	 */
	private String staffid;
	private String openStaffid;
	/**
	 * name is separate from staff; both are plain strings and nothing here keeps them consistent.
	 */
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getStaff() {
		return staff;
	}

	public void setStaff(String staff) {
		this.staff = staff;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStaffid() {
		return staffid;
	}

	public void setStaffid(String staffid) {
		this.staffid = staffid;
	}

	public String getOpenStaffid() {
		return openStaffid;
	}

	public void setOpenStaffid(String openStaffid) {
		this.openStaffid = openStaffid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
