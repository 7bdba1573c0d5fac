package com.garbenor.dianxuntong.im;

import com.garbenor.im.messageprocessor.PhotoMessageDownloadProcessor;

/**
 * The app's photo download processor (registered in place of the library's).
 */
public class DXTPhotoMessageDownloadProcessor extends PhotoMessageDownloadProcessor {
}
