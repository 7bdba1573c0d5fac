/*
 * Holds one submission's title, picture URL, document URL, time and destination as plain strings.
 * Setters store values unchanged and getters return them as stored, with no parsing of the time
 * and no checks on the URLs.
 */
package com.garbenor.dianxuntong.modle;

/**
 * A submitted article kept on the phone.
 */
public class GaoZiObject {

	private String title;
	private String picUrl;
	private String docUrl;
	private String time;
	private String destination;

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

	public String getDocUrl() {
		return docUrl;
	}

	public void setDocUrl(String docUrl) {
		this.docUrl = docUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
}
