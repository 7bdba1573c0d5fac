package com.garbenor.dianxuntong.im;

import com.garbenor.im.XMessage;
import com.garbenor.im.messageprocessor.PhotoMessageUploadProcessor;

public class DXTPhotoMessageUploadProcessor extends PhotoMessageUploadProcessor {

	/**
	 * Photos go up with type "1", the app's picture folder.
	 */
	@Override
	protected String getUploadType(XMessage m) {
		return "1";
	}
}
