/*
 * The setters store the page count, current page and colours, then invalidate so the view redraws.
 * onMeasure sizes the view to fit every dot, the gaps and the padding. onDraw centres the row and
 * paints each dot in turn with one shared paint.
 */
package com.garbenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot in the select colour and the others in
 * the normal colour.
 */
public class PageIndicator extends View {

	private int mPageCount;
	/**
	 * Not checked against the count: a value outside 0 to count-1 leaves every dot in the normal
	 * colour.
	 */
	private int mPageCurrent;
	private int mSelectColor = 0xFF6F8536;
	private int mNormalColor = 0xFFAFAFAF;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mDotSize;
	private final int mDotSpace;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 6 dp to pixels, rounded: density 2.75 gives 16.5 + 0.5, so 17 px.
		mDotSize = (int) (6 * density + 0.5f);
		mDotSpace = (int) (6 * density + 0.5f);
	}

	public void setPageCount(int count) {
		mPageCount = count;
		// The measured width depends on the count, so a new layout is needed; a page change only
		// redraws.
		requestLayout();
		invalidate();
	}

	public void setPageCurrent(int page) {
		mPageCurrent = page;
		invalidate();
	}

	public void setSelectColor(int color) {
		mSelectColor = color;
		invalidate();
	}

	public void setNormalColor(int color) {
		mNormalColor = color;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 3 pages with 6 px dots and gaps give 3*6 + 2*6 = 30 px.
		int w = mPageCount <= 0 ? 0 : mPageCount * mDotSize + (mPageCount - 1) * mDotSpace;
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mDotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPageCount <= 0) {
			return;
		}
		int total = mPageCount * mDotSize + (mPageCount - 1) * mDotSpace;
		float r = mDotSize / 2f;
		// Padding only adds to the measured size; the row is centred in the full width, starting
		// at the first dot's centre.
		float x = (getWidth() - total) / 2f + r;
		float y = getHeight() / 2f;
		for (int i = 0; i < mPageCount; i++) {
			mPaint.setColor(i == mPageCurrent ? mSelectColor : mNormalColor);
			canvas.drawCircle(x, y, r, mPaint);
			x += mDotSize + mDotSpace;
		}
	}
}
