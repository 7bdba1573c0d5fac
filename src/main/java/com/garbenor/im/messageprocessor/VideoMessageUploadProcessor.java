/*
 * Uploads a video message in two steps. First the thumb picture goes up with type "3" and its url
 * is kept; then the base class uploads the video with type "2" and, on success, sends the message.
 */
package com.garbenor.im.messageprocessor;

import com.garbenor.core.Event;
import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;

/**
 * Uploads video messages: the video, then its thumb picture.
 */
public class VideoMessageUploadProcessor extends MessageUploadProcessor {

	public static VideoMessageUploadProcessor getInstance() {
		return IMKernel.getModule(VideoMessageUploadProcessor.class);
	}

	@Override
	protected String getUploadType(XMessage m) {
		return "2";
	}

	protected String getUploadThumbType(XMessage m) {
		return "3";
	}

	@Override
	protected String getUploadFilePath(XMessage m) {
		return m.getVideoFilePath();
	}

	@Override
	protected void onUploaded(XMessage m, String url, String thumbUrl) {
		m.setVideoDownloadUrl(url);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		XMessage m = (XMessage) event.getParamAtIndex(0);
		// The thumb step is skipped once its url is set, so a retry after a failed video upload
		// does not send it again. A failed thumb upload returns without success, so the message is
		// marked failed and the video is not uploaded.
		if (m.getVideoThumbDownloadUrl() == null) {
			Event e = upload(m, getUploadThumbType(m), m.getVideoThumbFilePath());
			if (!e.isSuccess()) {
				return;
			}
			m.setVideoThumbDownloadUrl((String) e.getReturnParamAtIndex(0));
		}
		super.onEventRun(event);
	}
}
