/*
 * Hosts a two-tab pager of statistics pages, each page being a separately started
 * PalmMyCountDetailActivity embedded through this ActivityGroup's local activity manager. onCreate
 * builds the title bar and pager first, then initData hands the tab titles to the adapter and
 * refreshes both adapter and indicator, so the adapter reports zero pages until that call. Each
 * title doubles as the "eclass" extra that tells the embedded activity what to load. The page
 * position as a string is both the id the embedded activity is started under and the key later
 * passed to DXTApplication.destroy.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;
import com.garbenor.dianxuntong.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的考试==统计考试
 * 
 */
public class PalmMyCountActivity extends ActivityGroup implements OnClickListener{

	protected TextView mTextViewTitle;
	protected ImageView mViewBack;
	private ViewPager mViewPager;
	private TabPageIndicator mTabPageIndicator;
	private TabPagerAdapter mTabPagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmmycollection);
		
		initView();
		initData();
	}
	
	private void initView() {
		// The title view fills the whole bar so its text spans the full width; the back button is
		// added afterwards on top of it, pinned left with margins from the UI factory.
		RelativeLayout mRlayoutTitle = (RelativeLayout) findViewById(R.id.viewTitle);
		DXTBaseUIFactory mUIFactory = new DXTBaseUIFactory(this);
		mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_title,null);
		mTextViewTitle.setText(R.string.myexam_count);
		mRlayoutTitle.addView(mTextViewTitle, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.leftMargin = mUIFactory.getTitleBackButtonLeftMargin();
		layoutParams.topMargin = mUIFactory.getTitleBackButtonTopMargin();
		ImageView mImageViewBack = (ImageView) mUIFactory.createTitleBackButton();
		mRlayoutTitle.addView(mImageViewBack, layoutParams);
		this.mViewBack = mImageViewBack;
		// This activity handles the click itself; onClick tells the back button apart by
		// reference.
		this.mViewBack.setOnClickListener(this);
		
		this.mViewPager = (ViewPager) findViewById(R.id.pager);
		this.mTabPagerAdapter = new TabPagerAdapter();
		this.mViewPager.setAdapter(this.mTabPagerAdapter);
		this.mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		this.mTabPageIndicator.setViewPager(this.mViewPager);
	}
	
	private void initData() {
		List<String> mTitles = new ArrayList<String>();
		mTitles.add(getString(R.string.count_practice));
		mTitles.add(getString(R.string.count_exam));

		// The adapter keeps this list reference rather than copying it; the adapter refresh makes
		// the pager recount pages (0 before, 2 after), and the indicator's own refresh updates its
		// tabs.
		this.mTabPagerAdapter.setList(mTitles);
		this.mTabPagerAdapter.notifyDataSetChanged();
		this.mTabPageIndicator.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Compared by identity, so only the back button created in initView closes the screen; the
		// transition is set right after finish so the exit slides left to right.
		if(v == this.mViewBack){
			finish();
			this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
		}
	}
	
	/**
	 * One view per position is cached in mMapPosToView, so re-instantiating a page that was not
	 * destroyed reuses its embedded activity's view. Returning POSITION_NONE makes the pager treat
	 * every page as stale on each notifyDataSetChanged, destroying and re-creating it through
	 * destroyItem and instantiateItem.
	 */
	protected class TabPagerAdapter extends PagerAdapter {
		private List<String> mTitles;
		public SparseArray<View> mMapPosToView = new SparseArray<View>();

		public void setList(List<String> titles) {
			this.mTitles = titles;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
			// The cache entry is removed and DXTApplication.destroy gets the same position id used
			// in getView, so a later instantiateItem for this position starts a fresh detail
			// activity.
			this.mMapPosToView.remove(position);
			DXTApplication.destroy(PalmMyCountActivity.this, String.valueOf(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = this.mMapPosToView.get(position);
			if (v == null) {
				v = getView(position);
				this.mMapPosToView.put(position, v);
			}
			((ViewPager) container).addView(v);
			return v;
		}

		protected View getView(int nPos) {
			Intent intent = new Intent(PalmMyCountActivity.this, PalmMyCountDetailActivity.class);
			intent.putExtra("eclass", this.mTitles.get(nPos));
			// The position string is the activity id, e.g. position 1 starts id "1" with eclass
			// set to the second title; the started activity's window decor view becomes the page
			// content.
			return getLocalActivityManager().startActivity(String.valueOf(nPos), intent).getDecorView();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Zero pages until setList is called, which keeps the pager empty during initView.
			return this.mTitles == null ? 0 : this.mTitles.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position is reduced modulo the title count; with the two titles set here,
			// positions 0 and 1 map to themselves.
			return this.mTitles.get(position % this.mTitles.size());
		}
	}
	
	/**
	 * Starts this screen from the given activity with a right-to-left slide, the mirror of the
	 * exit animation.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, PalmMyCountActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		// finish and the transition override run after the default back handling so leaving by the
		// back key uses the same left-to-right animation as the title back button.
		super.onBackPressed();
		finish();
		this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

}
