package com.dallanix.pop.view;

import android.view.MotionEvent;

/**
 * Turns touches into moves, scales and rotations of the object under the first finger. One finger
 * drags it; with two fingers their midpoint drags it, their distance scales it and the turn of
 * the line between them rotates it. Each change of the finger count starts the gesture afresh
 * from the object's placement at that moment, so nothing jumps.
 */
public class MultiTouchController<T> {

	/** The view that holds the objects. */
	public interface MultiTouchObjectCanvas<T> {
		/** The object at this point, or null. */
		T getDraggableObjectAtPoint(float x, float y);

		/** Fills pos with the object's current placement. */
		void getPositionAndScale(T obj, PositionAndScale pos);

		/** Applies a new placement; false when the object refuses it. */
		boolean setPositionAndScale(T obj, PositionAndScale pos);

		/** Called with the object a gesture starts on. */
		void selectObject(T obj);
	}

	/** Centre, scales and angle (radians) of an object. */
	public static class PositionAndScale {
		private float xOff, yOff, scale, scaleX, scaleY, angle;

		public void set(float xOff, float yOff, float scale, float scaleX, float scaleY, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.scale = scale;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}

	/** Finger spans below this many pixels are too short to scale by. */
	private static final float MIN_SPAN = 10f;

	private final MultiTouchObjectCanvas<T> mCanvas;
	private T mDragged;
	private final PositionAndScale mStartPos = new PositionAndScale();
	private final PositionAndScale mNewPos = new PositionAndScale();
	private boolean mTwoFingers;
	private float mStartX, mStartY, mStartSpan, mStartSpanX, mStartSpanY, mStartAngle;

	public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
		mCanvas = canvas;
	}

	/** Returns true while a gesture moves an object. */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragged = mCanvas.getDraggableObjectAtPoint(ev.getX(), ev.getY());
			if (mDragged == null) {
				return false;
			}
			mCanvas.selectObject(mDragged);
			anchor(ev, -1);
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mDragged != null) {
				anchor(ev, -1);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (mDragged != null) {
				anchor(ev, ev.getActionIndex());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragged != null) {
				move(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragged = null;
			break;
		}
		return mDragged != null;
	}

	/** Starts the gesture from the object's placement and the fingers now down, less skip. */
	private void anchor(MotionEvent ev, int skip) {
		mCanvas.getPositionAndScale(mDragged, mStartPos);
		int[] idx = new int[2];
		int n = 0;
		for (int i = 0; i < ev.getPointerCount() && n < 2; i++) {
			if (i != skip) {
				idx[n++] = i;
			}
		}
		mTwoFingers = n == 2;
		if (mTwoFingers) {
			float dx = ev.getX(idx[1]) - ev.getX(idx[0]);
			float dy = ev.getY(idx[1]) - ev.getY(idx[0]);
			mStartX = (ev.getX(idx[0]) + ev.getX(idx[1])) / 2;
			mStartY = (ev.getY(idx[0]) + ev.getY(idx[1])) / 2;
			mStartSpan = (float) Math.sqrt(dx * dx + dy * dy);
			mStartSpanX = Math.abs(dx);
			mStartSpanY = Math.abs(dy);
			mStartAngle = (float) Math.atan2(dy, dx);
		} else {
			mStartX = ev.getX(idx[0]);
			mStartY = ev.getY(idx[0]);
		}
	}

	private void move(MotionEvent ev) {
		float x, y;
		float scale = mStartPos.getScale();
		float scaleX = mStartPos.getScaleX();
		float scaleY = mStartPos.getScaleY();
		float angle = mStartPos.getAngle();
		if (mTwoFingers && ev.getPointerCount() >= 2) {
			float dx = ev.getX(1) - ev.getX(0);
			float dy = ev.getY(1) - ev.getY(0);
			x = (ev.getX(0) + ev.getX(1)) / 2;
			y = (ev.getY(0) + ev.getY(1)) / 2;
			if (mStartSpan > MIN_SPAN) {
				scale *= (float) Math.sqrt(dx * dx + dy * dy) / mStartSpan;
			}
			if (mStartSpanX > MIN_SPAN) {
				scaleX *= Math.abs(dx) / mStartSpanX;
			}
			if (mStartSpanY > MIN_SPAN) {
				scaleY *= Math.abs(dy) / mStartSpanY;
			}
			angle += (float) Math.atan2(dy, dx) - mStartAngle;
		} else {
			x = ev.getX(0);
			y = ev.getY(0);
		}
		mNewPos.set(mStartPos.getXOff() + x - mStartX, mStartPos.getYOff() + y - mStartY, scale,
				scaleX, scaleY, angle);
		mCanvas.setPositionAndScale(mDragged, mNewPos);
	}
}
