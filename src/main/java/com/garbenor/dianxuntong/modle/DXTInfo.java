/*
 * Mutable serializable article record with id, title, content, time, a page URL, an image URL, a
 * local image path, a source label and two extra values, isPop and itemId. Five fields are
 * protected, so subclasses can set them directly, while the others go through setters.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * An article (news, drug information) as lists, favourites and shares show it.
 */
public class DXTInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	protected String title;
	protected String content;
	protected String time;
	private String url;
	protected String imgUrl;
	/**
	 * Kept apart from imgUrl, so a local copy's path and the remote image address can both be held
	 * at once.
	 */
	private String imgLocalUrl;
	protected String whereFrom;
	private boolean isPop;
	/**
	 * itemId is a primitive int, so an unset value reads as 0 rather than null.
	 */
	private int itemId;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgLocalUrl() {
		return imgLocalUrl;
	}

	public void setImgLocalUrl(String imgLocalUrl) {
		this.imgLocalUrl = imgLocalUrl;
	}

	public String getWhereFrom() {
		return whereFrom;
	}

	public void setWhereFrom(String whereFrom) {
		this.whereFrom = whereFrom;
	}

	public boolean getIsPop() {
		return isPop;
	}

	public void setIsPop(boolean isPop) {
		this.isPop = isPop;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
}
