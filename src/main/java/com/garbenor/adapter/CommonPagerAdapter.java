package com.garbenor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter whose subclasses only make the pages: getView(recycled, position) gets a page
 * removed earlier (or null) to reuse. The count is set with setPageCount.
 */
public abstract class CommonPagerAdapter extends PagerAdapter {

	/** Not named mContext: the app's page adapters are inner classes that mean their activity's mContext. */
	protected Context mPagerContext;

	private int mPageCount;
	private List<View> mRecycledViews = new ArrayList<View>();

	public CommonPagerAdapter() {
	}

	public CommonPagerAdapter(Context context) {
		mPagerContext = context;
	}

	public void setPageCount(int count) {
		mPageCount = count;
		notifyDataSetChanged();
	}

	/**
	 * The page at position; v is a recycled page to refill, or null.
	 */
	protected abstract View getView(View v, int position);

	@Override
	public int getCount() {
		return mPageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View recycled = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
		View v = getView(recycled, position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		container.removeView(v);
		mRecycledViews.add(v);
	}
}
