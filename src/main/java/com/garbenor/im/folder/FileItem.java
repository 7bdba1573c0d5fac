package com.garbenor.im.folder;

import java.io.Serializable;

/**
 * A received file saved to the user's folder (DB_SaveToFolder): its path, sender, type, direction and time.
 */
public class FileItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String mPath;
	public final String mUserName;
	public final int mType;
	public final boolean mIsFromSelf;
	public final long mTime;

	public FileItem(String path, String userName, int type, boolean isFromSelf, long time) {
		mPath = path;
		mUserName = userName;
		mType = type;
		mIsFromSelf = isFromSelf;
		mTime = time;
	}
}
