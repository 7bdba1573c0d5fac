package com.garbenor.im.db;

/**
 * DB_ReadMessageCount: the number of stored messages of one chat, set in mReturnCount.
 */
public class DBReadMessageCountParam {

	public final int mFromType;
	public final String mId;
	public int mReturnCount;

	public DBReadMessageCountParam(int fromType, String id) {
		mFromType = fromType;
		mId = id;
	}
}
