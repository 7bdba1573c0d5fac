package com.garbenor.im;

import java.io.Serializable;

/**
 * One row of the recent chat list: the chat's id, name, last content and time, unread count, the
 * kind of screen it opens (activity type) and an app object.
 */
public class RecentChat implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mId;
	private String mName;
	private String mContent;
	private long mTime;
	private int mUnreadMessageCount;
	private int mActivityType;
	private int mLocalAvatar;
	/** The app's object of the row; kept in memory only. */
	private transient Object mExtraObj;

	public RecentChat(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		mTime = time;
	}

	public int getUnreadMessageCount() {
		return mUnreadMessageCount;
	}

	public void setUnreadMessageCount(int count) {
		mUnreadMessageCount = count;
	}

	public int getActivityType() {
		return mActivityType;
	}

	public void setActivityType(int type) {
		mActivityType = type;
	}

	public int getLocalAvatar() {
		return mLocalAvatar;
	}

	public void setLocalAvatar(int key) {
		mLocalAvatar = key;
	}

	public Object getExtraObj() {
		return mExtraObj;
	}

	public void setExtraObj(Object obj) {
		mExtraObj = obj;
	}
}
