/*
 * Draws its drawable itself, bypassing ImageView's scale type: the picture is drawn at intrinsic
 * size, scaled by mScale and offset by mX, mY in view pixels. The first draw after a new drawable
 * fits it whole and centres it; setScale, setPosition and moveBy then change the placement, and
 * redraw asks for a new frame.
 */
package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * ImageView for an animated picture that GIFImageViewListener moves and zooms: the picture is
 * drawn at its own size times the scale, its top left corner at the position.
 */
public class GIFImageView extends ImageView {

	/**
	 * Display size in pixels, read once at construction; it does not follow a later rotation.
	 */
	public int screenWidth;
	public int screenHeigh;

	private float mX;
	private float mY;
	private float mScale = 1.0f;
	/** False until the picture is placed: first drawn fitted and centred in the view. */
	private boolean mPlaced;

	public GIFImageView(Context context) {
		super(context);
		init();
	}

	public GIFImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
	}

	public int getImageWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth();
	}

	public int getImageHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicHeight();
	}

	public float getImageX() {
		return mX;
	}

	public float getImageY() {
		return mY;
	}

	public Point getPosition() {
		return new Point((int) mX, (int) mY);
	}

	public float getScale() {
		return mScale;
	}

	public void setScale(float scale) {
		mScale = scale;
		mPlaced = true;
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
		mPlaced = true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture is fitted again on its next draw, unless setScale or setPosition is called
		// before that draw.
		mPlaced = false;
	}

	/**
	 * Unlike setPosition, this neither marks the picture placed nor invalidates, so the caller
	 * must call redraw, and a move made before the first fit is overwritten by that fit.
	 */
	public void moveBy(float dx, float dy) {
		mX += dx;
		mY += dy;
	}

	public void redraw() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		int w = getImageWidth();
		int h = getImageHeight();
		if (!mPlaced && w > 0 && h > 0 && getWidth() > 0 && getHeight() > 0) {
			// Fit example: a 400 by 300 view and a 200 by 200 image give scale min(2, 1.5) = 1.5,
			// a 300 by 300 picture, mX = (400 - 300) / 2 = 50 and mY = 0.
			mScale = Math.min((float) getWidth() / w, (float) getHeight() / h);
			mX = (getWidth() - w * mScale) / 2f;
			mY = (getHeight() - h * mScale) / 2f;
			mPlaced = true;
		}
		d.setBounds(0, 0, w, h);
		canvas.save();
		canvas.translate(mX, mY);
		canvas.scale(mScale, mScale);
		d.draw(canvas);
		canvas.restore();
	}
}
