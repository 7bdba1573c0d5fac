/*
 * A SlideListView that hides the attached EditText's soft keyboard on each press and then tells an
 * optional ListViewListener that the list was touched. Clicking the field brings the keyboard
 * back. SetEditText must run before the keyboard handling takes effect. The touch listener works
 * on its own and can be set with or without an EditText.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AutoHideInputMethodSlideListView extends SlideListView implements
		View.OnClickListener {

	private InputMethodManager mInputMethodManager;
	private EditText view;

	private ListViewListener mListViewListener;

	public AutoHideInputMethodSlideListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoHideInputMethodSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHideInputMethodSlideListView(Context context) {
		super(context);
	}

	public void SetEditText(EditText view) {
		this.view = view;
		this.view.setOnClickListener(this);
		mInputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both actions run only on the first finger's press, and the keyboard is hidden before the
		// listener hears about the touch.
		if (ev.getAction() == KeyEvent.ACTION_DOWN) {
			if (view != null) {
				hideINputMethod();
			}
			// The listener is called for every such press, even when no EditText is attached.
			if (mListViewListener != null) {
				mListViewListener.onListViewTouch();
			}
		}
		// The return value comes from SlideListView, so sliding behaviour decides whether the
		// gesture is intercepted.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		if (v == view) {
			showInputMethod();
		}
	}

	private void showInputMethod() {
		if (view != null) {
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			mInputMethodManager.showSoftInput(view, 0);
		}
	}

	public void hideINputMethod() {
		if (view != null) {
			view.setFocusableInTouchMode(false);
			view.clearFocus();
			if (mInputMethodManager.isActive()) {
				mInputMethodManager.hideSoftInputFromWindow(
						view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Callback for code that must react when a press starts on the list, for example to collapse
	 * other UI.
	 */
	public interface ListViewListener {
		public void onListViewTouch();
	}

	/**
	 * Passing null stops the touch notifications.
	 */
	public void setmListViewListener(ListViewListener mListViewListener) {
		this.mListViewListener = mListViewListener;
	}

}
