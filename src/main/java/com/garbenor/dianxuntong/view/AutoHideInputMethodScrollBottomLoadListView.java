/*
 * Adds keyboard auto-hiding to a bottom-loading list. A press on the list hides the soft keyboard
 * of the EditText given to SetEditText, and clicking that field shows it again. This class passes
 * itself as a click listener and overrides onClick, so its superclass must already be a
 * View.OnClickListener. Unlike its siblings, the hide helper is private, so callers cannot close
 * the keyboard directly.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garbenor.view.ScrollBottomLoadListView;

public class AutoHideInputMethodScrollBottomLoadListView extends ScrollBottomLoadListView {

	private InputMethodManager mInputMethodManager;
	private EditText view;

	public AutoHideInputMethodScrollBottomLoadListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHideInputMethodScrollBottomLoadListView(Context context) {
		super(context);
	}

	public void SetEditText(EditText view) {
		this.view = view;
		// This replaces any click listener the field had before, so the field's clicks are handled
		// only by onClick here.
		this.view.setOnClickListener(this);
		mInputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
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

	/**
	 * Skips the hide call when the manager reports no active input connection.
	 */
	private void hideINputMethod() {
		if (view != null) {
			view.setFocusableInTouchMode(false);
			view.clearFocus();
			if (mInputMethodManager.isActive()) {
				mInputMethodManager.hideSoftInputFromWindow(
						view.getWindowToken(), 0);
			}
		}
	}
}
