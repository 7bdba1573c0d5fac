/*
 * Sets up a left-side sliding menu for an activity with a grey background, a shadow, a fixed
 * behind offset and a dimming fade on the content.
 */
package com.dallanix.three.view;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garbenor.dianxuntong.R;

public class MySlidingMenu extends SlidingMenu {

	@SuppressWarnings("deprecation")
	public MySlidingMenu(Activity activity) {
		super(activity);
		this.setMode(SlidingMenu.LEFT);
		this.setBackgroundColor(0xff666666);// 背景色
		// With TOUCHMODE_NONE, swipes on the content don't open the menu, so it has to be opened
		// from code.
		this.setTouchModeAbove(TOUCHMODE_NONE);// 可以滑动的范围
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 2dp turned into pixels, e.g. density 1.5 gives 3.
		this.setShadowWidth((int) (2 * metrics.density));
		this.setShadowDrawable(R.drawable.shadow);// 设置阴影图片
		this.setBehindOffsetRes(R.dimen.slidingmenu_offsetleft);// SlidingMenu划出时主页面显示的剩余宽度
		this.setFadeEnabled(true);
		this.setFadeDegree(0.35f);//侧边拉新界面时 主界面的渐暗程度

	}
}
