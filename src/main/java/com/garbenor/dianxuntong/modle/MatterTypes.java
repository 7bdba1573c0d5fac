/*
 * Serializable category record with id, title, picture URL and icon as strings; setters store
 * values unchanged, so an instance can be serialized whole and rebuilt with the same fields.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * A POP material category (tag tname maps to title).
 */
public class MatterTypes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String picUrl;
	private String icon;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
