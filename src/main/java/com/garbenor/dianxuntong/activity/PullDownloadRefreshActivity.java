package com.garbenor.dianxuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garbenor.core.Event;
import com.garbenor.core.NameObject;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.PinyinUtils;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.PulldownableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the list screens that reload by pulling the list down. The list is the layout's
 * PulldownableListView R.id.lv; a pull (and, when mIsCreateRefresh, the screen's start) calls
 * onStartRun, which pushes the loads with pushEventRefresh. Each load that ends comes to
 * onOneRefreshEventEnd; when the last one has ended the pull-down closes and onRefreshEventEnd
 * follows. An empty list then shows the no-result view.
 */
public abstract class PullDownloadRefreshActivity extends XBaseActivity implements
		PulldownableListView.OnPullDownListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	protected PulldownableListView mListView;

	/** True: the list refreshes once when the screen starts (clear it before super.onCreate). */
	protected boolean mIsCreateRefresh = true;

	protected TextView mTextViewNoResult;

	private int mNoResultTextId = R.string.pulldownrefresh_noresult;
	private View mViewNoResult;
	private final List<Event> mRefreshEvents = new ArrayList<Event>();
	private final Handler mHandler = new Handler();

	private final Runnable mCheckNoResult = new Runnable() {
		@Override
		public void run() {
			ListAdapter adapter = mListView.getAdapter();
			if (adapter == null || !mRefreshEvents.isEmpty()) {
				return;
			}
			int count = adapter.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
			if (count <= 0) {
				onShowNoResultView();
			} else {
				onDisShowResultView();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = (PulldownableListView) findViewById(R.id.lv);
		mListView.setOnPullDownListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		if (mIsCreateRefresh) {
			// After onCreate, so that the subclass has its runners and adapter in place.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						mListView.startRun();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Pushes a load of the refresh (no progress dialog: the pull-down shows it).
	 */
	protected void pushEventRefresh(int code, Object... params) {
		mRefreshEvents.add(pushEventEx(code, false, false, null, params));
	}

	@Override
	public void onEventRunEnd(Event e) {
		super.onEventRunEnd(e);
		if (mRefreshEvents.remove(e)) {
			onOneRefreshEventEnd(e);
			if (mRefreshEvents.isEmpty()) {
				onRefreshEventEnd(e);
			}
		}
		// After the subclass has put the results in the list.
		mHandler.post(mCheckNoResult);
	}

	/** A load pushed with pushEventRefresh has ended. */
	protected void onOneRefreshEventEnd(Event e) {
	}

	/** The last load of the refresh has ended (e is that load): the pull-down closes. */
	protected void onRefreshEventEnd(Event e) {
		mListView.endRun();
	}

	protected void setNoResultTextId(int resId) {
		mNoResultTextId = resId;
		if (mTextViewNoResult != null) {
			mTextViewNoResult.setText(resId);
		}
	}

	/**
	 * Shows the no-result text over the screen below the title bar (touches go through to the
	 * list, so it can still be pulled).
	 */
	protected void onShowNoResultView() {
		if (mViewNoResult == null) {
			mViewNoResult = LayoutInflater.from(this).inflate(R.layout.view_no_search_result, null);
			mTextViewNoResult = (TextView) mViewNoResult.findViewById(R.id.tv);
			mTextViewNoResult.setText(mNoResultTextId);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					XApplication.getScreenHeight() - SystemUtils.dipToPixel(this, 50));
			lp.gravity = Gravity.BOTTOM;
			addContentView(mViewNoResult, lp);
		} else {
			mViewNoResult.setVisibility(View.VISIBLE);
		}
	}

	private void onDisShowResultView() {
		if (mViewNoResult != null) {
			mViewNoResult.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Whether item's name matches the typed key: its text, its pinyin or its pinyin initials
	 * contain the key (letters in any case).
	 */
	protected boolean nameFilter(NameObject item, String key) {
		String name = item.getName();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
			return TextUtils.isEmpty(key);
		}
		String k = key.toUpperCase(Locale.getDefault());
		if (name.toUpperCase(Locale.getDefault()).contains(k)) {
			return true;
		}
		String pinyin = PinyinUtils.getPinyin(name);
		if (pinyin != null && pinyin.toUpperCase(Locale.getDefault()).contains(k)) {
			return true;
		}
		String first = PinyinUtils.getFirstSpell(name);
		return first != null && first.toUpperCase(Locale.getDefault()).contains(k);
	}
}
