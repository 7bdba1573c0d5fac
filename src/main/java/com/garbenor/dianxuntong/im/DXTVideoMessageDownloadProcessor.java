package com.garbenor.dianxuntong.im;

import com.garbenor.im.messageprocessor.VideoMessageDownloadProcessor;

/**
 * The app's video download processor (registered in place of the library's).
 */
public class DXTVideoMessageDownloadProcessor extends VideoMessageDownloadProcessor {
}
