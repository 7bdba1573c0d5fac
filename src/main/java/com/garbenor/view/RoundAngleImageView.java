/*
 * Clips the image's drawing to a rounded rectangle that fills the whole view, with a corner radius
 * of 5dp scaled by the screen density.
 */
package com.garbenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners (5dp).
 */
public class RoundAngleImageView extends ImageView {

	private final float mRadius;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The dp value becomes pixels: a density of 2 gives a 10px radius.
		mRadius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rectangle and path are rebuilt on each draw, so they follow changes in size.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// Save and restore keep the clip from reaching anything drawn on the canvas after this
		// view's content.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
