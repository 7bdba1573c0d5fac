package com.garbenor.dianxuntong.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the grouped (expandable) list screens that reload by pulling the list down. The list is
 * the ExpandableListView of the layout's PullToRefreshExpandableListView R.id.refresh_root; a pull
 * calls onRefresh, which pushes the load with pushEventRefresh, and the pull-down closes when the
 * loads pushed so have ended.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class PullDownloadRefreshExpActivity extends XBaseActivity implements
		PullToRefreshBase.OnRefreshListener {

	protected PullToRefreshExpandableListView mPullRefreshListView;
	protected ExpandableListView expListView;

	private final List<Event> mRefreshEvents = new ArrayList<Event>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPullRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.refresh_root);
		mPullRefreshListView.setOnRefreshListener(this);
		expListView = mPullRefreshListView.getRefreshableView();
	}

	/**
	 * Pushes a load of the refresh; it comes back to onEventRunEnd.
	 */
	protected void pushEventRefresh(int code) {
		mRefreshEvents.add(pushEventEx(code, false, false, null));
	}

	@Override
	public void onEventRunEnd(Event e) {
		super.onEventRunEnd(e);
		if (mRefreshEvents.remove(e) && mRefreshEvents.isEmpty()) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/** A pull on a screen that reloads nothing closes at once. */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (mRefreshEvents.isEmpty()) {
			refreshView.onRefreshComplete();
		}
	}
}
