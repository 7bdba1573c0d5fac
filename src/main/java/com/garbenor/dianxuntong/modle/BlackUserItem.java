/*
 * Holds one block-list user's id, display name, picture URL, signature and bind_public value as
 * plain strings; setters store values unchanged and getters return them as stored, with no checks
 * or conversion.
 */
package com.garbenor.dianxuntong.modle;

/**
 * A user of a block list (/user/batchinfolist).
 */
public class BlackUserItem {

	/**
	 * Every field starts null and stays null until its setter runs.
	 */
	private String user_id;
	private String name;
	private String pic_url;
	private String sign;
	private String bind_public;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getBind_public() {
		return bind_public;
	}

	public void setBind_public(String bind_public) {
		this.bind_public = bind_public;
	}
}
