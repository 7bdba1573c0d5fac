/*
 * Draws a hue ring as a sweep gradient around a filled disc and turns touches on the ring into a
 * colour. The constructor reads the radii and the disc colour, onSizeChanged fits them to the view
 * and centres the gradient, and onTouchEvent maps the touch angle to a fraction of a turn that
 * interpColor blends from the same stops. The result fills the disc and goes to the listener.
 */
package com.dallanix.pop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garbenor.dianxuntong.R;

/**
 * A ring of hues around a disc that shows the picked colour. Touching or sliding on the ring picks
 * the hue under the finger and reports it. Sizes and the first colour come from the color_picker
 * attributes.
 */
public class ColorPickView extends View {

	public interface OnColorChangedListener {
		void onColorChange(int color);
	}

	/**
	 * The gradient spaces these stops evenly round the circle; the last repeats the first so the
	 * ring closes without a seam.
	 */
	private static final int[] COLORS = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
			0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mCircleRadius;
	private float mCenterRadius;
	private float mRingWidth;
	private OnColorChangedListener mListener;

	public ColorPickView(Context context) {
		this(context, null);
	}

	public ColorPickView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.color_picker);
		mCircleRadius = a.getDimension(R.styleable.color_picker_circle_radius, 100 * density);
		mCenterRadius = a.getDimension(R.styleable.color_picker_center_radius, 30 * density);
		mCenterPaint.setColor(a.getColor(R.styleable.color_picker_center_color, Color.BLACK));
		a.recycle();
		// The stroke is centred at mCircleRadius - mRingWidth / 2, so it reaches the outer radius.
		// With the defaults, 100 and 30 give a width of 35, drawn at 82.5, covering 65 to 100.
		mRingWidth = (mCircleRadius - mCenterRadius) / 2;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mRingWidth);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (2 * mCircleRadius);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A smaller view shrinks the ring and the disc alike.
		float max = Math.min(w, h) / 2f;
		if (mCircleRadius > max && max > 0) {
			// The disc shrinks by the same ratio, taken before mCircleRadius changes. For example,
			// 100 and 30 in a 120-wide view become 60 and 18. The max > 0 check keeps a zero-size
			// layout from collapsing both radii.
			mCenterRadius *= max / mCircleRadius;
			mCircleRadius = max;
			mRingWidth = (mCircleRadius - mCenterRadius) / 2;
			mRingPaint.setStrokeWidth(mRingWidth);
		}
		Shader s = new SweepGradient(w / 2f, h / 2f, COLORS, null);
		mRingPaint.setShader(s);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, mCircleRadius - mRingWidth / 2, mRingPaint);
		canvas.drawCircle(cx, cy, mCenterRadius, mCenterPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		float dist = (float) Math.sqrt(dx * dx + dy * dy);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A touch on the disc or outside the ring picks nothing, yet returning true still
			// keeps the gesture so later moves arrive.
			if (dist > mCenterRadius && dist <= mCircleRadius) {
				// atan2 gives -π..π from the +x axis, turning clockwise on screen because y grows
				// downward. Adding one turn to negatives keeps unit in 0..1; straight down gives
				// 0.25.
				float unit = (float) (Math.atan2(dy, dx) / (2 * Math.PI));
				if (unit < 0) {
					unit += 1;
				}
				int color = interpColor(unit);
				mCenterPaint.setColor(color);
				invalidate();
				if (mListener != null) {
					mListener.onColorChange(color);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** The colour at fraction unit (0..1) round the ring, as the sweep gradient draws it. */
	private int interpColor(float unit) {
		// For example, unit 0.25 gives p 1.5, so i is 1 and the result is halfway between stops 1
		// and 2. Only unit 1 reaches the final stop directly.
		float p = unit * (COLORS.length - 1);
		int i = (int) p;
		if (i >= COLORS.length - 1) {
			return COLORS[COLORS.length - 1];
		}
		p -= i;
		int c0 = COLORS[i];
		int c1 = COLORS[i + 1];
		return Color.rgb(ave(Color.red(c0), Color.red(c1), p), ave(Color.green(c0), Color.green(c1), p),
				ave(Color.blue(c0), Color.blue(c1), p));
	}

	/**
	 * This is a linear step from s toward d, rounded; p 0 gives s and p 1 gives d.
	 */
	private int ave(int s, int d, float p) {
		return s + Math.round(p * (d - s));
	}
}
