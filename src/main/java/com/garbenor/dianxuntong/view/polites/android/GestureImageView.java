package com.garbenor.dianxuntong.view.polites.android;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's zoomable picture view: the gesture image view of com.polites.android under the
 * name the app's screens and layouts use.
 */
public class GestureImageView extends com.polites.android.GestureImageView {

	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
