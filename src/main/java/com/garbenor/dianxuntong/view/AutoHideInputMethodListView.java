/*
 * A ListView that closes the soft keyboard for one attached EditText when a press starts anywhere
 * on the list, and opens it again when that EditText is clicked. SetEditText must run first,
 * because it makes the list the field's click listener and fetches the InputMethodManager that
 * both helpers use.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

public class AutoHideInputMethodListView extends ListView implements
		View.OnClickListener {

	private InputMethodManager mInputMethodManager;
	private EditText view;

	public AutoHideInputMethodListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoHideInputMethodListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHideInputMethodListView(Context context) {
		super(context);
	}

	/**
	 * Calling this again switches the tracked field; the earlier field keeps this list as its
	 * listener, but onClick ignores it.
	 */
	public void SetEditText(EditText view) {
		this.view = view;
		this.view.setOnClickListener(this);
		mInputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// KeyEvent.ACTION_DOWN and MotionEvent.ACTION_DOWN are both 0, so this matches the first
		// finger's press. The super result is returned unchanged, so hiding the keyboard never
		// makes the list intercept the event itself.
		if (ev.getAction() == KeyEvent.ACTION_DOWN) {
			if (view != null)
				hideINputMethod();
		}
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
			// With focus-in-touch-mode off, the next tap on the field fires a click that reaches
			// onClick and reopens the keyboard, instead of only moving focus.
			view.setFocusableInTouchMode(false);
			view.clearFocus();
			if (mInputMethodManager.isActive()) {
				mInputMethodManager.hideSoftInputFromWindow(
						view.getWindowToken(), 0);
			}
		}
	}
}
