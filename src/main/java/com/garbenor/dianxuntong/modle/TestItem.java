/*
 * Plain holder of a tool's display name and url string, set and read as given.
 */
package com.garbenor.dianxuntong.modle;

/**
 * A tool of the tools list.
 */
public class TestItem {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
