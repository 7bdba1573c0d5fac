/*
 * Adds a list view inside the refreshable scroll view. A static flag shared by every instance is
 * set in onPause and cleared in onStop. So a resume that follows a pause with no stop hides the
 * list at once, and a posted runnable shows it again on the next pass of the message queue.
 */
package com.dallanix.three.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.garbenor.dianxuntong.R;
import com.dallanix.three.view.MyListView;

public class PullToRefreshScrollViewHasListActivity extends PullToRefreshScrollViewActivity {

	public ListView mListView;
	public Handler handler = new Handler();
	public static boolean onStopSetViewGone;
	public boolean needSetViewGone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needSetViewGone = true;
		// Clears the shared flag for the new instance, whatever earlier instances left in it.
		onStopSetViewGone = false;
		setMyListView();
	}

	public void setMyListView() {
		// The view with id lv must be a MyListView, or the cast throws.
		mListView = (MyListView) findViewById(R.id.lv);
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (onStopSetViewGone) {
			mListView.setVisibility(View.GONE);
		}
		// Posting delays the re-show until after the current resume work, so the list is briefly
		// gone and then visible; it ends up visible in every case.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mListView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		onStopSetViewGone = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		onStopSetViewGone = false;
	}
}
