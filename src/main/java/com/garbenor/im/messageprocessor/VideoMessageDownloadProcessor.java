/*
 * Downloads a video message. With the thumb flag set, it fetches the thumb picture into its path;
 * otherwise it fetches the video itself. Only a successful video download marks the message
 * downloaded.
 */
package com.garbenor.im.messageprocessor;

import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;

/**
 * Downloads received videos and their thumb pictures.
 */
public class VideoMessageDownloadProcessor extends MessageDownloadProcessor {

	public static VideoMessageDownloadProcessor getInstance() {
		return IMKernel.getModule(VideoMessageDownloadProcessor.class);
	}

	@Override
	protected String getDownloadUrl(XMessage m, boolean bThumb) {
		return bThumb ? m.getVideoThumbDownloadUrl() : m.getVideoDownloadUrl();
	}

	@Override
	protected String getSavePath(XMessage m, boolean bThumb) {
		return bThumb ? m.getVideoThumbFilePath() : m.getVideoFilePath();
	}
}
