package com.dallanix.three.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;

/**
 * A vertical layout whose content (its child, e.g. a ScrollView) can be pulled down from the top
 * to refresh: a hidden header above the content shows "pull", then "release", and on release
 * "refreshing" while the listener works; finishRefresh hides it again.
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private final TextView mHeader;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private RefreshListener mListener;
	private float mDownY;
	private boolean mRefreshing;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setText(R.string.refreshable_pull);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		lp.topMargin = -mHeaderHeight;
		addView(mHeader, 0, lp);
	}

	public void setRefreshListener(RefreshListener listener) {
		mListener = listener;
	}

	/** Hides the header after a refresh. */
	public void finishRefresh() {
		mRefreshing = false;
		mHeader.setText(R.string.refreshable_pull);
		setPull(0);
	}

	private void setPull(int pull) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.topMargin = Math.min(pull, mHeaderHeight * 2) - mHeaderHeight;
		mHeader.setLayoutParams(lp);
	}

	/** True when the content shows its top. */
	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return !mRefreshing && ev.getY() - mDownY > mTouchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		// Half the finger's way, so the pull feels heavy.
		int pull = (int) Math.max(0, (ev.getY() - mDownY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			setPull(pull);
			mHeader.setText(pull >= mHeaderHeight ? R.string.refreshable_release : R.string.refreshable_pull);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pull >= mHeaderHeight && ev.getAction() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				mHeader.setText(R.string.refreshable_refreshing);
				setPull(mHeaderHeight);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else {
				setPull(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
