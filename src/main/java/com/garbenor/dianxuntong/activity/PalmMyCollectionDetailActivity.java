/*
 * Runs as one embedded collection tab, showing a server web page in a ProgressWebView with
 * JavaScript on. The page address carries the tab's "eclass" extra, a fixed type flag, and the
 * local user joined to an Encrypter SHA-1 digest of that user plus a fixed suffix.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.Encrypter;

import java.net.URLEncoder;

public class PalmMyCollectionDetailActivity extends XBaseActivity{

	private ProgressWebView mWebView;
	private String mEclass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		
		ba.mHasTitle = false;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
		mWebView.setWebViewClient(new OverrideWebClient(this) {
			
		});
		// The web view cannot take focus, so touch does not move focus into it.
		mWebView.setFocusableInTouchMode(false);
		mWebView.setFocusable(false);
		mWebView.getSettings().setJavaScriptEnabled(true);  
		
		// Set by the collection tab adapter to the tab title. It is URL-encoded with the
		// one-argument URLEncoder.encode, which uses the platform default charset.
		mEclass = getIntent().getStringExtra("eclass");
		mWebView.loadUrl("http://www.exam-server.example:9099"+"/ywtx/impage/baseexam.html?eclass="+URLEncoder.encode(mEclass)+"&type=1&"+"user="+IMKernel.getLocalUser()+"-"+Encrypter.encryptBySHA1(IMKernel.getLocalUser()+"20"));
	}
}
