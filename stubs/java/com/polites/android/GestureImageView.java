// Stand-in for the gesture image library's view (com.polites.android.GestureImageView).
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView whose image fits the view and can be pinched (1x to 5x the fitted size), dragged
 * while zoomed in, and double-tapped to zoom to 2x or back. A single tap is a click, a long press
 * a long click. While zoomed in it keeps the touches from its parent (e.g. a ViewPager).
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 5f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Matrix mMatrix;
	private float mFitScale = 1f;
	/** Zoom relative to the fitted size. */
	private float mScale = 1f;
	private float mTransX;
	private float mTransY;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1f) {
					mTransX -= dx;
					mTransY -= dy;
					apply();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(mScale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				performClick();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
		redraw();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		redraw();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		redraw();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		redraw();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		redraw();
	}

	/** Fits the image to the view again, centred at 1x, and draws it. */
	public void redraw() {
		if (mMatrix == null) {
			return; // called by ImageView's constructor, before init
		}
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		mScale = 1f;
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			mFitScale = 1f;
			mTransX = 0;
			mTransY = 0;
		} else {
			mFitScale = Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
			mTransX = (vw - d.getIntrinsicWidth() * mFitScale) / 2f;
			mTransY = (vh - d.getIntrinsicHeight() * mFitScale) / 2f;
		}
		apply();
	}

	/** Zooms to scale (kept in 1x..5x) keeping the image point under (fx, fy) in place. */
	private void zoomTo(float scale, float fx, float fy) {
		float s = Math.max(1f, Math.min(MAX_SCALE, scale));
		float ratio = s / mScale;
		mTransX = fx - (fx - mTransX) * ratio;
		mTransY = fy - (fy - mTransY) * ratio;
		mScale = s;
		apply();
	}

	/** Keeps the image covering the view where it is bigger, centred where smaller; sets the matrix. */
	private void apply() {
		Drawable d = getDrawable();
		if (d != null && getWidth() > 0 && getHeight() > 0) {
			float w = d.getIntrinsicWidth() * mFitScale * mScale;
			float h = d.getIntrinsicHeight() * mFitScale * mScale;
			mTransX = w <= getWidth() ? (getWidth() - w) / 2f : Math.max(getWidth() - w, Math.min(0, mTransX));
			mTransY = h <= getHeight() ? (getHeight() - h) / 2f : Math.max(getHeight() - h, Math.min(0, mTransY));
		}
		mMatrix.setScale(mFitScale * mScale, mFitScale * mScale);
		mMatrix.postTranslate(mTransX, mTransY);
		setImageMatrix(mMatrix);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
		}
		return true;
	}
}
