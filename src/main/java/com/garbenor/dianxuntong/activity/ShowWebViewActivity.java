/*
 * Shows a web page from the "url" extra in a ProgressWebView with JavaScript enabled. The title
 * comes from the "title" extra, or the store detail string when that extra is empty. The right
 * title button opens TougaoActivity with the same title. Slide animations on launch and on back
 * mirror each other.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

public class ShowWebViewActivity extends XBaseActivity {

	private ProgressWebView mWebView;
	private String mUrl;
	private String mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		addTextButtonInTitleRight(R.string.tougao);
		mTitle = getIntent().getStringExtra("title");
		// An empty title falls back to R.string.store_detail, and any other value is shown as
		// given.
		if(mTitle.equals("")){
			mTextViewTitle.setText(getString(R.string.store_detail));
		}else{
			mTextViewTitle.setText(mTitle);
		}
		
		mWebView = (ProgressWebView)findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The anonymous subclass adds nothing, so OverrideWebClient handles page navigation as it
		// is.
		mWebView.setWebViewClient(new OverrideWebClient(ShowWebViewActivity.this){
			
		});
		
		// Wide viewport together with overview mode makes the page fit the screen width.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mUrl = getIntent().getStringExtra("url");
		mWebView.loadUrl(mUrl);	
	}
	
	public static void launch(Activity act,String url,String title){
		Intent intent = new Intent(act, ShowWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the right-to-left pair used in launch.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}		

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		TougaoActivity.launch(ShowWebViewActivity.this, mTitle);
	}
}
