/*
 * Supplies the header for the pull-down list and keeps its arrow, text, spinner and last-update
 * time in step with the states the base list reports. The base constructor calls
 * onCreatePullDownView before this class's constructor body runs. The four view fields have no
 * initializers, so the values cached there survive; giving them one, even "= null", would wipe
 * them after super() returns. The two constructors only pass through.
 */
package com.garbenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbenor.library.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A PulldownableListView with the usual refresh header: an arrow and "pull to refresh" while
 * pulling, "release to refresh" once far enough, a spinner while refreshing and the time of the
 * last refresh.
 */
public class PullToRefreshListView extends PulldownableListView {

	private ImageView mImageViewArrow;
	private ProgressBar mProgressBarRefresh;
	private TextView mTextViewRefresh;
	private TextView mTextViewTime;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreatePullDownView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.refreshview, null);
		mImageViewArrow = (ImageView) v.findViewById(R.id.ivPullArrow);
		mProgressBarRefresh = (ProgressBar) v.findViewById(R.id.pbRefresh);
		mTextViewRefresh = (TextView) v.findViewById(R.id.tvRefresh);
		mTextViewTime = (TextView) v.findViewById(R.id.tvRefreshTime);
		return v;
	}

	@Override
	public void onPullDownHeightChanged(int paddingTop, int paddingTopOld) {
		// While a run goes on the header shows the refreshing state; returning here keeps moves
		// from overwriting the "refreshing" text.
		if (mIsRunning) {
			return;
		}
		// If the header's own padding is 10 and its height 60, padding runs from -50 to 70; from
		// 10 upward the text says release and the arrow turns 180 degrees.
		boolean release = paddingTop >= mPullDownViewPaddingTop;
		mTextViewRefresh.setText(release ? R.string.pull_refresh_release_refresh : R.string.pull_refresh);
		mImageViewArrow.setRotation(release ? 180 : 0);
	}

	@Override
	protected void onStartRun() {
		// The spinner takes the arrow's place for the whole run.
		mImageViewArrow.setVisibility(View.GONE);
		mProgressBarRefresh.setVisibility(View.VISIBLE);
		mTextViewRefresh.setText(R.string.pull_refresh_refreshing);
	}

	@Override
	protected void onEndRun() {
		mProgressBarRefresh.setVisibility(View.GONE);
		mImageViewArrow.setVisibility(View.VISIBLE);
		// The rotation is reset because the arrow may have been turned to 180 when the user let
		// go.
		mImageViewArrow.setRotation(0);
		mTextViewRefresh.setText(R.string.pull_refresh);
		// The pattern has no leading zeros on month, day or hour and uses the default locale; it
		// is built fresh on each end of a run.
		mTextViewTime.setText(getContext().getString(R.string.pull_refresh_last_update)
				+ new SimpleDateFormat("yyyy-M-d H:mm", Locale.getDefault()).format(new Date()));
	}
}
