/*
 * Serializable holder of the user's profile fields, set and read one by one with no checks or
 * conversion. Text fields left unset read back as null, while the int codes sex, education,
 * store_type and store_attr read back as 0, so 0 cannot be told apart from a value never set.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * The user's own profile (/user/userinfo; pic is headpicture).
 */
public class UserPersonalData implements Serializable {

	/**
	 * Kept at 1 so a stored profile reads back while the field layout stays compatible; changing a
	 * field's type, for instance an int code to a String, can break reading older data.
	 */
	private static final long serialVersionUID = 1L;

	private String headpicture;
	private String realname;
	private String name;
	/**
	 * The four int fields are numeric codes kept as they arrive; their meanings are not decoded
	 * anywhere in this class.
	 */
	private int sex;
	/**
	 * two_code is kept as an opaque string and passed through unchanged.
	 */
	private String two_code;
	private int education;
	private String phone;
	private String email;
	private String store_post;
	private int store_type;
	private String store_name;
	private int store_attr;
	private String store_counter;
	private String area;
	private String sign;

	public String getHeadpicture() {
		return headpicture;
	}

	public void setHeadpicture(String headpicture) {
		this.headpicture = headpicture;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getTwo_code() {
		return two_code;
	}

	public void setTwo_code(String two_code) {
		this.two_code = two_code;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStore_post() {
		return store_post;
	}

	public void setStore_post(String store_post) {
		this.store_post = store_post;
	}

	public int getStore_type() {
		return store_type;
	}

	public void setStore_type(int store_type) {
		this.store_type = store_type;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public int getStore_attr() {
		return store_attr;
	}

	public void setStore_attr(int store_attr) {
		this.store_attr = store_attr;
	}

	public String getStore_counter() {
		return store_counter;
	}

	public void setStore_counter(String store_counter) {
		this.store_counter = store_counter;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
