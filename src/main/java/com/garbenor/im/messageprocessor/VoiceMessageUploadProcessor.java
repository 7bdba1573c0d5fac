/*
 * Uploads a voice message's local audio file with type "0" and keeps the returned url as the voice
 * download url. The thumb url is not used.
 */
package com.garbenor.im.messageprocessor;

import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;

/**
 * Uploads voice messages (upload type "0").
 */
public class VoiceMessageUploadProcessor extends MessageUploadProcessor {

	public static VoiceMessageUploadProcessor getInstance() {
		return IMKernel.getModule(VoiceMessageUploadProcessor.class);
	}

	@Override
	protected String getUploadType(XMessage m) {
		return "0";
	}

	@Override
	protected String getUploadFilePath(XMessage m) {
		return m.getVoiceFilePath();
	}

	@Override
	protected void onUploaded(XMessage m, String url, String thumbUrl) {
		m.setVoiceDownloadUrl(url);
	}
}
