/*
 * Clips ImageView's normal drawing to a rounded rectangle covering the whole view, rebuilding the
 * path on each draw so it follows size changes.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to corners rounded by 8 dp.
 */
public class RoundAngle8dpImageView extends ImageView {

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundAngle8dpImageView(Context context) {
		super(context);
	}

	public RoundAngle8dpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius in pixels: 8 dp at density 2 is 16 pixels.
		float r = 8 * getResources().getDisplayMetrics().density;
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, r, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		// Restoring drops the clip, so drawing done after this pass is not rounded.
		canvas.restore();
	}
}
