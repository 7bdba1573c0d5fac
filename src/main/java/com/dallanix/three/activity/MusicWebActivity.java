/*
 * Shows a web page with progress, launched with "url" and "title" extras. Each pause loads
 * about:blank, which replaces the page, so any media it was playing stops.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;

public class MusicWebActivity extends ProgressWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// This pins the layout to the progress web view layout.
		ba.mActivityLayoutId = R.layout.activity_progresswebview;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mWebView.loadUrl("about:blank");
	}
	
	public static void launch(Activity activity, String url,String title) {

		// A url starting with "none" opens nothing, and a null url throws a NullPointerException
		// here.
		if (!url.startsWith("none")) {
			Intent intent = new Intent(activity, MusicWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
		}
	}
	
}
