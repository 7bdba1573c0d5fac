package com.garbenor.im.db;

import com.garbenor.im.XMessage;

import java.util.List;

/**
 * DB_ReadMessage: reads mReadCount messages of one chat, going back from mReadPosition (the
 * index of the newest one to read), into mMessages, oldest first.
 */
public class DBReadMessageParam {

	public final String mId;
	public final int mFromType;
	public int mReadPosition;
	public int mReadCount;
	public List<XMessage> mMessages;

	public DBReadMessageParam(String id, int fromType) {
		mId = id;
		mFromType = fromType;
	}
}
