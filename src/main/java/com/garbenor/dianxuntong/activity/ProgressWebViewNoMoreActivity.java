/*
 * Shows a titled web page loaded from the url extra through OverrideWebNoMoreClient, with
 * JavaScript, DOM storage and geolocation turned on. It also sets a database path under the app's
 * cache directory. launch passes the url and title and plays the slide-in animation, and back
 * plays the matching slide-out.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.OverrideWebNoMoreClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

import java.io.File;

public class ProgressWebViewNoMoreActivity extends XBaseActivity {
	
	private ProgressWebView mWebView;
	private String mTitle;
	private String mUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		mTitle = getIntent().getStringExtra("title");
		// An empty title extra falls back to the store_detail string.
		if (mTitle.equals("")) {
			mTextViewTitle.setText(getString(R.string.store_detail));
		}else {
			mTextViewTitle.setText(mTitle);
		}
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new OverrideWebNoMoreClient(this) {});
		mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mUrl = getIntent().getStringExtra("url");
		mWebView.getSettings().setDomStorageEnabled(true);  
		mWebView.getSettings().setGeolocationEnabled(true);  
		// Prefers the external cache and falls back to the internal cache when getExternalCacheDir
		// returns null, as it does when shared storage is unavailable.
		File cacheDir = this.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = this.getCacheDir();
		}
		// The localstorage folder is created if it is missing before it is handed to
		// setDatabasePath, so the directory exists when the page first stores data.
		String appCachePath = cacheDir.getPath() +"/localstorage/";  
		File appCachePathFile = new File(appCachePath);
		if(!appCachePathFile.exists()){
			appCachePathFile.mkdirs();
		}
		mWebView.getSettings().setDatabasePath(appCachePath); 
		mWebView.loadUrl(mUrl);
	}
	
	public static void launch(Activity activity,String url,String title) {
		Intent it = new Intent(activity, ProgressWebViewNoMoreActivity .class);
		it.putExtra("url", url);
		it.putExtra("title", title);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
}
