/*
 * Shows a titled page whose web view loads the url passed through launch, above an ad ViewPager
 * that moves forward one page every AD_SCROLL_DURATION_MILLS. onCreate builds the web view and the
 * pager. onResume starts a self-reposting scroll callback on mHandler, and onStop removes it.
 * mRunnable holds whichever callback is pending, so removeCallbacks can find it.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.ADPagerAdapter;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

public class ProgressWebViewCountActivity extends XBaseActivity{
	
	private final int AD_SCROLL_DURATION_MILLS = 4000;
	private ProgressWebView mWebView;
	private String mTitle;
	private String mUrl;
	private ViewPager mViewPager = null;
	private ADPagerAdapter mPagerAdapter = null;
	private Handler mHandler = new Handler();
	/**
	 * Replaced on each startADScroll call, so it always names the most recently posted callback.
	 */
	private Runnable mRunnable = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
		mViewPager = (ViewPager) findViewById(R.id.viewpager_ad);
		mPagerAdapter = new ADPagerAdapter(DXTUtils.initViews(this));
		mViewPager.setAdapter(mPagerAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears any pending scroll first, so returning to the activity never runs two chains that
		// each advance the pager.
		mHandler.removeCallbacks(mRunnable);
		this.startADScroll();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		mHandler.removeCallbacks(mRunnable);
	}
	
	private void startADScroll(){
		mHandler.postDelayed(mRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				// Moves one page further with animation; for example, from item 2 to item 3, four
				// seconds after the previous step.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
				
				// Reposts itself, so scrolling continues until removeCallbacks runs in onResume or
				// onStop.
				startADScroll();
			}
		}, AD_SCROLL_DURATION_MILLS);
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
		mWebView.setWebViewClient(new OverrideWebClient(this) {});
		mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mUrl = getIntent().getStringExtra("url");
		mWebView.loadUrl(mUrl);
	}
	
	public static void launch(Activity activity,String url,String title) {
		Intent it = new Intent(activity, ProgressWebViewCountActivity .class);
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
