/*
 * Holds the details of one photo of a post: post id and text, a like flag, like and comment
 * counts, a public flag, a code, and the full and thumbnail URLs. Unlike the other circle models
 * it has no JSON constructor, so every value is set through setters after the default constructor.
 */
package com.garbenor.dianxuntong.modle;

import java.io.Serializable;

public class CirclePhotoDetail implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Starts false until setIs_public is called.
	 */
	private boolean is_public;
	
	private int code;
	private String mood_id;
	private String content;
	private boolean ispraise;
	/**
	 * Counts start at zero until their setters are called.
	 */
	private int praise_num = 0;
	private int comm_num = 0;
	private String thumb_pic;
	private String pic;
	
	public boolean isIs_public() {
		return is_public;
	}
	public void setIs_public(boolean is_public) {
		this.is_public = is_public;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMood_id() {
		return mood_id;
	}
	public void setMood_id(String mood_id) {
		this.mood_id = mood_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isIspraise() {
		return ispraise;
	}
	public void setIspraise(boolean ispraise) {
		this.ispraise = ispraise;
	}
	public int getPraise_num() {
		return praise_num;
	}
	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}
	public int getComm_num() {
		return comm_num;
	}
	public void setComm_num(int comm_num) {
		this.comm_num = comm_num;
	}
	public String getThumb_pic() {
		return thumb_pic;
	}
	public void setThumb_pic(String thumb_pic) {
		this.thumb_pic = thumb_pic;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	
}
