/*
 * Mutable serializable record of one client: identity and owner ids, the assigned staff member,
 * address and personal details, several contact channels, a remark and a state. The public checked
 * flag sits beside the data so a selection list can toggle it on the item itself. Because it is
 * not transient, checked is serialized along with the rest of the fields.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * An OA client; checked marks it in choosing lists.
 */
public class Customer implements Serializable {

	/**
	 * Fixed serialization version; keep it unless the serialized form is meant to break
	 * compatibility.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id, userid, creatorid and staffid are separate string ids; none is checked against another.
	 */
	private String id;
	private String userid;
	private String cname;
	private String creatorid;
	private String staffid;
	private String staffname;
	private String createdate;
	private String address;
	private String gender;
	/**
	 * birth is kept as text, so its format is whatever the source supplied, and no date parsing
	 * happens here.
	 */
	private String birth;
	private String hobby;
	private String website;
	/**
	 * tel, cellphone, email, fax, weibo and weixin are independent contact fields; each stays null
	 * until set.
	 */
	private String tel;
	private String cellphone;
	private String email;
	private String fax;
	private String weibo;
	private String weixin;
	private String relative;
	private String remark;
	private String state;
	private String name;
	/**
	 * Public so adapters read and flip it directly; it starts false and no method here changes it,
	 * so clearing old selections is left to the caller.
	 */
	public boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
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

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getRelative() {
		return relative;
	}

	public void setRelative(String relative) {
		this.relative = relative;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
