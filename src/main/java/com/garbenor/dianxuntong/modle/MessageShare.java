/*
 * Serializable bundle for one shared message. It holds an integer type, text, a picture path,
 * score and card strings, a flag for whether the current user sent it, and an optional Notice.
 * Fields are plain getters and setters with no validation, and nothing here ties a type value to
 * the fields it fills.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

public class MessageShare implements Serializable {

	private static final long serialVersionUID = 1L;
	private int type;
	private String text;
	private String picPath;
	private String scoreInfo;
	private boolean fromSelf;
	/**
	 * Notice also implements Serializable, so a share with a notice attached can be serialized as
	 * a whole.
	 */
	private Notice notice;
	private String cardInfo;

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getScoreInfo() {
		return scoreInfo;
	}

	public void setScoreInfo(String scoreInfo) {
		this.scoreInfo = scoreInfo;
	}

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public boolean isFromSelf() {
		return fromSelf;
	}

	public void setFromSelf(boolean fromSelf) {
		this.fromSelf = fromSelf;
	}

	public String getCardInfo() {
		return cardInfo;
	}

	public void setCardInfo(String cardInfo) {
		this.cardInfo = cardInfo;
	}

}
