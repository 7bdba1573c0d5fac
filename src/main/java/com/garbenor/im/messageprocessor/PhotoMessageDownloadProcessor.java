/*
 * Downloads a photo message's picture. With the thumb flag set, it fetches the thumb url into the
 * thumb path; otherwise it fetches the full photo into the photo path. Only the full download
 * marks the message downloaded.
 */
package com.garbenor.im.messageprocessor;

import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;

/**
 * Downloads received photos and their thumbs.
 */
public class PhotoMessageDownloadProcessor extends MessageDownloadProcessor {

	public static PhotoMessageDownloadProcessor getInstance() {
		return IMKernel.getModule(PhotoMessageDownloadProcessor.class);
	}

	@Override
	protected String getDownloadUrl(XMessage m, boolean bThumb) {
		return bThumb ? m.getThumbPhotoDownloadUrl() : m.getPhotoDownloadUrl();
	}

	@Override
	protected String getSavePath(XMessage m, boolean bThumb) {
		return bThumb ? m.getThumbPhotoFilePath() : m.getPhotoFilePath();
	}
}
