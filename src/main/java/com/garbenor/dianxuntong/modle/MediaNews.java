/*
 * Holds a channel's int id, name, icon and URL; the id is a primitive int, so an unset channel
 * reads as 0, and values are stored unchecked.
 */
package com.garbenor.dianxuntong.modle;

/**
 * A media channel of the home page.
 */
public class MediaNews {

	private int id;
	private String name;
	private String icon;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
