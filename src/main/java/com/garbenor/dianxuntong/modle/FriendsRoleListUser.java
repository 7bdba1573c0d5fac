/*
 * Holds one restriction-list user with a picture URL, picture text and a show flag. Equality and
 * hashing rest only on user_id, so lists and sets treat two entries with the same id as one.
 */
package com.garbenor.dianxuntong.modle;

/**
 * A user of a circle restriction list; the ids "add" and "delete" are the grid's buttons.
 */
public class FriendsRoleListUser {

	private String user_id;
	private String pic_url;
	private String pic_text;
	private boolean show;

	public FriendsRoleListUser() {
	}

	public FriendsRoleListUser(String user_id, String pic_url, String pic_text) {
		this.user_id = user_id;
		this.pic_url = pic_url;
		this.pic_text = pic_text;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPic_text() {
		return pic_text;
	}

	public void setPic_text(String pic_text) {
		this.pic_text = pic_text;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	/** Same user id, same entry. */
	@Override
	public boolean equals(Object o) {
		// Entries compare by their user_id text alone; pic_url, pic_text and show play no part.
		return o == this || (o instanceof FriendsRoleListUser && String.valueOf(user_id).equals(((FriendsRoleListUser) o).user_id));
	}

	@Override
	public int hashCode() {
		// Hashes the same text that equals compares, so a null id hashes as the string "null"
		// instead of throwing.
		return String.valueOf(user_id).hashCode();
	}
}
