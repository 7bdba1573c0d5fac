/*
 * Holds a list of section labels, draws them in equal-height cells down the view, and maps touches
 * to a cell index. A touch that enters a new cell updates the prompt and calls the listener once;
 * lifting or cancelling hides the prompt and resets the current cell.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter bar beside a contact list: the sections are drawn top to bottom, and touching or
 * dragging over one selects it, shows it in the prompt TextView and tells the listener.
 */
public class SectionIndexerView extends View {

	public interface OnSectionListener {
		void onSectionSelected(SectionIndexerView view, int section);
	}

	private List<String> mSections = new ArrayList<String>();
	private TextView mTextViewPrompt;
	private OnSectionListener mOnSectionListener;
	/**
	 * -1 means no touch is in progress, so the first cell touched always counts as a change.
	 */
	private int mCurrentSection = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SectionIndexerView(Context context) {
		super(context);
		init();
	}

	public SectionIndexerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setSections(List<String> sections) {
		// The given list is kept as is, so changes to it appear at the next draw; null becomes an
		// empty list, which draws nothing and ignores touches.
		mSections = sections == null ? new ArrayList<String>() : sections;
		invalidate();
	}

	public void setTextViewPrompt(TextView prompt) {
		mTextViewPrompt = prompt;
		if (prompt != null) {
			prompt.setVisibility(View.GONE);
		}
	}

	public void setOnSectionListener(OnSectionListener listener) {
		mOnSectionListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mSections.size();
		if (count == 0) {
			return;
		}
		float cell = (float) getHeight() / count;
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Centres each label in its cell. Ascent is negative, so cell 20, ascent -11 and descent 3
		// put the baseline at (20 + 11 - 3) / 2 = 14.
		float baseline = (cell - fm.ascent - fm.descent) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawText(mSections.get(i), x, i * cell + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = mSections.size();
		if (count == 0) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mCurrentSection = -1;
			if (mTextViewPrompt != null) {
				mTextViewPrompt.setVisibility(View.GONE);
			}
			return true;
		}
		// Example: height 260 with 26 sections and y = 135 gives 13.5, cut to section 13; a drag
		// above or below the view is clamped to the first or last section.
		int section = (int) (event.getY() / getHeight() * count);
		section = Math.max(0, Math.min(count - 1, section));
		if (section != mCurrentSection) {
			mCurrentSection = section;
			if (mTextViewPrompt != null) {
				mTextViewPrompt.setText(mSections.get(section));
				mTextViewPrompt.setVisibility(View.VISIBLE);
			}
			if (mOnSectionListener != null) {
				mOnSectionListener.onSectionSelected(this, section);
			}
		}
		return true;
	}
}
