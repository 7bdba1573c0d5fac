/*
 * Abstract ActivityGroup that provides a title bar plus a ViewPager with a tab indicator. onCreate
 * runs setContentView, init, setData, initData, initTitle and selectPage in that order. Subclasses
 * fill mClassTitle in setData and assign adapter in initAdapter. onResume repeats the same
 * sequence whenever needNotify is set.
 */
package com.garbenor.dianxuntong.activity;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseUIFactory;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.TabPageIndicatorAdapter;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;
import com.garbenor.dianxuntong.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public abstract class ViewPagerHomeActivity extends ActivityGroup implements
		View.OnClickListener {

	 protected static final String tag = "TAG";
	protected TabPageIndicatorAdapter adapter;
	protected ViewPager mViewPager;
	protected TabPageIndicator mTabPageIndicator;
	protected TextView mTextViewTitle;

	protected TextView mTextViewRight;

	 
	protected String titleText;
	/**
	 * Static, so it is shared by every instance and subclass; the most recent setData wins.
	 */
	public static ArrayList<TabCircleChildInfo> mClassTitle;
 
	public boolean needNotify;// 需要在重启时刷新
	/**
	 * Holds -1 when the "position" extra was -1. onClick then sends the page title instead of the
	 * current tab name.
	 */
	protected int showstyle13;
	private ArrayList<TabCircleChildInfo> mTabList;

	 
	public ImageView mViewBack;
	public int position = 0;
	public int groupPosition = 0;

	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView();
	 
		init();
		setData();
		// -1 is a marker rather than a page: it is kept in showstyle13, and the pager opens page
		// 0.
		if (position == -1) {
			showstyle13 = position;
			position = 0;
		}
		initData();
		initTitle();
		selectPage(position);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Rebuilds the pager, tabs and title with the current data; initData clears the flag
		// again.
		if (needNotify) {
			init();
			setData();
			initData();
			initTitle();
			selectPage(position);
		}

	};

	public void setData() {
		position = getIntent().getIntExtra("position", 0);
		groupPosition = getIntent().getIntExtra("groupPosition", 0);
		// Unchecked cast, and the result is null when no "class" extra was supplied.
		mClassTitle = (ArrayList<TabCircleChildInfo>) getIntent()
				.getSerializableExtra("class");
	}

 

	protected void setContentView() {
		setContentView(R.layout.activity_mviewpager);
	}

	protected void initTitle() {
		RelativeLayout title = (RelativeLayout) findViewById(R.id.viewTitle);
		BaseUIFactory factory = new DXTBaseUIFactory(this);
		// Removing the previous title views keeps a rebuild from onResume from stacking
		// duplicates.
		title.removeView(mTextViewTitle);
		title.removeView(mViewBack);
		title.removeView(mTextViewRight);

		mTextViewTitle = (TextView) (LayoutInflater.from(this).inflate(
				R.layout.textview_title, null));
		// Kept so onClick can pass it to TougaoActivity in the -1 mode.
		touxiangstr = setTitle();
		mTextViewTitle.setText(touxiangstr);
		title.addView(mTextViewTitle, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.leftMargin = factory.getTitleBackButtonLeftMargin();
		lp.topMargin = factory.getTitleBackButtonTopMargin();
		ImageView back = (ImageView) factory.createTitleBackButton();
		title.addView(back, lp);

		mViewBack = back;
		mViewBack.setOnClickListener(this);
		// The back view is created and wired but starts hidden.
		mViewBack.setVisibility(View.GONE);

		setRightView(title, factory);

	}

	public void setRightView(RelativeLayout title, BaseUIFactory factory) {
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		l.rightMargin = factory.getTitleRightTextButtonRightMargin();
		l.topMargin = factory.getTitleRightTextButtonTopMargin();
		TextView rightView = (TextView) factory
				.createTitleRightTextButton(R.string.tougao);
		title.addView(rightView, l);

		mTextViewRight = rightView;
		mTextViewRight.setOnClickListener(this);

	}
	protected String touxiangstr;

	public String setTitle() {
		return getIntent().getStringExtra("titleText");
	}

	protected void init() {
	 
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		setViewType();

	}

	public void setViewType() {
		mTabPageIndicator.setType(R.attr.vpiTabPageIndicatorStyle);
	}

	protected abstract void initAdapter(); 

	protected void initData() {

		// initAdapter must assign adapter before setList is called on it.
		initAdapter();
		adapter.setList(mClassTitle);
		mTabList = mClassTitle;
		mViewPager.setAdapter(adapter);
		mTabPageIndicator.setViewPager(mViewPager);// 给indicator的切换页面绑定viewpager

		// The indicator is refreshed only on a rebuild, and the flag is cleared so the next
		// onResume does nothing.
		if (needNotify) {
			mTabPageIndicator.notifyDataSetChanged();
			needNotify = false;
		}

		mViewPager.setCurrentItem(position);// 设置当前页

		// Page changes reach selectPage through the indicator, since it was bound to the pager
		// above.
		mTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				selectPage(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}
	/**
	 * Hook for subclasses; it is called with the start page and on every page change.
	 */
	protected void selectPage(int position){
		
	}
	

	@Override
	public void onClick(View v) {
		if (v == mViewBack) {
			finish();
		} else if (v == mTextViewRight) {

			// In the -1 mode the page title is sent. Otherwise the name of the tab currently shown
			// in the pager is sent.
			if (showstyle13 == -1) {
				TougaoActivity.launch(this, touxiangstr);
			} else {
				String tag = mTabList.get(mViewPager.getCurrentItem())
						.getName();
				TougaoActivity.launch(this, tag);
			}

		}
	}

}
