/*
 * Adds the same pull-to-refresh scroll view setup to the single-chat screen: it finds
 * refresh_root, registers itself as the refresh listener and keeps the inner ScrollView. The
 * refresh callback is empty, so pulling does no work unless a subclass overrides it.
 */
package com.dallanix.three.activity;

import android.os.Bundle;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.DXTSingleChatActivity;

public class PullToRefreshScrollViewHasChatActivity extends DXTSingleChatActivity implements
		PullToRefreshBase.OnRefreshListener {

	public PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run first, because the next lines use the view that initView assigns.
		initView();
		mPullRefreshScrollView.setOnRefreshListener(this);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
	}

	public void initView() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_root);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
	}
}
