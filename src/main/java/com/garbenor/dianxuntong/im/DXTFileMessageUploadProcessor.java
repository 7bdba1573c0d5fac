/*
 * Uses the library's file-message upload processor but reports upload type "4" for every message.
 */
package com.garbenor.dianxuntong.im;

import com.garbenor.im.XMessage;
import com.garbenor.im.messageprocessor.FileMessageUploadProcessor;

public class DXTFileMessageUploadProcessor extends FileMessageUploadProcessor{

	@Override
	protected String getUploadType(XMessage m) {
		return "4";
	}

}
