package com.garbenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with a pull-down header: dragging the list down from its top opens the header (its
 * top padding grows from mPullDownViewPaddingTopMin), and letting go once the header is fully
 * shown (padding at least mPullDownViewPaddingTop) starts a run, e.g. a refresh; the
 * OnPullDownListener is told, and endRun() closes the header again. Subclasses supply the header
 * (onCreatePullDownView) and show the states (onPullDownHeightChanged, onStartRun, onEndRun).
 */
public class PulldownableListView extends ListView {

	public interface OnPullDownListener {
		void onStartRun(PulldownableListView view);
	}

	protected View mPullDownView;
	/** The header's padding when fully shown (its own top padding). */
	protected int mPullDownViewPaddingTop;
	/** Closed: the padding that hides the header. */
	protected int mPullDownViewPaddingTopMin;
	/** The furthest the header can be pulled. */
	protected int mPullDownViewPaddingTopMax;

	protected boolean mIsRunning;
	protected boolean mIsTouching;

	protected OnPullDownListener mOnPullDownListener;

	private boolean mCanRun = true;
	private float mLastY;
	private boolean mIsPulling;

	public PulldownableListView(Context context) {
		super(context);
		initPullDown();
	}

	public PulldownableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPullDown();
	}

	private void initPullDown() {
		mPullDownView = onCreatePullDownView();
		if (mPullDownView != null) {
			addHeaderView(mPullDownView, null, false);
			mPullDownViewPaddingTop = mPullDownView.getPaddingTop();
			mPullDownView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = mPullDownView.getMeasuredHeight();
			mPullDownViewPaddingTopMin = mPullDownViewPaddingTop - height;
			mPullDownViewPaddingTopMax = mPullDownViewPaddingTop + height;
			setPullDownViewPaddingTop(mPullDownViewPaddingTopMin);
		}
	}

	/**
	 * The header shown when pulling down, added as the first header view; null (the default)
	 * means no pull-down.
	 */
	protected View onCreatePullDownView() {
		return null;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	/**
	 * false turns the pull-down off, and startRun() with it.
	 */
	public void setCanRun(boolean canRun) {
		mCanRun = canRun;
	}

	/**
	 * Opens the header and starts a run as if the user had pulled; nothing happens while a run
	 * goes on or when running is off.
	 */
	public void startRun() {
		if (mIsRunning || !mCanRun) {
			return;
		}
		if (mPullDownView != null) {
			setPullDownViewPaddingTop(mPullDownViewPaddingTop);
		}
		if (!mIsRunning) {
			doStartRun();
		}
	}

	/**
	 * Ends the run and closes the header.
	 */
	public void endRun() {
		if (mIsRunning) {
			mIsRunning = false;
			onEndRun();
		}
		if (mPullDownView != null) {
			setPullDownViewPaddingTop(mPullDownViewPaddingTopMin);
		}
	}

	/**
	 * Moves the header to the padding (kept within min and max). Landing on the fully shown
	 * padding with no finger down starts a run.
	 */
	protected void setPullDownViewPaddingTop(int padding) {
		if (padding > mPullDownViewPaddingTopMax) {
			padding = mPullDownViewPaddingTopMax;
		} else if (padding < mPullDownViewPaddingTopMin) {
			padding = mPullDownViewPaddingTopMin;
		}
		int old = mPullDownView.getPaddingTop();
		if (old != padding) {
			mPullDownView.setPadding(mPullDownView.getPaddingLeft(), padding,
					mPullDownView.getPaddingRight(), mPullDownView.getPaddingBottom());
			if (!mIsTouching && !mIsRunning && padding == mPullDownViewPaddingTop) {
				doStartRun();
			}
			onPullDownHeightChanged(padding, old);
		}
	}

	/**
	 * Called after each header move with the new and the previous padding.
	 */
	public void onPullDownHeightChanged(int paddingTop, int paddingTopOld) {
	}

	protected void onStartRun() {
	}

	protected void onEndRun() {
	}

	private void doStartRun() {
		mIsRunning = true;
		onStartRun();
		if (mOnPullDownListener != null) {
			mOnPullDownListener.onStartRun(this);
		}
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsTouching = true;
			mIsPulling = false;
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mIsTouching = true;
			float y = ev.getY();
			int dy = (int) ((y - mLastY) / 2);
			mLastY += dy * 2;
			if (mPullDownView != null && mCanRun && !mIsRunning && isAtTop()) {
				int padding = mPullDownView.getPaddingTop();
				if (dy > 0 || padding > mPullDownViewPaddingTopMin) {
					mIsPulling = true;
					setPullDownViewPaddingTop(padding + dy);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsTouching = false;
			if (mIsPulling && mPullDownView != null && !mIsRunning) {
				mIsPulling = false;
				if (mPullDownView.getPaddingTop() >= mPullDownViewPaddingTop) {
					if (mPullDownView.getPaddingTop() == mPullDownViewPaddingTop) {
						doStartRun();
					} else {
						setPullDownViewPaddingTop(mPullDownViewPaddingTop);
					}
				} else {
					setPullDownViewPaddingTop(mPullDownViewPaddingTopMin);
				}
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
