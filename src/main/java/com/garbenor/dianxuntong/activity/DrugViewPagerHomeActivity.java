/*
 * Abstract base for the tabbed pager screens: an ActivityGroup whose tabs come from the static
 * mClassTitle list and whose pages come from the adapter a subclass builds in initAdapter.
 * onCreate reads the intent in setData, turns a position of -1 into tab 0 while remembering it in
 * showstyle13, finds the views, attaches adapter and indicator, builds the title bar, then calls
 * selectPage. onResume repeats this setup while needNotify is set, and initData clears the flag
 * after refreshing the indicator. The right title button opens TougaoActivity with either the
 * screen title or the current tab's name.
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

abstract public class DrugViewPagerHomeActivity extends ActivityGroup implements View.OnClickListener {
	protected int showstyle13;
	public boolean needNotify;
	public int position = 0;
	public int groupPosition = 0;
	public static ArrayList<TabCircleChildInfo> mClassTitle;
	/**
	 * This instance's own reference to the list bound in initData. onClick reads the tabs this
	 * screen shows even if another instance has replaced the static list.
	 */
	private ArrayList<TabCircleChildInfo> mTabList;
	protected static final String tag = "TAG";

	protected TextView mTextViewTitle;
	protected ViewPager mViewPager;
	protected TabPageIndicator mTabPageIndicator;
	protected TabPageIndicatorAdapter adapter;
	public ImageView mViewBack;
	protected String titleText;
	protected String touxiangstr;
	protected TextView mTextViewRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		setData();
		// Runs after setData because setData is where position is read.
		if(position == -1){
			showstyle13 = position;
			position = 0;
		}
		init();
		initData();
		initTitle();
		selectPage(position);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(needNotify){
			// Rebuilds with the same hooks as onCreate, except that init comes before setData.
			init();
			setData();
			initData();
			initTitle();
			selectPage(position);
		}
	}
	public void setData() {
		position = getIntent().getIntExtra("position", 0);
		groupPosition = getIntent().getIntExtra("groupPosition", 0);
		mClassTitle = (ArrayList<TabCircleChildInfo>) getIntent().getSerializableExtra("class");
	}
	
	protected void setContentView() {
		setContentView(R.layout.activity_mviewpager);
	}
	protected void initTitle() {
		RelativeLayout title = (RelativeLayout) findViewById(R.id.viewTitle);
		if(mTextViewTitle != null) title.removeView(mTextViewTitle);
		if(mViewBack != null) title.removeView(mViewBack);
		if(mTextViewRight != null) title.removeView(mTextViewRight);
		BaseUIFactory f = new DXTBaseUIFactory(this);
		mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_title, null);
		String titleText = setTitle();
		this.touxiangstr = titleText;
		mTextViewTitle.setText(titleText);
		title.addView(mTextViewTitle,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) );
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.leftMargin = f.getTitleBackButtonLeftMargin();
		lp.topMargin = f.getTitleBackButtonTopMargin();
		ImageView back = (ImageView)f.createTitleBackButton();
		title.addView(back, lp);
		mViewBack = back;
		mViewBack.setOnClickListener(this);
		// The base hides the back button; back navigation is left to the key handling.
		mViewBack.setVisibility(View.GONE);
		setRightView(title, f);
	}
	public void setRightView(RelativeLayout title, BaseUIFactory f) {
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		l.rightMargin = f.getTitleRightTextButtonRightMargin();
		l.topMargin = f.getTitleRightTextButtonTopMargin();
		TextView rightView = (TextView)f.createTitleRightTextButton(R.string.tougao);
		title.addView(rightView, l);
		mTextViewRight = rightView;
		mTextViewRight.setOnClickListener(this);
	}
	public String setTitle() {
		return getIntent().getStringExtra("titleText");
	}
	protected void init() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		// Hook for subclasses to choose the indicator's tab style.
		setViewType();
	}
	public void setViewType(){
		mTabPageIndicator.setType(R.attr.vpiTabPageIndicatorStyle);
	}
	protected void initData() {
		initAdapter();
		adapter.setList(mClassTitle);
		mTabList = mClassTitle;
		mViewPager.setAdapter(adapter);
		mTabPageIndicator.setViewPager(mViewPager);
		if(needNotify){
			// Refreshes the indicator for changed tabs, then clears the flag so later resumes skip
			// the rebuild.
			mTabPageIndicator.notifyDataSetChanged();
			needNotify = false;
		}
		mViewPager.setCurrentItem(position);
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
	abstract protected void initAdapter();

	@Override
	public void onClick(View v) {
		if(v == mViewBack){
			finish();
		}else if(v == mTextViewRight){
			// With showstyle13 at -1 the screen title is sent; otherwise the name of the tab now
			// shown is sent. For example, on tab 2 the name is mTabList.get(2).getName().
			if(showstyle13 == -1){
				TougaoActivity.launch(this, touxiangstr);
			}else{
				String tag = mTabList.get(mViewPager.getCurrentItem()).getName();
				TougaoActivity.launch(this,tag);
			}

		}
	}
	/**
	 * Empty hook; subclasses override it to react to page changes.
	 */
	protected void selectPage(int position) {
	}
}
