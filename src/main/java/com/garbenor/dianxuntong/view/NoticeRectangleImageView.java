/*
 * Keeps an ImageView twice as wide as it is tall; e.g. a width of 600 px gives a height of 300 px.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NoticeRectangleImageView extends ImageView {

	public NoticeRectangleImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoticeRectangleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoticeRectangleImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec passed in is the width spec halved; the next line sets the final height
		// either way.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec / 2);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() / 2);
	}
}
