/*
 * Shows a web page with no title bar, loaded from the url extra, under a progress dialog that
 * opens in onCreate and closes when load progress reaches 100. When a picture is chosen while pTag
 * is set, it pushes HTTP_PostResume with the tag and file path and shows the filePostInBack toast.
 * When that event succeeds, onEventRunEnd shows a toast with the tag the event returned. The
 * listener for that event code is removed in onDestroy.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

public class ProgressWebViewNoTitleActivity extends XBaseActivity {
	
	private ProgressWebView mWebView;
	private String mUrl;
	private String pTag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.initView();
		// Shown after initView has started the load; onProgressChanged dismisses it.
		this.showXProgressDialog();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mHasTitle = false;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new OverrideWebClient(this) {});
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the final value 100 closes the dialog, so intermediate updates such as 40
				// or 80 leave it showing.
				if(newProgress == 100){
					dismissXProgressDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		mUrl = getIntent().getStringExtra("url");
		mWebView.loadUrl(mUrl);
	}
	
	public static void launch(Activity activity, String url) {
		Intent it = new Intent(activity, ProgressWebViewNoTitleActivity.class);
		it.putExtra("url", url);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_PostResume) {
				if(event.isSuccess()){
					// The tag comes from the event's first return value, not from the pTag field,
					// and fills the filePostSuccess message.
					String pTag = (String) event.getReturnParamAtIndex(0);
					mToastManager.show(getString(R.string.filePostSuccess,pTag));
				}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(DXTEventCode.HTTP_PostResume);
	}
	
	public String getpTag() {
		return pTag;
	}
	
	public void setpTag(String pTag) {
		this.pTag = pTag;
	}
	
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		// Without a tag set through setpTag, a chosen picture triggers nothing here beyond the
		// base handling.
		if (getpTag() != null) {
			// The tag, the file path and an empty string are the event's three parameters.
			pushEvent(DXTEventCode.HTTP_PostResume, getpTag(),filePath,"");
			mToastManager.show(R.string.filePostInBack);
			dismissXProgressDialog();
		}
	}
	
}
