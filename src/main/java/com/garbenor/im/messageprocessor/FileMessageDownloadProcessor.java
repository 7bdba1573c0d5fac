/*
 * Downloads the file of a file message. The thumb flag is ignored for the url and path, so a thumb
 * request fetches the whole file, though only a full request marks the message downloaded.
 */
package com.garbenor.im.messageprocessor;

import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;

/**
 * Downloads received files.
 */
public class FileMessageDownloadProcessor extends MessageDownloadProcessor {

	public static FileMessageDownloadProcessor getInstance() {
		return IMKernel.getModule(FileMessageDownloadProcessor.class);
	}

	@Override
	protected String getDownloadUrl(XMessage m, boolean bThumb) {
		return m.getFileDownloadUrl();
	}

	@Override
	protected String getSavePath(XMessage m, boolean bThumb) {
		return m.getFilePath();
	}
}
