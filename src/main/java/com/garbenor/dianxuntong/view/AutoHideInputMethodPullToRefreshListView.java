/*
 * Gives a pull-to-refresh list the same keyboard behaviour as the other auto-hiding lists. A press
 * on the list hides the keyboard of the attached EditText, and a click on that field shows it
 * again. SetEditText has to be called before either happens, since it registers the click listener
 * and obtains the InputMethodManager.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garbenor.view.PullToRefreshListView;

public class AutoHideInputMethodPullToRefreshListView extends PullToRefreshListView implements View.OnClickListener{

	
	private InputMethodManager mInputMethodManager;
	private EditText view;
	
	public AutoHideInputMethodPullToRefreshListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHideInputMethodPullToRefreshListView(Context context) {
		super(context);
	}
	
	/**
	 * Until this runs, view is null and both helpers do nothing, so touches on the list leave the
	 * keyboard alone.
	 */
	public void SetEditText(EditText view){
		this.view = view;
		this.view.setOnClickListener(this);
		mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the initial press is checked. The event is still passed to super, so pulling and
		// scrolling keep working.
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
			// Focus is re-enabled and requested before showSoftInput, because the keyboard
			// attaches to the focused field.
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
	
}
