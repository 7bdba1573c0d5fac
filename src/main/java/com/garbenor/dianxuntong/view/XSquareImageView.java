/*
 * An ImageView that reports a square size, with height equal to measured width, while mUseSquare
 * is true (the default); setUseSquare(false) brings back normal measuring.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XSquareImageView extends ImageView {
	
	private boolean mUseSquare = true;

	public XSquareImageView(Context context) {
		super(context);
	}

	public XSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XSquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setUseSquare(boolean bUse){
		mUseSquare = bUse;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The square case replaces the height after a normal measure; the other branch simply
		// measures again with the same specs.
		if(mUseSquare){
			setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
