/*
 * Holds one notice's read marker, id, user id, title, URL and creation date, plus key and size set
 * from outside; every value is a string stored unchanged.
 */
package com.garbenor.dianxuntong.modle;

/**
 * An OA notice; key and size label its group.
 */
public class Noticecolumn {

	/**
	 * readed is a string, not a boolean, so callers decide by text which values mean read.
	 */
	private String readed;
	private String id;
	private String userid;
	private String title;
	private String url;
	private String createdate;
	private String key;
	private String size;

	public String getReaded() {
		return readed;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
