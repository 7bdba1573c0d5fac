/*
 * Uploads a local file through DXTUtils.UploadFileToAliyun, passing on the caller's progress
 * callback, handler and cancel flag, and returns the resulting URL. For upload type "1" or "0" it
 * also returns a second URL built from that URL's path on the oss.files.example host. Other types
 * return only the first URL.
 */
package com.garbenor.dianxuntong.httprunner;

import android.os.Handler;
import android.text.TextUtils;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.utils.HttpUtils;

import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadFile extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		String uptype=(String) event.getParamAtIndex(0);
		String strFilePath=(String) event.getParamAtIndex(1);
		HttpUtils.ProgressRunnable progress=(HttpUtils.ProgressRunnable) event.getParamAtIndex(2);
		Handler handler=(Handler) event.getParamAtIndex(3);
		AtomicBoolean bCancel=(AtomicBoolean) event.getParamAtIndex(4);
		String ulrString=DXTUtils.UploadFileToAliyun(strFilePath,progress,handler,bCancel);
		// An empty result adds nothing and leaves success unset.
		if(!TextUtils.isEmpty(ulrString)){
			event.addReturnParam(ulrString);
			if("1".equals(uptype)){
				URL url=new URL(ulrString);
				// For type 1, a path ending in .gif is returned as it is. Every other path, with
				// or without an extension, gets the image-processing suffix, the same as type 0.
				if(url.getPath().lastIndexOf(".")>0){
					if(url.getPath().endsWith(".gif")){
						event.addReturnParam("http://oss.files.example"+url.getPath());
					}else{
						event.addReturnParam("http://oss.files.example"+url.getPath()+"@0e_120w_240h_0c_0i_0o_90Q_1x.jpg");
					}
				}else{
					event.addReturnParam("http://oss.files.example"+url.getPath()+"@0e_120w_240h_0c_0i_0o_90Q_1x.jpg");
				}
			}else if("0".equals(uptype)){
				URL url=new URL(ulrString);
				event.addReturnParam("http://oss.files.example"+url.getPath()+"@0e_120w_240h_0c_0i_0o_90Q_1x.jpg");	
			}
			event.setSuccess(true);
		}
	}

}
