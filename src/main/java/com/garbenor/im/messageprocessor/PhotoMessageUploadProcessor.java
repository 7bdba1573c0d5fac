/*
 * Uploads a photo message's local picture with type "1" and stores both urls the server returns.
 */
package com.garbenor.im.messageprocessor;

import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;

/**
 * Uploads photo messages (upload type "1"), with the server's thumb url.
 */
public class PhotoMessageUploadProcessor extends MessageUploadProcessor {

	public static PhotoMessageUploadProcessor getInstance() {
		return IMKernel.getModule(PhotoMessageUploadProcessor.class);
	}

	@Override
	protected String getUploadType(XMessage m) {
		return "1";
	}

	@Override
	protected String getUploadFilePath(XMessage m) {
		return m.getPhotoFilePath();
	}

	@Override
	protected void onUploaded(XMessage m, String url, String thumbUrl) {
		m.setPhotoDownloadUrl(url);
		// When the server returns no thumb url, the full photo's url also serves as the thumb, so
		// receivers still get a thumb url to fetch.
		m.setThumbPhotoDownloadUrl(thumbUrl == null ? url : thumbUrl);
	}
}
