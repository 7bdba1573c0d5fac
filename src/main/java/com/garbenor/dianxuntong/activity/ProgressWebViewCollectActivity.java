package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.dianxuntong.R;

/**
 * A web page of the exam records and counts: ProgressWebViewActivity under its own name (and
 * layout, activity_progresswebviewcollect).
 */
public class ProgressWebViewCollectActivity extends ProgressWebViewActivity {

	public static void launch(Activity activity, String url, String title) {
		Intent it = new Intent(activity, ProgressWebViewCollectActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", title);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
}
