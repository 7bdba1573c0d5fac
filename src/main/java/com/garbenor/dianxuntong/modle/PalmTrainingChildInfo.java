/*
 * Serializable training subitem with name, summary, url, parent, tag, display name and type
 * strings. The five-argument constructor leaves showName and type null, so those two are filled
 * only through their setters. Every getter returns the stored value unchanged.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

public class PalmTrainingChildInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String name;
	private String summary;
	private String url;
	private String parent;
	private String tag;
	private String showName;
	private String type;

	public String getShowName() {
		return showName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public PalmTrainingChildInfo() {
		super();
	}

	/**
	 * The order is name, summary, url, parent, tag. All are Strings, so swapped arguments still
	 * compile.
	 */
	public PalmTrainingChildInfo(String name, String summary,String url,String parent,String tag) {
		super();
		this.name = name;
		this.summary = summary;
		this.url = url;
		this.parent = parent;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public String getParent() {
		return parent;
	}

	public String getSummary() {
		return summary;
	}

	public String getUrl() {
		return url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

}
