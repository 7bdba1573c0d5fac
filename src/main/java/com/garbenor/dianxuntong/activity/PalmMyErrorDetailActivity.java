/*
 * Embedded error-book page: sets up a JavaScript-enabled progress web view without a title bar,
 * reads the "eclass" tab title from its intent, and sets paging state to page 1 with a page size
 * of 20.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

/**
 * 
 * 我的考试==错题==东、西
 * 
 */
public class PalmMyErrorDetailActivity extends XBaseActivity {

	private ProgressWebView mWebView;
	private String mEclass;
	
	private int mPageindex;
	private int mPagesize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// The hosting pager screen draws the title bar, so the base title is turned off here.
		ba.mHasTitle = false;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new OverrideWebClient(this) {});
		mWebView.setFocusableInTouchMode(false);
		// The web view is made unfocusable both in touch mode and in general.
		mWebView.setFocusable(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mEclass = getIntent().getStringExtra("eclass");
		
		mPageindex = 1;//加载第几页数据，默认第一页
		mPagesize = 20;//固定值
	}
	
}
