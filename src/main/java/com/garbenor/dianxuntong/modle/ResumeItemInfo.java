/*
 * Describes one resume attachment. The IDObject base holds the path given to the constructor, and
 * setters add the file name, remote URL, size and the ints type and resId.
 */
package com.garbenor.dianxuntong.modle;

import com.garbenor.core.IDObject;

/**
 * A file attached to a resume; its id is the local path.
 */
public class ResumeItemInfo extends IDObject {

	private String fileName;
	private String fileUrl;
	/**
	 * fileSize, type and resId are primitives, so unset values read as 0.
	 */
	private long fileSize;
	private int type;
	private int resId;

	public ResumeItemInfo(String path) {
		super(path);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
