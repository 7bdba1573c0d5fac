/*
 * Keeps one manager per application context and shows short toasts through it. Each toast cancels
 * the previous one before it shows, so quick repeated calls replace each other instead of
 * queueing.
 */
package com.garbenor.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short toasts; a new one replaces the one still showing.
 */
public class ToastManager {

	private static ToastManager sInstance;

	private final Context mContext;

	private Toast mToast;

	public static synchronized ToastManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Rebuilt whenever the caller's application context differs from the stored one, so the
		// single instance always holds the latest application context.
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new ToastManager(app);
		}
		return sInstance;
	}

	private ToastManager(Context context) {
		mContext = context;
	}

	public void show(int textResId) {
		show(mContext.getString(textResId));
	}

	/**
	 * An empty text shows nothing.
	 */
	public void show(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
