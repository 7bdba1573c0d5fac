package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garbenor.dianxuntong.activity.TabMoreJiFenQActivity;

/**
 * SkipBaseWebView of the points-wall pages: followed links open a new points-wall screen.
 */
public class SkipBaseWebViewJFQ extends SkipBaseWebView {

	public SkipBaseWebViewJFQ(Context context) {
		super(context);
	}

	public SkipBaseWebViewJFQ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void skip(String url) {
		TabMoreJiFenQActivity.launch(mActivity, url);
	}
}
