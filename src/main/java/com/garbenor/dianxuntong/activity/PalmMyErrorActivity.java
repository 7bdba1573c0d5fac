/*
 * Error-book screen: a title bar with a back button and a right-side menu button, above a two-tab
 * pager whose pages are separately started PalmMyErrorDetailActivity instances hosted by this
 * ActivityGroup. onCreate runs title setup, pager setup and then initData, which supplies the east
 * and west college titles and refreshes adapter and indicator. Each title is forwarded as the
 * "eclass" extra. The position string of each page is its activity id in the local activity
 * manager and the key passed to DXTApplication.destroy when the page is removed. The right button
 * opens a one-item menu dialog.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.garbenor.dianxuntong.adapter.XMenuItemAdapter;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;
import com.garbenor.dianxuntong.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的考试==错题本
 * 
 */
public class PalmMyErrorActivity extends ActivityGroup implements OnClickListener{

	protected TextView mTextViewTitle;
	protected ImageView mViewBack;
	protected ImageView mViewRight;
	private ViewPager mViewPager;
	private TabPageIndicator mTabPageIndicator;
	private TabPagerAdapter mTabPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmmycollection);

		initViewTitle();
		initViewPager();
		initData();
	}

	private void initViewTitle(){
		// The title view fills the bar; the back button and the menu button are layered on top of
		// it, pinned to the left and right edges with margins taken from the UI factory.
		RelativeLayout mRlayoutTitle = (RelativeLayout) findViewById(R.id.viewTitle);
		DXTBaseUIFactory mUIFactory = new DXTBaseUIFactory(this);
		mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_title,null);
		mTextViewTitle.setText(R.string.myexam_error);
		mRlayoutTitle.addView(mTextViewTitle, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		RelativeLayout.LayoutParams layoutParamsLeft = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParamsLeft.leftMargin = mUIFactory.getTitleBackButtonLeftMargin();
		layoutParamsLeft.topMargin = mUIFactory.getTitleBackButtonTopMargin();
		ImageView mImageViewBack = (ImageView) mUIFactory.createTitleBackButton();
		mRlayoutTitle.addView(mImageViewBack, layoutParamsLeft);
		this.mViewBack = mImageViewBack;
		// Both buttons share this activity as listener; onClick separates them by reference.
		this.mViewBack.setOnClickListener(this);

		RelativeLayout.LayoutParams layoutParamsRight = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParamsRight.rightMargin = mUIFactory.getTitleRightTextButtonRightMargin();
		layoutParamsRight.topMargin = mUIFactory.getTitleRightTextButtonTopMargin();
		// The right button is built by the factory from the nav_icon_more drawable and cast to
		// ImageView for the click comparison in onClick.
		ImageView mImageViewRight = (ImageView) mUIFactory.createTitleRightImageButton(R.drawable.nav_icon_more);
		mRlayoutTitle.addView(mImageViewRight, layoutParamsRight);
		this.mViewRight = mImageViewRight;
		this.mViewRight.setOnClickListener(this);
	}
	
	private void initViewPager(){
		this.mViewPager = (ViewPager) findViewById(R.id.pager);
		this.mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		this.mTabPagerAdapter = new TabPagerAdapter();
		this.mViewPager.setAdapter(this.mTabPagerAdapter);
		// The adapter is attached to the pager before the indicator is bound, so the indicator is
		// linked to a pager that already has its adapter.
		this.mTabPageIndicator.setViewPager(this.mViewPager);
	}

	private void initData(){
		List<String> mTitles = new ArrayList<String>();
		mTitles.add(getString(R.string.college_east));
		mTitles.add(getString(R.string.college_west));

		// The adapter keeps this list reference; its refresh makes the pager go from 0 to 2 pages,
		// and the indicator's separate refresh updates its tabs.
		this.mTabPagerAdapter.setList(mTitles);
		this.mTabPagerAdapter.notifyDataSetChanged();
		this.mTabPageIndicator.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Identity checks: back closes the screen with a left-to-right slide, the right button
		// opens the menu, and any other view is ignored.
		if(v == this.mViewBack){
			finish();
			this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
		}else if(v == mViewRight){
			chooseOpt();
		}
	}
	
	/**
	 * The menu is built from an XMenuItemAdapter with a single item, id 1, labelled with the
	 * friendcircle_clean string; the item click handler dismisses the dialog.
	 */
	private void chooseOpt(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		XMenuItemAdapter mAdapter = new XMenuItemAdapter(this);
		mAdapter.addItem(new XMenuItemAdapter.MenuItem(1, getString(R.string.friendcircle_clean)));
		
		builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * One view per position is cached in mMapPosToView so a page that is re-instantiated before
	 * being destroyed reuses its embedded activity's view. POSITION_NONE makes every page stale on
	 * notifyDataSetChanged, so each refresh destroys and re-creates the pages.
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
			this.mMapPosToView.remove(position);
			// The cache entry and the activity id are cleared together under the same position
			// string, keeping the cache and the local activity manager in step for the next
			// instantiateItem.
			DXTApplication.destroy(PalmMyErrorActivity.this, String.valueOf(position));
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
			Intent intent = new Intent(PalmMyErrorActivity.this, PalmMyErrorDetailActivity.class);
			intent.putExtra("eclass", this.mTitles.get(nPos));
			// For example, position 0 starts activity id "0" with eclass set to the east college
			// title, and that activity's decor view becomes the page.
			return getLocalActivityManager().startActivity(String.valueOf(nPos), intent).getDecorView();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Reports zero pages while no titles are set, so the pager stays empty until initData
			// runs.
			return this.mTitles == null ? 0 : this.mTitles.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Modulo the title count; with two titles, positions 0 and 1 map to themselves.
			return this.mTitles.get(position % this.mTitles.size());
		}
	}

	/**
	 * Starts this screen from the given activity with a right-to-left slide.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, PalmMyErrorActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, finish and the left-to-right transition match the exit
		// used by the title back button.
		super.onBackPressed();
		finish();
		this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}

}
