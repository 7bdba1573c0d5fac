package com.garbenor.dianxuntong.modle;

import com.garbenor.core.PicUrlObject;

/**
 * A picture: its URL (the framework's PicUrlObject), thumbnail URL and local file.
 */
public class PicUrl extends PicUrlObject {

	private static final long serialVersionUID = 1L;

	private String thumbUrl;
	private String filePath;

	public PicUrl() {
		super(null);
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
