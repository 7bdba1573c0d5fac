/*
 * Shows a two-entry study screen with an advertisement pager above it that rolls on its own.
 * initView wires the east and west entries and the pager, then requests ads through the event
 * manager. onEventRunEnd loads the returned list into MyPagerAdapter, resets currentpage and,
 * after the first request only, asks once more. A Handler chain started in onResume advances the
 * pager every four seconds from currentpage, and onPause cancels the pending tick. Tapping an
 * entry opens the practice chapters for that side, and tapping an ad page opens its link in a web
 * view.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PalmCollegePharmacistActivity extends XBaseActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener{
	private ViewPager mViewPager = null;
	private MyPagerAdapter mPagerAdapter = null;
	private RelativeLayout mLayoutEast;
	private RelativeLayout mLayoutWest;
	private Runnable mRunnable = null;
	/**
	 * Last selected pager position. Each roll tick moves to currentpage + 1, so this must follow
	 * the visible page.
	 */
	private int currentpage = 0;
	private int pagecount = 0;
	private Handler scrollerHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	protected void pushevent(String... params){
		// Registers this activity for HTTP_getAD before pushing, so the result of this request
		// reaches onEventRunEnd.
		mEventManager.addEventListener(DXTEventCode.HTTP_getAD, this, true);
		mEventManager.pushEvent(DXTEventCode.HTTP_getAD, params);		
	}
	private void initView() {
		mLayoutEast = (RelativeLayout) findViewById(R.id.layout_east);
		mLayoutWest = (RelativeLayout) findViewById(R.id.layout_west);
		mLayoutEast.setOnClickListener(this);
		mLayoutWest.setOnClickListener(this);
		
    	mViewPager = (ViewPager)findViewById(R.id.viewpager_ad);
    	mViewPager.setOnPageChangeListener(this);
    	mPagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// The "old" second parameter marks this first request, and onEventRunEnd reads it at index
		// 1 to decide on the follow-up request.
		pushevent("","old");
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mTitleTextStringId = R.string.title_study_practice;
		attribute.mAddBackButton = true;
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_getAD) {
			if (event.isSuccess()) {
				List<getAD.AD> list = (List<getAD.AD>) event.getReturnParamAtIndex(0);
				mPagerAdapter.ReplaceAll(list);
				// pagecount only gates auto-rolling. With fewer than 2 ads the roll waits without moving.
				pagecount = list.size();
				// Resets currentpage so that the next roll tick counts from item 0 and not from a
				// position on the old list.
				onPageSelected(0);
			}
			// This is checked whether or not the request succeeded. Only a request tagged "old"
			// triggers the follow-up, and the follow-up is pushed with no parameters, so it
			// happens once.
			String string = (String) event.getParamAtIndex(1);
			if (!TextUtils.isEmpty(string)&& string.equals("old")) {
				pushevent();
			}
		}

	}
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, PalmCollegePharmacistActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}
	class MyPagerAdapter extends PagerAdapter {
		private List<getAD.AD> mAdvertisements = new ArrayList<getAD.AD>();
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = (View) object;
			container.removeView(v);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps the huge virtual position back into the list, e.g. position 7 with 3 ads shows
			// ad 1. getCount returns 0 for an empty list, so no page is requested and the modulo
			// never divides by zero.
			int p = position % mAdvertisements.size();
			View v = getView();
			DXTApplication.setBitmapEx(v, mAdvertisements.get(p).getPic(),0);
			// The activity handles page clicks, and the ad kept as the tag lets onClick find its
			// URL.
			v.setOnClickListener(PalmCollegePharmacistActivity.this);
			v.setTag(mAdvertisements.get(p));
			container.addView(v);
			return v;
		}
		protected ImageView getView() {
			ImageView imageView = (ImageView) LayoutInflater.from(
					PalmCollegePharmacistActivity.this).inflate(R.layout.adimage, null);
			return imageView;
		}
		// A huge count lets the ad pages loop endlessly
		public int getCount() {
			return mAdvertisements == null || mAdvertisements.size() == 0 ? 0: Integer.MAX_VALUE;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so a view matches its key only by
			// identity.
			return view == object;
		}

		
		/**
		 * Copies the elements into the adapter's own list and then notifies the pager, so later
		 * changes to the caller's list are not picked up.
		 */
		public void ReplaceAll(List<getAD.AD> mAdvertisements) {
			this.mAdvertisements.clear();
			this.mAdvertisements.addAll(mAdvertisements);
			notifyDataSetChanged();
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		currentpage = arg0;
	}
	@Override
	protected void onResume() {
		super.onResume();
		startRoll();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// mRunnable is reassigned on every tick, so it always refers to the one pending callback.
		// Removing it ends the chain until onResume starts a new one.
		scrollerHandler.removeCallbacks(mRunnable);
	}
	private void startRoll() {
		// Each tick reposts itself every 4000 ms. If fewer than 2 pages exist at a tick, the pager
		// is not moved and the chain keeps waiting for ads to arrive.
		scrollerHandler.postDelayed(mRunnable = new Runnable() {
			public void run() {
				if(pagecount < 2){
					startRoll();
					return;
				}
				mViewPager.setCurrentItem(currentpage + 1, true);
				startRoll();
			}
		}, 4000L);
	}
	@Override
	public void onClick(View v) {
		if(v == mLayoutEast){
			PalmPracticeChapterActivity.launch(this, "east");
		}else if(v == mLayoutWest){
			PalmPracticeChapterActivity.launch(this, "west");			
		}else if (v instanceof ImageView) {
			getAD.AD advertisement = (getAD.AD) v.getTag();
			if (advertisement != null) {
				WebViewActivity.launch(this, DXTUtils.addUrlCommonParams(advertisement.getUrl()),getString(R.string.app_name));
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Mirrors the right-to-left entry animation used by launch.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
}
