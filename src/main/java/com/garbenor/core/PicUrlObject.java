package com.garbenor.core;

/**
 * A named object with a picture URL (an avatar, a photo).
 */
public class PicUrlObject extends NameObject {

	private static final long serialVersionUID = 1L;

	protected String mPicUrl;

	public PicUrlObject(String id) {
		super(id);
	}

	public String getPicUrl() {
		return mPicUrl;
	}

	public void setPicUrl(String picUrl) {
		mPicUrl = picUrl;
	}
}
