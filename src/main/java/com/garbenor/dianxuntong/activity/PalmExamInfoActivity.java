/*
 * Hosts a tabbed pager whose pages are whole activities embedded through the ActivityGroup's local
 * activity manager. The caller passes tab titles, a starting position and a tag. The tag picks the
 * title text and which activity each page embeds, and the page's title is passed to that activity
 * as an extra. initView builds the title bar by hand with a back button, and initData binds the
 * adapter and TabPageIndicator to the pager, supplies the titles and jumps to the requested tab.
 * Pages are created on demand, cached per position, and torn down together with their embedded
 * activity.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;
import com.garbenor.dianxuntong.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PalmExamInfoActivity extends ActivityGroup implements View.OnClickListener{
	public static final String TAG_INFO = "info";
	public static final String TAG_PHARMACIST = "pharmacist";
	
	private ViewPager mViewPager;
	private TabPagerAdapter mTabPagerAdapter;
	private TabPageIndicator mTabPageIndicator;
	private ArrayList<String> mTitles;
	private int mPosition;
	private String mTag;
	
	protected ImageView mViewBack;
	protected TextView mTextViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmmycollection);
		mTag = getIntent().getStringExtra("tag");
		initView();
		initData();
	}

	private void initView() {
		RelativeLayout title = (RelativeLayout) findViewById(R.id.viewTitle);
		DXTBaseUIFactory f = new DXTBaseUIFactory(this);
		
		// Only "info" and "pharmacist" set a title; any other tag leaves the inflated text
		// unchanged.
		mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_title, null);
		if (TAG_INFO.equals(mTag)) {
			mTextViewTitle.setText(R.string.college_examinfo);
		} else if (TAG_PHARMACIST.equals(mTag)) {
			mTextViewTitle.setText(R.string.title_study_practice);
		}
		
		title.addView(mTextViewTitle, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.leftMargin = f.getTitleBackButtonLeftMargin();
		lp.topMargin = f.getTitleBackButtonTopMargin();
		
		// The back button is placed at the left with margins from DXTBaseUIFactory and is handled
		// in onClick.
		ImageView back = (ImageView) f.createTitleBackButton();
		title.addView(back, lp);
		mViewBack = back;
		mViewBack.setOnClickListener(this);
	}

	private void initData() {
		mTitles  = getIntent().getStringArrayListExtra("titles");
		mPosition = getIntent().getIntExtra("position",0);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabPagerAdapter = new TabPagerAdapter();
		mViewPager.setAdapter(mTabPagerAdapter);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mTabPageIndicator.setViewPager(mViewPager);

		// Titles are set after the adapter is attached. The requested item is then selected, and
		// both the pager and the indicator are notified so they read the new count and tab names.
		mTabPagerAdapter.setList(mTitles);
		mViewPager.setCurrentItem(mPosition);
		mTabPagerAdapter.notifyDataSetChanged();
		mTabPageIndicator.notifyDataSetChanged();
	}

	protected class TabPagerAdapter extends PagerAdapter {
		private List<String> mTitleList;
		/**
		 * Caches each page view by position, so a page instantiated again before destroyItem
		 * reuses its embedded activity's view.
		 */
		public SparseArray<View> mMapPosToView = new SparseArray<View>();
		public void setList(List<String> mTitles) {
			mTitleList = mTitles;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager) container).removeView((View) object);
			mMapPosToView.remove(position);
			
			// getView started the embedded activity with the position string as its id, so the
			// same string is passed here to tear it down along with the page.
			DXTApplication.destroy(PalmExamInfoActivity.this, String.valueOf(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mMapPosToView.get(position);
			if (v == null) {
				v = getView(position);
				mMapPosToView.put(position, v);
			}
			((ViewPager) container).addView(v);
			return v;
		}

		// Each page hosts an embedded activity started through the local activity manager
		protected View getView(int nPos) {
			Intent i = null;
			if (TAG_INFO.equals(mTag)) {
				i = new Intent(PalmExamInfoActivity.this, PalmExamInfoListActivity.class);
				i.putExtra("title", mTitleList.get(nPos));
			} else if (TAG_PHARMACIST.equals(mTag)) {
				i = new Intent(PalmExamInfoActivity.this, PalmPracticeChapterActivity.class);
				i.putExtra("tag", mTitleList.get(nPos));
			}
			// Starts the embedded activity under the id String.valueOf(nPos) and uses its window's
			// decor view as the page.
			return getLocalActivityManager().startActivity(
					String.valueOf(nPos), i).getDecorView();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and re-create every page instead of
			// keeping them in place.
			return POSITION_NONE;
		}

		public int getCount() {
			return mTitleList == null ? 0 : mTitleList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// getCount equals the list size, so the modulo leaves the position unchanged; e.g.
			// position 2 of 5 titles gives title 2.
			return mTitleList.get(position % mTitleList.size());
		}
	}
	@Override
	public void onClick(View v) {
		// The back button is itself an ImageView, so it must be tested before the ad branch.
		if(v == mViewBack){
			finish();
			overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
		}else if (v instanceof ImageView) {
			getAD.AD advertisement = (getAD.AD) v.getTag();
			if (advertisement != null) {
				WebViewActivity.launch(this, DXTUtils.addUrlCommonParams(advertisement.getUrl()),getString(R.string.app_name));
			}
		}
		
	}
	public static void launch(Activity activity,ArrayList<String> titles,int position,String tag) {
		Intent i = new Intent(activity, PalmExamInfoActivity.class);
		i.putStringArrayListExtra("titles", titles);
		i.putExtra("position", position);
		i.putExtra("tag", tag);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit animation mirrors the right-to-left entry animation used by launch.
		finish();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
}
