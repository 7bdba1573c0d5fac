/*
 * A drawer layout that reports each finger-up to a listener and ignores touches while canClose is
 * false. In that state the event skips DrawerLayout and false is returned, so the drawer neither
 * drags nor closes. If OnlyUp has been set to true by then, canClose is turned back on.
 */
package com.dallanix.pop.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 监控手指抬起动作
 * 
 */
public class MyDrawerLayout extends DrawerLayout {

	private OnOnlyUpListener onOnlyUpListener;
	// 控制drawlayout打开后的关闭操作，是否需要关闭，选取图片时不能关闭，完成选取后关闭
	public boolean canClose = true;

	public MyDrawerLayout(Context context) {
		super(context);
	}

	public MyDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnOnlyUpListener(OnOnlyUpListener onOnlyUpListener) {
		this.onOnlyUpListener = onOnlyUpListener;
	}

	public boolean OnlyUp;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			OnlyUp = false;
			break;
		case MotionEvent.ACTION_UP:
			// There is no null check, so setOnOnlyUpListener must be called before the first
			// finger-up reaches this view.
			onOnlyUpListener.actionUp();
			break;
		}

		if (canClose) {
			return super.onTouchEvent(ev);
		} else {
			if (OnlyUp) {
				canClose = true;
			}
		}
		return false;
	};

	public interface OnOnlyUpListener {
		public void actionUp();
	}
}
