/*
 * Mutable serializable note record with id, creator id and name, creation date, attachment, ftype,
 * content and remarks, all strings stored unchanged by their setters.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * A visit note of an OA client.
 */
public class Notesjl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String creatorid;
	private String creatorname;
	/**
	 * createdate is text and is not parsed or ordered here, so sorting notes by date needs the
	 * caller to parse it.
	 */
	private String createdate;
	/**
	 * attach and ftype are independent strings; nothing here checks that the type matches the
	 * attachment.
	 */
	private String attach;
	private String ftype;
	private String content;
	private String remarks;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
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

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
