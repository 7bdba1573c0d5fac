/*
 * Shows the practice menu for one exam category: four rows open the chapter test, pre-exam
 * strengthening, random draw and mock exam, above an auto-scrolling ad banner. The category
 * ("eclass") and subject ("sub") arrive through launch's extras. The chapter test fetches its list
 * through the XML_ChapterList event, and onEventRunEnd opens PalmChapterInfoActivity with the
 * result. Ads are requested through HTTP_getAD, first with "old" and then once more without
 * params; each successful reply replaces the banner list. onResume starts a 4-second roll task and
 * onPause removes it.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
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
import com.garbenor.dianxuntong.httprunner.Palm_GetChapterList;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.dianxuntong.modle.PalmChapterTitleInfo;
import com.garbenor.im.ui.XBaseActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

//执业药师Activity：Pharmacist
public class PalmPharmacistActivity extends XBaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private RelativeLayout mLayoutPracticeChapter;
	private RelativeLayout mLayoutPracticeStrengthen;
	private RelativeLayout mLayoutPracticeRandom;
	private RelativeLayout mLayoutDoctorExam;
	private String mSubClass;
	private String mSUbClassForTitle;
	private ViewPager mViewPager = null;
	private MyPagerAdapter mPagerAdapter = null;
	
	private String mEclass;
	
	/**
	 * Mode keys; onClick passes TITLE_RANDOM and TITLE_EXAM to PalmPracticeDetailActivity.launch.
	 */
	private final String TITLE_CHAPTER = "chapter";
	private final String TITLE_STRENGTHEN = "strengthen";
	private final String TITLE_RANDOM = "random";
	private final String TITLE_EXAM = "exam";
	/**
	 * Holds the most recently posted roll task so onPause can cancel it.
	 */
	private Runnable mRunnable = null;
	/**
	 * Tracks the pager position through onPageSelected; pagecount is the ad count from the last
	 * successful fetch, and the roll advances only when it is 2 or more.
	 */
	private int currentpage = 0;
	private int pagecount = 0;
	private Handler scrollerHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The runner is registered and its listener added in onCreate, so chapter-list results
		// reach onEventRunEnd; onDestroy removes the listener.
		mEventManager.registerEventRunner(DXTEventCode.XML_ChapterList, new Palm_GetChapterList());
		addAndManageEventListener(DXTEventCode.XML_ChapterList);
		
		initView();
		//发送获取广告事件
		pushevent("","old");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(DXTEventCode.XML_ChapterList);
	}
	
	/**
	 * Adds this listener for each request. The params become the event's params, so onEventRunEnd
	 * reads "old" at index 1 on the first request.
	 */
	protected void pushevent(String ...params) {
		//链接网络获取数据
		mEventManager.addEventListener(DXTEventCode.HTTP_getAD, this,true);//设置标志为true
		mEventManager.pushEvent(DXTEventCode.HTTP_getAD,params);
	}
	
	private void initView() {
		mLayoutPracticeChapter = (RelativeLayout) findViewById(R.id.layout_practice_chapter);//各章测试
		mLayoutPracticeStrengthen = (RelativeLayout) findViewById(R.id.layout_practice_strengthen);//考前强化
		mLayoutPracticeRandom = (RelativeLayout) findViewById(R.id.layout_practice_random);//随机抽考
		mLayoutDoctorExam = (RelativeLayout) findViewById(R.id.layout_doctor_exam);//模拟考试
		mLayoutPracticeChapter.setOnClickListener(this);
		mLayoutPracticeStrengthen.setOnClickListener(this);
		mLayoutPracticeRandom.setOnClickListener(this);
		mLayoutDoctorExam.setOnClickListener(this);
		mEclass = getIntent().getStringExtra("eclass");
		mSubClass = getIntent().getStringExtra("sub");
		// For a sub of "A：B", the title becomes "B", the text after the first full-width colon.
		if(mSubClass.contains("：")){// 取第一个全角冒号“：”后的子标题
			mSUbClassForTitle = mSubClass.substring(mSubClass.indexOf("：")+1);
		}
		mTextViewTitle.setText(mSUbClassForTitle);
		//小广告栏
		mViewPager = (ViewPager)findViewById(R.id.viewpager_ad);
		mViewPager.setOnPageChangeListener(this);
		// The adapter starts empty, so the banner has no pages until ads arrive.
		mPagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		// Also called directly after ads load, to reset the position to 0.
		currentpage = arg0;
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startRoll();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the pending roll while paused; onResume posts a new one.
		scrollerHandler.removeCallbacks(mRunnable);
	}
	// 每4秒自动翻到下一张广告
	private void  startRoll(){
		// Each run posts the next one, chaining every 4000 ms. Moving to currentpage+1 fires
		// onPageSelected, which advances currentpage. If fewer than two ads are loaded, the chain
		// stops until the next onResume.
		scrollerHandler.postDelayed(mRunnable = new Runnable() {
			@Override
			public void run() {
				if(pagecount>=2){
					mViewPager.setCurrentItem(currentpage+1, true);
					startRoll();
				}
			}
		}, 4000);
	};
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// Asks the base class for a back button in the title.
		ba.mAddBackButton = true;
	}
	
	@Override
	public void onClick(View v) {
		if(v == mLayoutPracticeChapter){//各章测试
			//各章测试
			pushEvent(DXTEventCode.XML_ChapterList,mEclass,mSubClass);
		}else if(v == mLayoutPracticeStrengthen){//考前强化
			// Opens the strengthening list in a web page. Common params are added first, then
			// URL-encoded eclass and subclass, then type=0.
			final String url = DXTUtils.addUrlCommonParams("http://www.exam-host.example:9099/ywtx/impage/examList.jsp")  
			+"&eclass=" + URLEncoder.encode(mEclass) 
			+ "&subclass=" + URLEncoder.encode(mSubClass)
			+"&type=0";
			
			ProgressWebViewNoTitleActivity.launch(this, url);
		}else if(v == mLayoutPracticeRandom){//随机抽考
			PalmPracticeDetailActivity.launch(this, TITLE_RANDOM, mEclass, mSubClass);
		}else if(v == mLayoutDoctorExam){//模拟考试
			PalmPracticeDetailActivity.launch(this, TITLE_EXAM, mEclass, mSubClass);
		}else if (v instanceof ImageView) {
			// Ad images carry their getAD.AD in the tag set by instantiateItem; a click opens that
			// ad's URL with common params.
			getAD.AD advertisement = (getAD.AD) v.getTag();
			if (advertisement != null) {
				WebViewActivity.launch(this,DXTUtils.addUrlCommonParams(advertisement.getUrl()),getString(R.string.app_name));
			}
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		
		if(event.getEventCode() == DXTEventCode.HTTP_getAD){
			if (event.isSuccess()) {
				
				@SuppressWarnings("unchecked")
				List<getAD.AD> list = (List<getAD.AD>) event.getReturnParamAtIndex(0);
				//复制数据
				mPagerAdapter.ReplaceAll(list);
				// Updated only on success, so a failed fetch keeps the previous count for the roll
				// check.
				pagecount = list.size();
				onPageSelected(0);
			}
			// Only the request from onCreate carries "old", so its reply, successful or not,
			// triggers one more fetch with no params.
			String b = (String) event.getParamAtIndex(1);
			if(!TextUtils.isEmpty(b) && b.equals("old")){
				//再次获取广告
				pushevent();
			}
		}else if(event.getEventCode() == DXTEventCode.XML_ChapterList){
			if(event.isSuccess()){
				//各章测试
				ArrayList<PalmChapterTitleInfo> matchList = (ArrayList<PalmChapterTitleInfo>)event.getReturnParamAtIndex(0);
				Log.e("size", matchList.size()+"");
				// Opens the chapter screen with the fetched chapter list and this screen's
				// category.
				PalmChapterInfoActivity.launch(this, matchList, mEclass,mSubClass);
			}
		}
	}
	
	
	/**
	 * Sets the "eclass" and "sub" extras read in initView; sub must not be null, since initView
	 * calls contains on it.
	 */
	public static void launch(Activity activity,String eclass, String subClass){
		Intent it = new Intent (activity,PalmPharmacistActivity.class);
		it.putExtra("eclass", eclass);
		it.putExtra("sub", subClass);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	/**
	 * Banner adapter: it reports a huge count while ads exist, maps each position onto the ad list
	 * by modulo, and inflates a new ImageView for every position.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<getAD.AD> mAdvertisements = new ArrayList<getAD.AD>();

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = ((View) object);
			container.removeView(v);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With three ads, position 7 maps to index 1.
			final int index = position % mAdvertisements.size();
			
			View v = getView();
			// Loads the ad picture into the view; the click listener and tag let onClick open the
			// ad.
			DXTApplication.setBitmapEx(v, mAdvertisements.get(index).getPic(), 0);
			v.setOnClickListener(PalmPharmacistActivity.this);
			v.setTag(mAdvertisements.get(index));
			container.addView(v);
			return v;
		}

		protected ImageView getView() {
			ImageView imageView = (ImageView) LayoutInflater.from(
					PalmPharmacistActivity.this).inflate(R.layout.adimage, null);
			return imageView;
		}

		// 有广告时返回极大值以实现循环滚动
		@Override
		public int getCount() {
			// An empty list gives 0, so the pager requests no pages and the modulo in
			// instantiateItem never divides by zero.
			return mAdvertisements == null || mAdvertisements.size() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void ReplaceAll(List<getAD.AD> mAdvertisements) {
			// Copies the elements into the adapter's own list, then notifies so the pager rebuilds
			// its pages.
			this.mAdvertisements.clear();
			this.mAdvertisements.addAll(mAdvertisements);
			this.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ReplaceAll redraw the visible pages with the new ads.
			return POSITION_NONE;
		}
	}
}
