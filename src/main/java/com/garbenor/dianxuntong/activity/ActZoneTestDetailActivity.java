/*
 * Shows one test as a web page, loaded from the "url" extra and titled with the "name" extra. A
 * progress dialog covers the page until loading reaches 100 percent. Back first steps through the
 * page's history, then leaves the screen with a left-to-right slide that mirrors the right-to-left
 * slide launch() starts with.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

/**
 * 考试详情: the web page of one test of ActZoneTestActivity, titled with the test's name.
 */
public class ActZoneTestDetailActivity extends XBaseActivity {

	private ProgressWebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setWebViewClient(new OverrideWebClient(this) {});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new ProgressWebView.WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only a progress of 100 dismisses the dialog shown in onCreate. Every value,
				// including the smaller ones, still goes to the superclass handler.
				if (newProgress == 100) {
					dismissXProgressDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Shown just before loading starts, so the 100 percent callback above has a dialog to
		// dismiss.
		showXProgressDialog();
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// Filled in before the layout is built, from the same extra launch() puts the test's name
		// in.
		ba.mTitleText = getIntent().getStringExtra("name");
		ba.mAddBackButton = true;
	}

	/**
	 * Back steps back through the test's pages before it leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

	public static void launch(Activity activity, String name, String url) {
		Intent intent = new Intent(activity, ActZoneTestDetailActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("url", url);
		activity.startActivity(intent);
		// Paired with the transition in onBackPressed, so entering and leaving slide in opposite
		// directions.
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
}
