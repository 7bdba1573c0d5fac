/*
 * Shows the integral shopping mall in a SkipBaseWebView with a progress bar. It loads the trimmed
 * URL passed through launch, or a default shop page, each through addUrlCommonParams. A text
 * button on the right of the title opens TabMoreMyJFActivity.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.SkipBaseWebView;
import com.garbenor.im.ui.XBaseActivity;

public class TabMoreJiFenSCActivity extends XBaseActivity{
	private SkipBaseWebView mWebView;
	private ProgressBar bar;
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.title_other_shopping;
		ba.mAddBackButton = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.myduihuan);
		initView();
	}

	private void initView(){
		mWebView = (SkipBaseWebView)findViewById(R.id.webview);
		bar = (ProgressBar) findViewById(R.id.progressbar);
		mWebView.setprogressbar(bar);
		mWebView.setactivity(this);
		// Only a missing "url" extra selects the default page; an empty string is trimmed and
		// loaded as given.
		if (getIntent().getStringExtra("url")==null) {
			mWebView.loadUrl(DXTUtils.addUrlCommonParams("http://www.portal.example:9099/ywtx/impage/shop/index.html"));
		}else {
			mWebView.loadUrl(DXTUtils.addUrlCommonParams(getIntent().getStringExtra("url").trim()));
		} 
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Launched without a url, so TabMoreMyJFActivity shows its own default page.
		TabMoreMyJFActivity.launch(this);
	}
	
	public static void launch(Activity activity){
		Intent it = new Intent(activity, TabMoreJiFenSCActivity.class);
		activity.startActivity(it);
	}
	
	public static void launch(Activity activity, String url) {
		Intent it = new Intent(activity, TabMoreJiFenSCActivity.class);
		it.putExtra("url", url);
		activity.startActivity(it);
	}
	
}
