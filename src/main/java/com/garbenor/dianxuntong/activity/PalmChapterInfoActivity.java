/*
 * Shows a tabbed pager of chapter lists, with one page for each PalmChapterTitleInfo in the
 * "titles" extra. As an ActivityGroup, it fills each page with the decor view of a
 * PalmChapterInfoListActivity started through its local activity manager. That child gets the
 * eclass, subclass and the page's subitems. initView builds the title bar by hand, with a title
 * text and a factory-made back button. initData wires the ViewPager, the adapter and the
 * TabPageIndicator, then loads the titles. Closing by the back button or by back press plays the
 * left-to-right slide, which mirrors the slide used in launch.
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
import com.garbenor.dianxuntong.modle.PalmChapterTitleInfo;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;
import com.garbenor.dianxuntong.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PalmChapterInfoActivity extends ActivityGroup implements
		View.OnClickListener {

	protected ImageView mViewBack;
	protected TextView mTextViewTitle;
	private String mEClass;
	private String mSubClass;

	private ArrayList<PalmChapterTitleInfo> mTitles;
	private ViewPager mViewPager;
	private TabPagerAdapter mTabPagerAdapter;
	private TabPageIndicator mTabPageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must provide the viewTitle, pager and indicator views that initView and
		// initData look up.
		this.setContentView(R.layout.activity_palmmycollection);
		initView();
		initData();
	}

	private void initView() {
		mEClass = getIntent().getStringExtra("eclass");
		mSubClass = getIntent().getStringExtra("subclass");
		RelativeLayout rl_tittle = (RelativeLayout) findViewById(R.id.viewTitle);
		DXTBaseUIFactory uiFactory = new DXTBaseUIFactory(this);

		mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(
				R.layout.textview_title, null);
		// For example, eclass "Surgery" gives a title of "Surgery-" followed by the
		// doctor_practice_chapter string.
		mTextViewTitle.setText(mEClass + "-"
				+ getString(R.string.doctor_practice_chapter));
		rl_tittle.addView(mTextViewTitle, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams2.leftMargin = uiFactory.getTitleBackButtonLeftMargin();
		layoutParams2.topMargin = uiFactory.getTitleBackButtonTopMargin();
		ImageView backImageView = (ImageView) uiFactory
				.createTitleBackButton();
		rl_tittle.addView(backImageView, layoutParams2);
		mViewBack = backImageView;
		mViewBack.setOnClickListener(this);
	}

	private void initData() {
		mTitles = (ArrayList<PalmChapterTitleInfo>) getIntent()
				.getSerializableExtra("titles");
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabPagerAdapter = new TabPagerAdapter();
		mViewPager.setAdapter(mTabPagerAdapter);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator is attached while the adapter still has no list and reports zero pages.
		mTabPageIndicator.setViewPager(mViewPager);

		// The list is set after both views are wired, so the adapter and the indicator must each
		// be notified before the pages and tabs appear.
		mTabPagerAdapter.setList(mTitles);
		mTabPagerAdapter.notifyDataSetChanged();
		mTabPageIndicator.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == mViewBack) {
			finish();
			overridePendingTransition(R.anim.left_to_right_in,
					R.anim.left_to_right_out);
		} else if (v instanceof ImageView) {
			getAD.AD advertisement = (getAD.AD) v.getTag();
			if (advertisement != null) {
				WebViewActivity.launch(this,
						DXTUtils.addUrlCommonParams(advertisement.getUrl()),
						getString(R.string.app_name));
			}
		}
	}

	/**
	 * Starts the pager with the titles, eclass and subclass extras and plays the right-to-left
	 * slide on the caller.
	 */
	public static void launch(Activity pActivity,
			ArrayList<PalmChapterTitleInfo> pTitles, String eClass,
			String subClass) {
		Intent i = new Intent(pActivity, PalmChapterInfoActivity.class);
		i.putExtra("titles", pTitles);
		i.putExtra("eclass", eClass);
		i.putExtra("subclass", subClass);
		pActivity.startActivity(i);
		pActivity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	protected class TabPagerAdapter extends PagerAdapter {
		private List<PalmChapterTitleInfo> mTitleList;
		/**
		 * Caches page views by position, so a page that is instantiated again reuses its view
		 * without starting another child activity.
		 */
		public SparseArray<View> mMapPosToView = new SparseArray<View>();

		public void setList(List<PalmChapterTitleInfo> indexinfo) {
			mTitleList = indexinfo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
			// Removing the cached view and destroying the child activity under the same position
			// string means the next instantiateItem builds a fresh page through getView.
			mMapPosToView.remove(position);
			DXTApplication.destroy(PalmChapterInfoActivity.this,
					String.valueOf(position));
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

		// Each page hosts a child list activity keyed by its position
		protected View getView(int nPos) {
			Intent i = new Intent(PalmChapterInfoActivity.this,
					PalmChapterInfoListActivity.class);
			i.putExtra("eclass", mEClass);
			i.putExtra("subclass", mSubClass);
			i.putExtra("subitems",
					mTitleList.get(nPos).getSubitems());
			// The child's id is the position string, the same key destroyItem passes to
			// DXTApplication.destroy.
			return getLocalActivityManager().startActivity(
					String.valueOf(nPos), i).getDecorView();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on each notifyDataSetChanged,
			// instead of keeping existing pages.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			// With no titles set the pager has zero pages.
			return mTitleList == null ? 0 : mTitleList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position wraps by the list size, so with 5 titles position 7 shows the name of
			// title 2.
			return mTitleList.get(position % mTitleList.size())
					.getName();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Replaces the default exit transition with the same left-to-right slide as the back
		// button.
		overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);
	}

}
