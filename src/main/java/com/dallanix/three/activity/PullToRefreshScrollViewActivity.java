/*
 * Base screen that finds the pull-to-refresh scroll view with id refresh_root, registers itself as
 * its refresh listener and exposes the inner ScrollView. onRefresh does nothing here, so
 * subclasses supply the refresh work.
 */
package com.dallanix.three.activity;

import android.os.Bundle;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

public class PullToRefreshScrollViewActivity extends XBaseActivity implements PullToRefreshBase.OnRefreshListener {

	public PullToRefreshScrollView mPullRefreshScrollView;
	public ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the listener is set, because the next two lines use the view it assigns;
		// an override must still set mPullRefreshScrollView.
		initView();
		mPullRefreshScrollView.setOnRefreshListener(this);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
	}

	public void initView() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_root);
	}

	/**
	 * Empty by design here, so a pull only shows the refresh state until a subclass ends it.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {

	}
}
