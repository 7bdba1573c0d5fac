/*
 * Shows a web page without a title bar. Layout and page loading come from the parent; only the web
 * view's client is replaced with an OverrideWebNoMoreClient.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.OverrideWebNoMoreClient;
import com.garbenor.dianxuntong.view.ProgressWebView;

/**
 * A web page without title bar (as ProgressWebViewNoTitleActivity) whose links are handled like
 * those of ProgressWebViewNoMoreActivity (OverrideWebNoMoreClient).
 */
public class ProgressWebViewNoMoreNoTitleActivity extends ProgressWebViewNoTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs first, so R.id.wv exists and any client the parent set is replaced by the one set
		// next.
		super.onCreate(savedInstanceState);
		((ProgressWebView) findViewById(R.id.wv)).setWebViewClient(new OverrideWebNoMoreClient(this) {});
	}

	public static void launch(Activity activity, String url) {
		Intent it = new Intent(activity, ProgressWebViewNoMoreNoTitleActivity.class);
		it.putExtra("url", url);
		activity.startActivity(it);
		// The slide animation is set right after startActivity, so it applies to this transition.
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
}
