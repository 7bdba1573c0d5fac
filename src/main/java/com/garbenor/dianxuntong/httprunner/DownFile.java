/*
 * Downloads a file to a local path by delegating to a DXTUtils helper. The URL, save path,
 * progress callback, Handler and cancel flag are taken from parameters 0 to 4 and passed along.
 */
package com.garbenor.dianxuntong.httprunner;

import android.os.Handler;

import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.utils.HttpUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownFile implements EventManager.OnEventRunner{
	
	@Override
	public void onEventRun(Event event) throws Exception {
		
		String strUrl = (String)event.getParamAtIndex(0);
		String strSavePath = (String)event.getParamAtIndex(1);
		HttpUtils.ProgressRunnable progress = (HttpUtils.ProgressRunnable)event.getParamAtIndex(2);
		Handler handler = (Handler)event.getParamAtIndex(3);
		AtomicBoolean bCancel = (AtomicBoolean)event.getParamAtIndex(4);
		// All five parameters are passed straight through; each cast throws ClassCastException if
		// the caller supplies another type.
		boolean success = DXTUtils.DownFileFromAliyun(strUrl, strSavePath, progress, handler, bCancel);
		
		// A false result leaves success unset, so callers see a failure without any exception.
		if(success){
			
			event.setSuccess(true);
		}

	}
}
