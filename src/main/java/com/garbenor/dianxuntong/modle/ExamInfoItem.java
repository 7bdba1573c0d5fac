/*
 * Mutable serializable list entry with id, tit, summary, add and end dates, source, image and page
 * URLs, cnts and isNew, all stored as strings. Setters store values unchanged and getters return
 * them as stored, so entries can be serialized whole and rebuilt.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

/**
 * An entry of the CMS lists (exam info, activities, market, teachers).
 */
public class ExamInfoItem implements Serializable {

	/**
	 * Fixed serialization version; changing it stops earlier serialized entries from loading.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String tit;
	private String summary;
	/**
	 * addDate and endDate stay text, and no ordering between them is enforced.
	 */
	private String addDate;
	private String endDate;
	private String src;
	private String imageUrl;
	private String url;
	private String cnts;
	/**
	 * isNew is a string, so callers test it by text comparison rather than as a boolean.
	 */
	private String isNew;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTit() {
		return tit;
	}

	public void setTit(String tit) {
		this.tit = tit;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCnts() {
		return cnts;
	}

	public void setCnts(String cnts) {
		this.cnts = cnts;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
}
