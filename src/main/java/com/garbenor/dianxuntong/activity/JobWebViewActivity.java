/*
 * Shows a web page in a full-screen WebView with no title bar. launch passes the address as the
 * "url" extra and init reads it back. onCreate then enables JavaScript, adds the common parameters
 * from DXTUtils, starts loading and shows a progress dialog that the page-finished callback
 * dismisses. Back steps through the page history before it leaves the screen.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.im.ui.XBaseActivity;

public class JobWebViewActivity extends XBaseActivity implements View.OnClickListener{
	private WebView wv;
	private String url =null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setAllowFileAccess(false);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.requestFocus();
		wv.loadUrl(DXTUtils.addUrlCommonParams(url));
		showXProgressDialog();
		// The client is set after loadUrl; this onPageFinished closes the dialog shown just before
		// and does not call the base client's version.
		wv.setWebViewClient(new OverrideWebClient(this){
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissXProgressDialog();
			}
		});
	}
	
	private void init(){
		wv = (WebView) findViewById(R.id.webView);
		url = getIntent().getStringExtra("url");
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mHasTitle = false;
		baseAttribute.mActivityLayoutId = R.layout.activity_webview;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true to consume Back while the WebView has history; otherwise the normal
		// handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK&& wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public static void launch(Activity act,String url){
		Intent intent = new Intent(act, JobWebViewActivity.class);
		intent.putExtra("url", url);
		act.startActivity(intent);
	}
}
