/*
 * Shows a web record page in a SkipBaseWebView, wired like the mall screen. The progress bar and
 * this activity are handed to the view. Then the trimmed "url" extra, or a default page when the
 * extra is missing, is loaded through addUrlCommonParams.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.SkipBaseWebView;
import com.garbenor.im.ui.XBaseActivity;

public class TabMoreMyJFActivity extends XBaseActivity{
	private SkipBaseWebView mWebView;
	private ProgressBar bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// Reuses the activity_tabmorejifensc layout, so that layout must hold the webview and
		// progressbar ids that initView casts.
		ba.mActivityLayoutId = R.layout.activity_tabmorejifensc;
		ba.mTitleTextStringId = R.string.title_other_shopping;
		ba.mAddBackButton = true;
	}
	
	private void initView(){
		mWebView = (SkipBaseWebView)findViewById(R.id.webview);
		bar = (ProgressBar) findViewById(R.id.progressbar);
		mWebView.setprogressbar(bar);
		mWebView.setactivity(this);
		if (getIntent().getStringExtra("url")==null) {
			mWebView.loadUrl(DXTUtils.addUrlCommonParams("http://www.portal.example:9099/ywtx/impage/mallRecord.jsp?"));
		}else {
			mWebView.loadUrl(DXTUtils.addUrlCommonParams(getIntent().getStringExtra("url").trim()));
		} 
	}
	
	public static void launch(Activity activity){
		Intent it = new Intent(activity, TabMoreMyJFActivity.class);
		activity.startActivity(it);
	}
	
	/**
	 * Lets callers show a different page in this same screen instead of the default record page.
	 */
	public static void launch(Activity activity, String url) {
		Intent it = new Intent(activity, TabMoreMyJFActivity.class);
		it.putExtra("url", url);
		activity.startActivity(it);
	}
	
}
