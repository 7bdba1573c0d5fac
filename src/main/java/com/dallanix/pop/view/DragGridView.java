package com.dallanix.pop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A grid whose items are reordered by dragging: a long press lifts the item under the finger, a
 * copy of it follows the finger, and each time it passes over another item the listener is told
 * to move it there (onChange). Near the top or bottom edge the grid scrolls by itself. Lifting the
 * finger ends the drag.
 */
public class DragGridView extends GridView {

	public interface OnChanageListener {
		/** A long press lifted the item at from. */
		void onChangeStart(int from);

		/** The lifted item, now at from, is over position to: move it there. */
		void onChange(int from, int to);

		/** The item was dropped. */
		void onChangeStop();
	}

	/** True while an item is being dragged. */
	public boolean isDrag;

	private OnChanageListener mListener;
	private final int mTouchSlop;
	private final int mScrollStep;
	private final Paint mDragPaint = new Paint();
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private View mHiddenView;
	private float mDownX, mDownY, mLastX, mLastY, mOffsetX, mOffsetY;

	private final Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			int step = 0;
			if (mLastY < getHeight() / 4) {
				step = -mScrollStep;
			} else if (mLastY > getHeight() * 3 / 4) {
				step = mScrollStep;
			}
			if (isDrag && step != 0) {
				smoothScrollBy(step, 10);
				moveTo((int) mLastX, (int) mLastY);
				postDelayed(this, 25);
			}
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScrollStep = (int) (20 * context.getResources().getDisplayMetrics().density);
		mDragPaint.setAlpha(200);
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mListener = listener;
	}

	/** Cancels a pending long press, so no drag starts. */
	public void removeLongClickListener() {
		removeCallbacks(mLongClickRunnable);
	}

	/** Stops the edge scrolling. */
	public void removeScrollRunnable() {
		removeCallbacks(mScrollRunnable);
	}

	/** Drops the lifted item where it is. */
	public void onStopDrag() {
		isDrag = false;
		mDragBitmap = null;
		mDragPosition = INVALID_POSITION;
		if (mHiddenView != null) {
			mHiddenView.setVisibility(View.VISIBLE);
			mHiddenView = null;
		}
		removeScrollRunnable();
		if (mListener != null) {
			mListener.onChangeStop();
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mLastX = ev.getX();
		mLastY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX;
			mDownY = mLastY;
			mDragPosition = pointToPosition((int) mDownX, (int) mDownY);
			if (mDragPosition != INVALID_POSITION) {
				postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDrag && (Math.abs(mLastX - mDownX) > mTouchSlop || Math.abs(mLastY - mDownY) > mTouchSlop)) {
				removeLongClickListener();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeLongClickListener();
			break;
		}
		if (!isDrag) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveTo((int) mLastX, (int) mLastY);
			removeScrollRunnable();
			post(mScrollRunnable);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onStopDrag();
			break;
		}
		return true;
	}

	/** Lifts the item pressed at mDragPosition. */
	private void startDrag() {
		View child = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (child == null) {
			return;
		}
		isDrag = true;
		if (child.getWidth() > 0 && child.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
			child.draw(new Canvas(mDragBitmap));
		}
		mOffsetX = mDownX - child.getLeft();
		mOffsetY = mDownY - child.getTop();
		hideDragged();
		// The grid's own press, scroll and click end here.
		long now = SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mLastX, mLastY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		if (mListener != null) {
			mListener.onChangeStart(mDragPosition);
		}
		invalidate();
	}

	/** Moves the lifted item to the position under (x, y), if it is another one. */
	private void moveTo(int x, int y) {
		int to = pointToPosition(x, y);
		if (to != INVALID_POSITION && to != mDragPosition) {
			int from = mDragPosition;
			mDragPosition = to;
			if (mListener != null) {
				mListener.onChange(from, to);
			}
		}
	}

	/** Hides the child that now shows the lifted item; the copy under the finger stands for it. */
	private void hideDragged() {
		if (mHiddenView != null) {
			mHiddenView.setVisibility(View.VISIBLE);
		}
		mHiddenView = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (mHiddenView != null) {
			mHiddenView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (isDrag) {
			hideDragged();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDrag && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mLastX - mOffsetX, mLastY - mOffsetY, mDragPaint);
		}
	}
}
