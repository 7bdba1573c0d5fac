/*
 * Uploads the file at a local path as the multipart field uploadfile to a caller-supplied URL,
 * then returns a file name and the server's reply string.
 */
package com.garbenor.dianxuntong.httprunner;

import android.text.TextUtils;
import android.util.Log;

import com.garbenor.core.Event;
import com.garbenor.utils.HttpUtils;

import java.util.HashMap;

public class UploadResumeRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		final String url=(String) event.getParamAtIndex(0);
		final String path=(String) event.getParamAtIndex(1);
		String newpath=(String) event.getParamAtIndex(2);
		HashMap<String,String> mapValues = new HashMap<String,String>();
		mapValues.put("name", "uploadfile");	
		HashMap<String,String> mapFiles = new HashMap<String,String>();
		mapFiles.put("uploadfile", path);
		
		Log.e("upload_url", url);
		Log.e("upload_path", path);
		
		String relativePath = HttpUtils.doPost(url, mapValues, mapFiles,null,null,null);
		Log.e("relativePath", String.valueOf(relativePath));
		String filepath;

		// With no new name given, the name is the text after the last slash: /sdcard/a/cv.doc
		// gives cv.doc. A path with no slash is used whole, because lastIndexOf returns -1.
		if(TextUtils.isEmpty(newpath)){
			filepath=path.substring(path.lastIndexOf("/")+1);
		}else{
			filepath=newpath;
		}

		// A null reply adds no params and leaves success unset.
		if (relativePath != null) {
			event.addReturnParam(filepath);
			event.addReturnParam(relativePath);
			event.setSuccess(true);
		}
	}
}
