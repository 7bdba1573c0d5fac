package com.garbenor.dianxuntong.im;

import com.garbenor.im.messageprocessor.VoiceMessageDownloadProcessor;

/**
 * The app's voice download processor (registered in place of the library's).
 */
public class DXTVoiceMessageDownloadProcessor extends VoiceMessageDownloadProcessor {
}
