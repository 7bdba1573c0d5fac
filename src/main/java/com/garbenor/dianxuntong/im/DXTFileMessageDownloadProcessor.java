package com.garbenor.dianxuntong.im;

import com.garbenor.im.messageprocessor.FileMessageDownloadProcessor;

/**
 * The app's file download processor (registered in place of the library's).
 */
public class DXTFileMessageDownloadProcessor extends FileMessageDownloadProcessor {
}
