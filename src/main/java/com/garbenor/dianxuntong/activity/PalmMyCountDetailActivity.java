/*
 * Shows one statistics page in a JavaScript-enabled progress web view, picking what to load from
 * the "eclass" extra that the hosting pager sets to a tab title. The extra is compared with the
 * two title strings; the practice title loads the exam report page after passing its URL through
 * DXTUtils.addUrlCommonParams.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

public class PalmMyCountDetailActivity extends XBaseActivity{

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
		// The hosting pager screen supplies the title bar, so this embedded page turns off the
		// base title.
		ba.mHasTitle = false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new OverrideWebClient(this) {});
		mWebView.setFocusableInTouchMode(false);
		mWebView.setFocusable(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The extra is dereferenced below without a check, so this activity must be started with
		// "eclass" present, as the pager's getView does.
		mEclass = getIntent().getStringExtra("eclass");
		
		 if(mEclass.equals(getString(R.string.count_practice))){//练习统计
			 mWebView.loadUrl(DXTUtils.addUrlCommonParams("http://www.exam-center.example:9099/portal/impage/examreport.jsp"));
			 
		 }else if(mEclass.equals(getString(R.string.count_exam))){//考试统计
		 }
	}
}
