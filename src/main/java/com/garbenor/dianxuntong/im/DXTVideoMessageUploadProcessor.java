/*
 * Supplies the fixed type codes that the base video upload processor sends with its uploads: "2"
 * for the video file and "3" for its thumbnail.
 */
package com.garbenor.dianxuntong.im;

import com.garbenor.im.XMessage;
import com.garbenor.im.messageprocessor.VideoMessageUploadProcessor;

public class DXTVideoMessageUploadProcessor extends VideoMessageUploadProcessor{

    @Override
    protected String getUploadType(XMessage msg) {
        return "2";
    }

    @Override
    protected String getUploadThumbType(XMessage msg) {
        return "3";
    }
}
