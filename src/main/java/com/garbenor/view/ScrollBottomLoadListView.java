package com.garbenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbenor.library.R;

/**
 * A pull-to-refresh list that loads more at its bottom. A footer tells the state: "load more"
 * while more can be loaded, a spinner and "loading" during a load, "no more" at the end, and
 * "load failed" after a failure. With auto load on (the default) reaching the last row starts a
 * load; otherwise, and after a failure, a click on the footer does. The OnScrollBottomListener
 * does the loading and then calls endLoad() or setLoadFail(), and hasMoreLoad(...).
 */
public class ScrollBottomLoadListView extends PullToRefreshListView implements View.OnClickListener {

	public interface OnScrollBottomListener {
		void onBottomLoad(ScrollBottomLoadListView listView);
	}

	private View mBottomView;
	private ProgressBar mProgressBarBottom;
	private TextView mTextViewBottom;

	private OnScrollBottomListener mOnScrollBottomListener;
	private boolean mHasMore;
	private boolean mIsLoading;
	private boolean mIsLoadFail;
	private boolean mIsAutoLoad = true;

	public ScrollBottomLoadListView(Context context) {
		super(context);
		initBottomView();
	}

	public ScrollBottomLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBottomView();
	}

	private void initBottomView() {
		View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_bottomload, null);
		mBottomView = footer.findViewById(R.id.viewBottomLoad);
		mProgressBarBottom = (ProgressBar) footer.findViewById(R.id.pbBottomLoad);
		mTextViewBottom = (TextView) footer.findViewById(R.id.tvBottomLoad);
		mBottomView.setOnClickListener(this);
		addFooterView(footer, null, false);
		hasMoreLoad(false);
	}

	public void setOnScrollBottomListener(OnScrollBottomListener listener) {
		mOnScrollBottomListener = listener;
	}

	/**
	 * Whether reaching the bottom loads by itself; off, a click on the footer loads.
	 */
	public void setIsAutoLoad(boolean autoLoad) {
		mIsAutoLoad = autoLoad;
	}

	/**
	 * Shows the footer with "load more" or "no more".
	 */
	public void hasMoreLoad(boolean hasMore) {
		mHasMore = hasMore;
		mIsLoadFail = false;
		mBottomView.setVisibility(View.VISIBLE);
		if (!mIsLoading) {
			mProgressBarBottom.setVisibility(View.GONE);
			mTextViewBottom.setText(hasMore ? R.string.bottom_load_loadmore : R.string.bottom_load_nomore);
		}
	}

	public void hideBottomView() {
		mBottomView.setVisibility(View.GONE);
	}

	/**
	 * Sets the footer's text (null leaves it blank).
	 */
	public void setText(CharSequence text) {
		mTextViewBottom.setText(text);
	}

	public void setTextColor(int color) {
		mTextViewBottom.setTextColor(color);
	}

	/**
	 * The load has finished: the footer shows whether more can be loaded.
	 */
	public void endLoad() {
		mIsLoading = false;
		hasMoreLoad(mHasMore);
	}

	/**
	 * The load (or refresh) failed: the footer says so and a click on it tries again.
	 */
	public void setLoadFail() {
		mIsLoading = false;
		mIsLoadFail = true;
		mBottomView.setVisibility(View.VISIBLE);
		mProgressBarBottom.setVisibility(View.GONE);
		mTextViewBottom.setText(R.string.bottom_load_fail);
	}

	@Override
	public void onClick(View v) {
		if (v == mBottomView && (mHasMore || mIsLoadFail)) {
			startLoad();
		}
	}

	private void startLoad() {
		if (mIsLoading || mIsRunning || mOnScrollBottomListener == null) {
			return;
		}
		mIsLoading = true;
		mIsLoadFail = false;
		mProgressBarBottom.setVisibility(View.VISIBLE);
		mTextViewBottom.setText(R.string.bottom_load_loading);
		mOnScrollBottomListener.onBottomLoad(this);
	}

	/**
	 * AbsListView calls this after every scroll or layout: reaching the footer auto-loads.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mIsAutoLoad && mHasMore && !mIsLoadFail && mBottomView.getVisibility() == View.VISIBLE
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mHasMore && !mIsLoadFail) {
						startLoad();
					}
				}
			});
		}
	}
}
