package com.dallanix.pop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The poster editor's sideways list: the app's HorizontalListView under the name its layouts use.
 */
public class HorizontalListView extends com.garbenor.dianxuntong.view.HorizontalListView {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
