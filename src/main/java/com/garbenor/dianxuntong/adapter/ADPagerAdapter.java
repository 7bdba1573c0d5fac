package com.garbenor.dianxuntong.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Endless pager over a fixed list of advertisement views: page n shows view n modulo the list's
 * size, so the pager can keep moving to the next page.
 */
public class ADPagerAdapter extends PagerAdapter {

	private final List<View> mViews;

	public ADPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null || mViews.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position % mViews.size());
		// With few views one view serves several nearby pages: it moves to the newest one.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view may already serve another page; it is removed when it is taken for one.
	}
}
