package com.garbenor.im;

import android.database.Cursor;

import com.garbenor.im.ui.IMGlobalSetting;

import java.io.File;

/**
 * The library's message: files sent by the user keep their own path, received files go to the
 * chat's folder.
 */
public class IMMessage extends XMessage {

	public IMMessage(Cursor cursor) {
		super(cursor);
	}

	public IMMessage(String strId, int nType) {
		super(strId, nType);
	}

	/** A message that only shows a time line in the chat list; it is never saved. */
	public static XMessage createTimeMessage(int seconds) {
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(buildMessageId(), TYPE_TIME);
		m.setSendTime(seconds * 1000L);
		return m;
	}

	@Override
	public String getFilePath() {
		if (isFromSelf() && getExtObj() instanceof String) {
			return (String) getExtObj();
		}
		return IMFilePathManager.getInstance().getMessageFolderPath(getOtherSideId())
				+ File.separator + "file" + File.separator + getId() + "_" + getDisplayName();
	}
}
