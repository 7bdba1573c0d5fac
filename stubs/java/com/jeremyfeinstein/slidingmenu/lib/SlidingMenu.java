// Stand-in for the sliding-menu library's view (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the content: showMenu slides the content aside (leaving behindOffset of it on
 * screen) to uncover the menu, showContent slides it back. With TOUCHMODE_FULLSCREEN the user
 * can drag the content too; a tap on the uncovered content closes the menu. Attached to an
 * activity, it takes the activity's content (or whole window) as its content.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_NONE;
	private int mBehindOffset;
	private Drawable mShadow;
	private int mShadowWidth;
	private boolean mFadeEnabled = true;
	private float mFadeDegree;
	private boolean mMenuShowing;
	private boolean mDragging;
	private float mDownX;
	private float mDownTranslation;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/** LEFT or RIGHT: the side the menu is on. */
	public void setMode(int mode) {
		mMode = mode;
		updateBehindPadding();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowDrawable(int resId) {
		mShadow = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getContext().getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	/** How much of the content stays on screen while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getContext().getResources().getDimensionPixelSize(resId);
		updateBehindPadding();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	/** How dark the menu starts while it is still covered (0 none, 1 black). */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, false));
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Takes the activity's content view (SLIDING_CONTENT) or its whole window (SLIDING_WINDOW). */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup host;
		if (slideStyle == SLIDING_WINDOW) {
			host = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			host = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		while (host.getChildCount() > 0) {
			View child = host.getChildAt(0);
			host.removeViewAt(0);
			mAbove.addView(child);
		}
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		setOpenAmount(menuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		setOpenAmount(0);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void updateBehindPadding() {
		mBehind.setPadding(mMode == LEFT ? 0 : mBehindOffset, 0, mMode == LEFT ? mBehindOffset : 0, 0);
	}

	/** Slides the content by amount (0 closed .. menuWidth open) towards the side away from the menu. */
	private void setOpenAmount(float amount) {
		mAbove.setTranslationX(mMode == LEFT ? amount : -amount);
		mBehind.setVisibility(amount > 0 ? View.VISIBLE : View.INVISIBLE);
		int width = menuWidth();
		float open = width == 0 ? 1 : amount / width;
		mBehind.setAlpha(mFadeEnabled ? 1 - mFadeDegree * (1 - open) : 1);
		invalidate();
	}

	private float openAmount() {
		return Math.abs(mAbove.getTranslationX());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setOpenAmount(mMenuShowing ? menuWidth() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownTranslation = openAmount();
			mDragging = false;
			// a touch on the uncovered content while the menu shows is ours
			return mMenuShowing && onContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			if (mTouchModeAbove == TOUCHMODE_FULLSCREEN && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownTranslation = openAmount();
			return mMenuShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_MOVE:
			if (mTouchModeAbove == TOUCHMODE_FULLSCREEN && (mDragging || Math.abs(ev.getX() - mDownX) > mTouchSlop)) {
				mDragging = true;
				float dx = (ev.getX() - mDownX) * (mMode == LEFT ? 1 : -1);
				setOpenAmount(Math.max(0, Math.min(menuWidth(), mDownTranslation + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (openAmount() > menuWidth() / 2f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && onContent(ev.getX())) {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}

	private boolean onContent(float x) {
		float left = mAbove.getLeft() + mAbove.getTranslationX();
		return x >= left && x <= left + mAbove.getWidth();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null && mShadowWidth > 0 && openAmount() > 0) {
			int left = (int) (mAbove.getLeft() + mAbove.getTranslationX());
			if (mMode == LEFT) {
				mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
			} else {
				int right = left + mAbove.getWidth();
				mShadow.setBounds(right, 0, right + mShadowWidth, getHeight());
			}
			mShadow.draw(canvas);
		}
	}
}
