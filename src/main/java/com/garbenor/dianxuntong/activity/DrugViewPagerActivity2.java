/*
 * Shows a caller-supplied list of drug classes as swipeable tabs, each page being a child
 * activity's view, with a visible back button and a right title button. onCreate runs the hooks in
 * a fixed order: setContentView, then init to find the pager and indicator, setData to read the
 * extras, initData to build and attach the adapter, initTitle, and finally selectPage for the
 * start tab. onResume reloads the static mClassTitle from this activity's own intent every time,
 * and repeats that sequence when needNotify is set. Page changes reach selectPage, which passes
 * the index and tab name to this class's static listeners.
 */
package com.garbenor.dianxuntong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseUIFactory;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.TabPageIndicatorAdapter;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;
import com.garbenor.dianxuntong.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DrugViewPagerActivity2 extends ViewPagerHomeActivity{
	/**
	 * Holds -1 when the intent asked for position -1; otherwise it stays 0.
	 */
	protected int showstyle13;
	public boolean needNotify;
	public int position = 0;
	public int groupPosition = 0;
	/**
	 * Static and shared with every instance of this class.
	 */
	public static ArrayList<TabCircleChildInfo> mClassTitle;
	protected static final String tag = "TAG";

	protected TextView mTextViewTitle;
	protected ViewPager mViewPager;
	protected TabPageIndicator mTabPageIndicator;
	protected TabPageIndicatorAdapter adapter;
	public ImageView mViewBack;
	protected String titleText;
	protected String touxiangstr;
	protected TextView mTextViewRight;
	private LinearLayout dialog;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		init();
		setData();
		initData();
		initTitle();
		selectPage(position);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so this instance's own tabs are back in place before any rebuild
		// below.
		mClassTitle = (ArrayList<TabCircleChildInfo>) getIntent().getSerializableExtra("class");
		if(needNotify){
			// Cleared first, so the rebuild below runs once per request.
			needNotify = false;
			init();
			setData();
			initData();
			initTitle();
			selectPage(position);
		}
	}
	@Override
	public void setData() {
		position = getIntent().getIntExtra("position", 0);
		// -1 is a marker, not an index. It is kept in showstyle13, and the pager starts at tab 0.
		if(position == -1){
			showstyle13 = position;
			position = 0;
		}
		groupPosition = getIntent().getIntExtra("groupPosition", 0);
		// This is static, so a later instance replaces the list that an earlier instance's adapter
		// reads until that instance resumes.
		mClassTitle = (ArrayList<TabCircleChildInfo>) getIntent().getSerializableExtra("class");
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_mviewpager);
	}
	@Override
	protected void initTitle() {
		RelativeLayout title = (RelativeLayout) findViewById(R.id.viewTitle);
		// Removing the previous title views first lets a rebuild run this again without stacking
		// duplicate views.
		if(mTextViewTitle != null) title.removeView(mTextViewTitle);
		if(mViewBack != null) title.removeView(mViewBack);
		if(mTextViewRight != null) title.removeView(mTextViewRight);
		BaseUIFactory f = new DXTBaseUIFactory(this);
		mTextViewTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_title, null);
		String titleText = setTitle();
		// Keeps the title text for handlers that need the screen title.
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
		setRightView(title, f);
	}
	@Override
	public void setRightView(RelativeLayout title, BaseUIFactory f) {
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		l.rightMargin = f.getTitleRightTextButtonRightMargin();
		l.topMargin = f.getTitleRightTextButtonTopMargin();
		// The right button is labelled with R.string.tougao, and its clicks go to onClick.
		TextView rightView = (TextView)f.createTitleRightTextButton(R.string.tougao);
		title.addView(rightView, l);
		mTextViewRight = rightView;
		mTextViewRight.setOnClickListener(this);
	}
	@Override
	public String setTitle() {
		return getIntent().getStringExtra("titleText");
	}
	@Override
	protected void init() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		
	}
	@Override
	protected void initData() {
		// A new adapter is created on every call, so a rebuild replaces the pager's adapter
		// instead of refreshing it.
		initAdapter();
		adapter.setList(mClassTitle);
		mViewPager.setAdapter(adapter);
		mTabPageIndicator.setViewPager(mViewPager);
		// Set after the indicator is bound to the pager, so both show the start tab.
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
	
	@Override
	protected void initAdapter() {
		  adapter = new TabPageIndicatorAdapter(getLocalActivityManager(),this){


				

				@Override
				protected View getView(int nPos, Context context) {
					View v = null;
					// As in DrugViewPagerActivity, group 3 uses SingleDrugClassActivity2. Each
					// child activity is keyed by page index, and its decor view is the page; on a
					// NullPointerException the page is null.
					if(groupPosition != 3){
					Intent i = new Intent(context, SingleDrugClassActivity.class);
					i.putExtra("url", mClassTitle.get(nPos).getListUrl());
					i.putExtra("title", mClassTitle.get(nPos).getName());
					try {
						Window window = getLocalActivityManager().startActivity(String.valueOf(nPos), i); 
						v = window.getDecorView(); 
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					}else{
						Intent i = new Intent(context, SingleDrugClassActivity2.class);
						i.putExtra("url", mClassTitle.get(nPos).getListUrl());
						i.putExtra("title", mClassTitle.get(nPos).getName());
						try {
							Window window = getLocalActivityManager().startActivity(String.valueOf(nPos), i); 
							v = window.getDecorView(); 
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
					return v;
				}

		};
	}
	
	/**
	 * Packs the extras read by setData. "type" is stored, but this class does not read it back.
	 */
	public static void launch(Context act,ArrayList<TabCircleChildInfo> classTitle,int position,String titleText,int groupPosition,int type){
		Intent intent = new Intent(act, DrugViewPagerActivity2.class);
		Bundle b = new Bundle();
		b.putSerializable("class", classTitle);
		b.putInt("position", position);
		b.putInt("groupPosition", groupPosition);
		b.putString("titleText", titleText);
		b.putInt("type", type);
		intent.putExtras(b);
		act.startActivity(intent);
		
	}
	
	public static void launch(Context act) {
		act.startActivity(new Intent(act, DrugViewPagerActivity2.class));
		
	}

	@Override
	public void onClick(View v) {
		// Lets the superclass handle the click first; the back button then also finishes this
		// activity.
		super.onClick(v);
		if(v == mViewBack){
			finish();
		}
	}
	@Override
	protected void selectPage(int position) {
		if(selList != null && selList.size() > 0){
			for(PageselecteListener lis : selList){
				Log.v(tag, "current cposition: " + position);
				// Needs position to be a valid index into mClassTitle. Unlike
				// DrugViewPagerActivity, the index is not recorded anywhere.
				lis.seletWhich(position, mClassTitle.get(position).getName());
			}
		}
	}
	/**
	 * Static list, separate from DrugViewPagerActivity's list. Listeners stay registered until
	 * removed.
	 */
	public  static List<PageselecteListener> selList = null;
	public static void addSelectPageListener(PageselecteListener l){
		if(selList == null){
			selList = new ArrayList<PageselecteListener>();
		}
		selList.add(l);
	}
	public static void removeSelectPageListener(PageselecteListener l){
		if(selList != null && selList.contains(l)){
			selList.remove(l);
		}
	}
	public static interface PageselecteListener{
		public void seletWhich(int position,String title);
	}
}
