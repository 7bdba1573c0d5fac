/*
 * Holds a channel's name, its parent name and the newest article id as an int; newsId reads 0
 * until set, so 0 cannot be told apart from an unset value.
 */
package com.garbenor.dianxuntong.modle;

/**
 * The latest article id of a news channel (updateContents).
 */
public class DrugLatestNewsInfo {

	private String name;
	private int newsId;
	private String parent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
