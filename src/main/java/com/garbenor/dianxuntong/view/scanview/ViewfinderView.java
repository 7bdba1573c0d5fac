package com.garbenor.dianxuntong.view.scanview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.scancamera.CameraManager;

/**
 * Lies over the camera preview: darkens all but the framing rectangle, outlines it and moves a
 * scanning line down through it.
 */
public final class ViewfinderView extends View {
	private static final long ANIMATION_DELAY = 30L;
	private static final int LINE_STEP = 4;
	private static final int LINE_SIZE = 3;
	private static final int FRAME_SIZE = 2;

	private final Paint mPaint = new Paint();
	private final int mMaskColor;
	private final int mFrameColor;
	private final int mLaserColor;
	/** Top of the scanning line, below the framing rectangle's top. */
	private int mLineOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskColor = getResources().getColor(R.color.viewfinder_mask);
		mFrameColor = getResources().getColor(R.color.viewfinder_frame);
		mLaserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	/** Starts the scanning line again from the top. */
	public void drawViewfinder() {
		mLineOffset = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		mPaint.setColor(mMaskColor);
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, width, height, mPaint);

		mPaint.setColor(mFrameColor);
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + FRAME_SIZE, mPaint);
		canvas.drawRect(frame.left, frame.bottom - FRAME_SIZE, frame.right, frame.bottom, mPaint);
		canvas.drawRect(frame.left, frame.top, frame.left + FRAME_SIZE, frame.bottom, mPaint);
		canvas.drawRect(frame.right - FRAME_SIZE, frame.top, frame.right, frame.bottom, mPaint);

		if (mLineOffset > frame.height() - FRAME_SIZE - LINE_SIZE) {
			mLineOffset = 0;
		}
		int lineTop = frame.top + FRAME_SIZE + mLineOffset;
		mPaint.setColor(mLaserColor);
		canvas.drawRect(frame.left + FRAME_SIZE, lineTop, frame.right - FRAME_SIZE, lineTop + LINE_SIZE, mPaint);
		mLineOffset += LINE_STEP;

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
