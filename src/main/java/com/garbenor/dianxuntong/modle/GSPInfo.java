/*
 * Holds a chapter's id, title, name and ftype as strings; every field is null until its setter
 * runs, and nothing is validated.
 */
package com.garbenor.dianxuntong.modle;

/**
 * A chapter of the GSP manual.
 */
public class GSPInfo {

	private String id;
	private String title;
	private String name;
	private String ftype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}
}
