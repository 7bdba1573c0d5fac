/*
 * Renders one record page embedded in PalmMyRecordActivity: a ProgressWebView with JavaScript
 * enabled and an OverrideWebClient. It reads the "eclass" and "subclass" extras set by the host
 * page into fields.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

//我的练习记录中详细
public class PalmMyRecordDetailActivity extends XBaseActivity {
	private String mSubClass;
	private String mEclass;
	private ProgressWebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// No title bar here; the host screen supplies its own title above the pager.
		ba.mHasTitle = false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new OverrideWebClient(this){});
		mWebView.setFocusableInTouchMode(false);
		mWebView.setFocusable(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mEclass = getIntent().getStringExtra("eclass");
		mSubClass = getIntent().getStringExtra("subclass");
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only on press-down and still passes every event on to the normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mWebView.requestFocus();
			mWebView.requestFocusFromTouch();
		}
		return super.dispatchTouchEvent(ev);
	}
}
