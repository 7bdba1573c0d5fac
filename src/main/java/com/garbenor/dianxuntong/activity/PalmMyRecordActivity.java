/*
 * Shows the practice-record screen: a title bar with back and "more" buttons, above a tabbed pager
 * with one tab per title. Each page is the window of a PalmMyRecordDetailActivity hosted by this
 * ActivityGroup's local activity manager. onCreate runs initViewTitle, initViewPager and initData
 * in that order. initData must run last because it calls setList on the adapter that initViewPager
 * creates, then refreshes both the pager and the indicator. Each embedded activity is started with
 * its page position as its id, and the same id is passed to DXTApplication.destroy when that page
 * is removed.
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

//我的练习记录
public class PalmMyRecordActivity extends ActivityGroup  implements View.OnClickListener{
	/**
	 * Draws its tab labels from the adapter's getPageTitle once initViewPager binds it to
	 * mViewPager.
	 */
	private TabPageIndicator mTabPageIndicator;
	private TabPagerAdapter mTabPagerAdapter;
	protected ImageView mViewBack ;
	protected ImageView mViewRight ;
	protected TextView mTextViewTitle;
	private ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palmmycollection);
		initViewTitle();
		initViewPager();
		initData();
	}

	/**
	 * The inflated title text fills the title layout, with the back button pinned left and the
	 * image button pinned right. Margins come from DXTBaseUIFactory, and both buttons send clicks
	 * to onClick, which tells them apart by identity.
	 */
	private void initViewTitle() {
		RelativeLayout viewBaseTitle = (RelativeLayout)findViewById(R.id.viewTitle);
    	
		DXTBaseUIFactory factory = new DXTBaseUIFactory(this);
    	
    	// Inflated with no parent, so its layout comes from the params given to addView below.
    	mTextViewTitle = (TextView)LayoutInflater.from(this).inflate(R.layout.textview_title, null);
    	mTextViewTitle.setText(R.string.myexam_record);
		viewBaseTitle.addView(mTextViewTitle, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    	
		RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpBack.leftMargin = factory.getTitleBackButtonLeftMargin();
		lpBack.topMargin = factory.getTitleBackButtonTopMargin();
		mViewBack = (ImageView) factory.createTitleBackButton();
		viewBaseTitle.addView(mViewBack,lpBack);
		mViewBack.setOnClickListener(this);
		
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRight.rightMargin = factory.getTitleRightTextButtonRightMargin();
		lpRight.topMargin = factory.getTitleRightTextButtonTopMargin();
		mViewRight = (ImageView) factory.createTitleRightImageButton(R.drawable.nav_icon_more);
		viewBaseTitle.addView(mViewRight,lpRight);
		mViewRight.setOnClickListener(this);
		
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabPageIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		
		mTabPagerAdapter = new TabPagerAdapter();
		
		// The pager gets its adapter before the indicator is bound to the pager.
		mViewPager.setAdapter(mTabPagerAdapter);
		
		mTabPageIndicator.setViewPager(mViewPager);
		
	}
	
	/**
	 * The two titles are the tabs' labels and also each page's "eclass" extra. Until setList runs,
	 * getCount is 0, so both notify calls are needed to build the pages and the tab labels.
	 */
	private void initData() {
		List<String> tabTitles = new ArrayList<String>();
		tabTitles.add(getString(R.string.college_east));
		tabTitles.add(getString(R.string.college_west));
		
		mTabPagerAdapter.setList(tabTitles);
		mTabPagerAdapter.notifyDataSetChanged();
		mTabPageIndicator.notifyDataSetChanged();
	}

	/**
	 * Caches page views by position. Because getItemPosition returns POSITION_NONE, every
	 * notifyDataSetChanged makes the pager destroy and re-instantiate its pages.
	 */
	protected class TabPagerAdapter extends PagerAdapter{

		/**
		 * An entry exists only from instantiateItem until destroyItem for that position.
		 */
		public SparseArray<View> mMapPosToView = new SparseArray<View>();
		private List<String> mTitles;
		
		public void setList(List<String> tabTitles){
			mTitles = tabTitles;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
			// Dropping the cached view and destroying the embedded activity under the same id ("0"
			// or "1") makes a later instantiateItem start a fresh activity.
			mMapPosToView.remove(position);
			DXTApplication.destroy(PalmMyRecordActivity.this, String.valueOf(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the page already built for this position, if any.
			View v = mMapPosToView.get(position);
			if (v == null) {
				v = getView(position);
				mMapPosToView.put(position, v);
			}
			
			((ViewPager)container).addView(v);
			return v;
		}

		// 每页是一个嵌入的记录详情Activity
		protected View getView(int nPos) {
			// For position 1, the activity id is "1" and "eclass" is the college_west string,
			// while "subclass" is empty. The page view is the decor view of the started activity's
			// window.
			Intent intent = new Intent (PalmMyRecordActivity.this, PalmMyRecordDetailActivity.class);
			intent.putExtra("eclass", mTitles.get(nPos));
			intent.putExtra("subclass", "");
			return getLocalActivityManager().startActivity(String.valueOf(nPos), intent).getDecorView();
		}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		@Override
		public int getCount() {
			// Returns 0 before setList, so the pager shows no pages.
			return mTitles == null? 0 : mTitles.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the list; with two titles, position 3 maps to
			// index 1.
			return mTitles.get(position % mTitles.size());
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Compares identity against the two title buttons created in initViewTitle.
		if(v == mViewBack){
			finish();
			// Plays the slide-back animation that mirrors the one used in launch.
			overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
		}else if(v == mViewRight){
			chooseOpt();
		}
	}
	/**
	 * Shows a dialog with one menu item (id 1, labelled friendcircle_clean); picking it only
	 * dismisses the dialog.
	 */
	private void chooseOpt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		XMenuItemAdapter adapter = new XMenuItemAdapter(this);
		adapter.addItem(new XMenuItemAdapter.MenuItem(1,getString(R.string.friendcircle_clean)));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * Opens this screen with no extras and a right-to-left slide.
	 */
	public static void launch(Activity activity){
		Intent it = new Intent(activity, PalmMyRecordActivity.class);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
	}
}
