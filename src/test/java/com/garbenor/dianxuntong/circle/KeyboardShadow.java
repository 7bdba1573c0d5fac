package com.garbenor.dianxuntong.circle;

import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * The keyboard answers hideSoftInputFromWindow as a phone does: true only when it was showing
 * (Robolectric's always says true, which the circle's comment button reads as "was open").
 */
@Implements(InputMethodManager.class)
public class KeyboardShadow extends ShadowInputMethodManager {

	@Implementation
	@Override
	protected boolean hideSoftInputFromWindow(IBinder windowToken, int flags) {
		boolean shown = isSoftInputVisible();
		super.hideSoftInputFromWindow(windowToken, flags);
		return shown;
	}
}
