/*
 * Methods that page JavaScript in a WebView can call through @JavascriptInterface. Three of them
 * show a fixed short toast, and play_pics opens PicNoTitleActivity with the given picture URL.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebJSPInterface {
	
	Context mContext;
	
	/** Instantiate the interface and set the context */
	WebJSPInterface(Context c) {
		mContext = c;
	}
	
	@JavascriptInterface  
	public void up_resume(String idStr) {
		Toast.makeText(mContext, "toast", Toast.LENGTH_SHORT).show();		
	}
	
	@JavascriptInterface
	public void play_video(String mp4Url) {
		Toast.makeText(mContext, "toast", Toast.LENGTH_SHORT).show();		
	}
	
	@JavascriptInterface  
	public void play_mp3(String mp3Url) {
		Toast.makeText(mContext, "toast", Toast.LENGTH_SHORT).show();		
	}
	
	@JavascriptInterface
	public void play_pics(String picUrl) {
		// The cast requires the context passed in to be an Activity; otherwise it throws
		// ClassCastException.
		PicNoTitleActivity.launch((Activity)mContext, picUrl);
	}

}
