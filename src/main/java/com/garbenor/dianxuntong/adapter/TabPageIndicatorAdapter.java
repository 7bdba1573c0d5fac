/*
 * Supplies ViewPager pages built by a subclass's getView, one per entry in the list given to
 * setList, and uses each entry's name as the page title. Built views are cached by position in
 * mMapPosToView, so a page added again reuses its view. destroyItem removes the view and its cache
 * entry, then tears down the LocalActivityManager activity whose id is the position as a string.
 * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager remove and
 * rebuild every page.
 */
package com.garbenor.dianxuntong.adapter;

import android.app.LocalActivityManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public abstract class TabPageIndicatorAdapter extends PagerAdapter {
	// 管理子Activity的LocalActivityManager
	private LocalActivityManager mManager;
	protected abstract View getView(int position , Context context);
	private Context context;


	/**
	 * A null manager is accepted; destroy then does nothing for removed pages.
	 */
	public TabPageIndicatorAdapter(LocalActivityManager mgr , Context context) {
		mManager = mgr;
		this.context = context;
		if(mgr == null){
			Log.v("TAG","manager == null");
		}
	}
	/**
	 * Does not notify, so notifyDataSetChanged must follow a list swap.
	 */
	public  void setList(ArrayList<TabCircleChildInfo> classTitle){
		mClassTitle = classTitle;
	}
	private ArrayList<TabCircleChildInfo> mClassTitle ;
	
	// 用来保存每一个位置(position)对应的View, 在下面的instantiateItem()方法中进行控制.
	public SparseArray<View> mMapPosToView = new SparseArray<View>();

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
		mMapPosToView.remove(position);
		
		destroy(mManager, String.valueOf(position));
		
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// On a cache hit the earlier view is returned and getView is not called again.
		View v = mMapPosToView.get(position);
		if(v == null){
			// 向SparseArray中加入一个新的Item
			v = getView(position, context);
			mMapPosToView.put(position, v);
		}
		((ViewPager)container).addView(v);
		return v;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// 始终返回POSITION_NONE, 使notifyDataSetChanged时重新创建各页
		return PagerAdapter.POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		return mClassTitle == null ? 0 : mClassTitle.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range, e.g. position 7 with 5 items reads item 2.
		return mClassTitle.get(position%mClassTitle.size()).getName();
	}

	/**
	 * Calls destroyActivity(id, false), then through reflection removes the activity's entry from
	 * LocalActivityManager's private mActivities map and mActivityArray list, so no record for
	 * that id remains. Returns false only for a null manager; reflection failures are printed and
	 * still return true.
	 */
	public static boolean destroy(LocalActivityManager activityManager, String id) {
		if (activityManager != null) {
			activityManager.destroyActivity(id, false);
			try {
				Field mActivitiesField = LocalActivityManager.class.getDeclaredField("mActivities");
				if (mActivitiesField != null) {
					mActivitiesField.setAccessible(true);
					
					Map<String, Object> mActivities = (Map<String, Object>) mActivitiesField.get(activityManager);
					if (mActivities != null) {
						mActivities.remove(id);
					}
					
					Field mActivityArrayField = LocalActivityManager.class.getDeclaredField("mActivityArray");
					if (mActivityArrayField != null) {
						mActivityArrayField.setAccessible(true);

						ArrayList<Object> mActivityArray = (ArrayList<Object>) mActivityArrayField.get(activityManager);
						if (mActivityArray != null) {
							for (Object record : mActivityArray) {
								Field idField = record.getClass().getDeclaredField("id");
								if (idField != null) {
									idField.setAccessible(true);
									
									String _id = (String) idField.get(record);
									if (id.equals(_id)) {
										// Breaking right after removal stops the for-each before
										// it reads the changed list again.
										mActivityArray.remove(record);
										break;
									}
								}
							}
						}
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return false;
		}
		return true;
	}
	

}
