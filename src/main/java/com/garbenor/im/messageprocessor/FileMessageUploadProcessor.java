/*
 * Uploads the local file of a file message with upload type "4" and keeps the returned url as the
 * file's download url. The server's thumb url is not used.
 */
package com.garbenor.im.messageprocessor;

import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;

/**
 * Uploads file messages.
 */
public class FileMessageUploadProcessor extends MessageUploadProcessor {

	public static FileMessageUploadProcessor getInstance() {
		return IMKernel.getModule(FileMessageUploadProcessor.class);
	}

	@Override
	protected String getUploadType(XMessage m) {
		// Passed as the type argument of HTTP_PostFile; voice, photo and video use 0 to 3.
		return "4";
	}

	@Override
	protected String getUploadFilePath(XMessage m) {
		return m.getFilePath();
	}

	@Override
	protected void onUploaded(XMessage m, String url, String thumbUrl) {
		m.setFileDownloadUrl(url);
	}
}
