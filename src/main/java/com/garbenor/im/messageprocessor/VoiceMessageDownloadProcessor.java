/*
 * Downloads a voice message's audio into its voice file path. The thumb flag makes no difference
 * to the url or path.
 */
package com.garbenor.im.messageprocessor;

import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;

/**
 * Downloads received voice messages.
 */
public class VoiceMessageDownloadProcessor extends MessageDownloadProcessor {

	public static VoiceMessageDownloadProcessor getInstance() {
		return IMKernel.getModule(VoiceMessageDownloadProcessor.class);
	}

	@Override
	protected String getDownloadUrl(XMessage m, boolean bThumb) {
		return m.getVoiceDownloadUrl();
	}

	@Override
	protected String getSavePath(XMessage m, boolean bThumb) {
		return m.getVoiceFilePath();
	}
}
