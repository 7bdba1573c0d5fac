/*
 * Builds the tools screen: a paged ad banner above tiles that open tool screens. onCreate requests
 * ads with the extra parameter "old". When that result arrives, the banner is filled and a second
 * request without "old" follows. The pager adapter reports an endless count and maps each position
 * onto the ad list by modulo. onPageSelected tracks the current page, and pull-to-refresh either
 * requests ads or moves one page forward. Clicks on tiles open their screens, and a click on an ad
 * image opens its URL in a web view.
 */
package com.dallanix.three.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.LHYYSCActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.ShowWebViewActivity;
import com.garbenor.dianxuntong.activity.SweepActivity;
import com.garbenor.dianxuntong.activity.WebViewActivity;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.dianxuntong.modle.ActZoneInfoItem;
import com.dallanix.pop.PopMenuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own pager for page changes and handles clicks from both the tiles and the ad
 * images built by MyPagerAdapter.
 */
@SuppressLint("UseSparseArrays")
public class ToolsActivity extends PullToRefreshScrollViewActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	
	private ViewPager mViewPager = null;
	private MyPagerAdapter mPagerAdapter = null;
	
	private LinearLayout imgDM ;
	private LinearLayout imgDrugs;
	private LinearLayout imgHerb;
	private LinearLayout imgIllness;
	private LinearLayout imgBuilder;
	private LinearLayout imgTaboo;
	private LinearLayout imgGSP;
	private LinearLayout imgSweep;
	private LinearLayout imgPop;
	private LinearLayout imgALLy;
	
	private SharedPreferences myDM;
	
	private List<ActZoneInfoItem> mListActs = new ArrayList<ActZoneInfoItem>();

	private Runnable mRunnable = null;
	private boolean isRolling;

	/**
	 * Last position reported to onPageSelected; this is the pager's raw, unbounded position, not
	 * an index into the ads.
	 */
	private int currentpage = 0;
	/**
	 * Number of ads from the last successful load; startRoll advances only when there are at least
	 * two.
	 */
	private int pagecount = 0;

	private Handler scrollerHandler = new Handler();
	
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "old" tag at parameter index 1 makes onEventRunEnd send the follow-up request.
		pushevent("event","old");
	}
	
	/**
	 * Adds this activity as listener for the ad event on every call, then pushes the event with
	 * the given parameters, which onEventRunEnd reads back by index.
	 */
	protected void pushevent(final String ...params) {
		mEventManager.addEventListener(DXTEventCode.HTTP_getTooLAD, this,true);
		mEventManager.pushEvent(DXTEventCode.HTTP_getTooLAD, params);
	}
	
	@Override
	public void onRefresh(final PullToRefreshBase refreshView) {
		super.onRefresh(refreshView);
		// ADList stays null until the first successful load; before that, a refresh requests ads,
		// and afterwards it only advances the banner when there is more than one ad.
		if(ADList == null){
			pushevent("event", "old");
		}else{
			if (ADList.size() > 1) {
				mViewPager.setCurrentItem(currentpage + 1, true);
			}
		}
		
		// The spinner is closed after 1500 ms whether or not any request finished. It uses handler
		// rather than scrollerHandler, so onStop's removeCallbacks does not cancel it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshScrollView.onRefreshComplete();
			}
		}, 1500);
	}
	
	@Override
	public void initView() {
		super.initView();
		mViewPager = (ViewPager)findViewById(R.id.viewpager_ad);
		mViewPager.setOnPageChangeListener(this);
		// The adapter starts empty, so getCount returns 0 and no page is built until ReplaceAll
		// supplies ads.
		mPagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		
		imgDrugs = (LinearLayout) findViewById(R.id.img_drugs);
		imgDrugs.setOnClickListener(this);
		imgHerb = (LinearLayout) findViewById(R.id.img_herb);
		imgHerb.setOnClickListener(this);
		imgIllness = (LinearLayout) findViewById(R.id.img_illness);
		imgIllness.setOnClickListener(this);
		imgBuilder = (LinearLayout) findViewById(R.id.img_bulider);
		imgBuilder.setOnClickListener(this);
		imgTaboo = (LinearLayout) findViewById(R.id.img_taboo);
		imgTaboo.setOnClickListener(this);
		imgSweep =(LinearLayout) findViewById(R.id.img_sweep);
		imgSweep.setOnClickListener(this);
		imgGSP = (LinearLayout) findViewById(R.id.img_gsp);
		imgGSP.setOnClickListener(this);
		imgDM = (LinearLayout)findViewById(R.id.img_dm);
		imgDM.setOnClickListener(this);
		
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.title_tool_tool;
	}	
	
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ToolsActivity.class);
		activity.startActivity(intent);
		// Uses the caller's parent for the transition, so the calling activity must be hosted in a
		// parent.
		activity.getParent().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Key handling is delegated to the hosting parent when there is one.
		Activity parent = getParent();
		return parent != null ? parent.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	Handler handler = new Handler();

	private void startRoll() {
		// Each tick moves to the next page and schedules another; when fewer than two ads are
		// loaded, the tick posts nothing and the chain ends.
		scrollerHandler.postDelayed(mRunnable = new Runnable() {
			@Override
			public void run() {
				
				if (pagecount >= 2) {
					mViewPager.setCurrentItem(currentpage + 1, true);
					startRoll();
				}
			}
		}, 4000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(DXTEventCode.XML_GetActZoneList);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending ticks are removed only when isRolling is true.
		if (isRolling == true) {
			scrollerHandler.removeCallbacks(mRunnable);
			isRolling = false;
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Expects the row's tag to be a MyViewHolder whose ll carries the ActZoneInfoItem set
			// in updateView.
			MyViewHolder myViewHolder = (MyViewHolder) view.getTag();
			ActZoneInfoItem act = (ActZoneInfoItem) myViewHolder.getLl().getTag();
			// An item whose title matches the act_show string opens in ShowWebViewActivity; every
			// other item opens in ProgressWebViewActivity.
			if(act.getTit().equals(getString(R.string.act_show))){
				ShowWebViewActivity.launch(ToolsActivity.this,DXTUtils.addUrlCommonParams(act.getUrl()), act.getTit());
			}else{
				ProgressWebViewActivity.launch(ToolsActivity.this,DXTUtils.addUrlCommonParams(act.getUrl()), act.getTit());
			}
		}
	};
	
	private List<getAD.AD> ADList;
	@Override
	public void onEventRunEnd(Event event) {
	   super.onEventRunEnd(event);
	   if(event.getEventCode() ==DXTEventCode.HTTP_getTooLAD){
		   if(event.isSuccess()){
			   // After the adapter is refilled, currentpage is reset to 0 by calling
			   // onPageSelected directly; the pager itself is not moved.
			   ADList = (List<getAD.AD>) event.getReturnParamAtIndex(0);
			   mPagerAdapter.ReplaceAll(ADList);
			   pagecount = ADList.size();
			   onPageSelected(0);
		   }
		   // after the "old" request, fetch the current ads
		   String k = (String)event.getParamAtIndex(1);
		   if (!TextUtils.isEmpty(k)) {
			if(k.equals("old")){
				pushevent("event");
			}
		}
	   }
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		currentpage = position;
		
	}

	@Override
	public void onClick(View v) {
		if(v == imgDrugs){
			ProgressWebViewActivity.launch(this, 
					DXTUtils.addUrlCommonParams("http://www.portal.example:9099/portal/impage/drugCombination/medicineSearch.jsp"),
					getString(R.string.title_tool_drugs));
		}else if(v == imgDM){
			DMActivity.launch(this);
		}else if(v == imgHerb){
			LHYYSCActivity.launch(this, 
					"http://www.portal.example:9099/portal/impage/herbs/herbsList.xml",
					R.string.college_contribution);
		}else if(v == imgIllness){
			LHYYSCActivity.launch(this, 
					null,
					-1);
		}else if(v == imgBuilder){
			PopMenuActivity.launch(this);
			
		}else if(v == imgTaboo){
			YWPWJJActivity.launch(this);
			
		}else if(v == imgGSP){ //GSP认证
			GSPRZActivity.launch(this);
		}else if(v == imgSweep){ //扫描包装上的条形码
			SweepActivity.launch(this, "\u626b\u63cf\u5305\u88c5\u4e0a\u7684\u6761\u5f62\u7801\uff0c\u836f\u54c1\u6cbb\u7597\u75be\u75c5\u3001\u8054\u5408\u7528\u836f\u63a8\u8350\u3001\u914d\u4f0d\u7981\u5fcc\u3001\u8d28\u91cf\u5b89\u5168\u3001\u8bf4\u660e\u4e66\u4e00\u76ee\u4e86\u7136");
			
		}else if(v instanceof ImageView){
			getAD.AD ad=(getAD.AD) v.getTag();									
			if(ad!=null){
				WebViewActivity.launch(this, 
						DXTUtils.addUrlCommonParams(ad.getUrl()),getString(R.string.app_name));	
				
			}
			return;
		}
		// Tile clicks use the slide transition, on the parent when hosted.
		Activity host = getParent() != null ? getParent() : this;
		host.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	

	/**
	 * Binds one ActZoneInfoItem to a row and stores the item on ll so the item click listener can
	 * read it back.
	 */
	public class MyViewHolder extends ViewHolder {
		private RelativeLayout ll ;	    
	    private TextView actName;
		private ImageView  actImageView;

		public RelativeLayout getLl() {
			return ll;
		}


		public MyViewHolder(View view) {
			super(view);
			ll=(RelativeLayout) view.findViewById(R.id.ll);
			actName = (TextView) view.findViewById(R.id.chapter_name);
			actImageView = (ImageView)view.findViewById(R.id.image_chapter_iv);
			// The image is made visible when the holder is built, before any item is bound.
			actImageView.setVisibility(View.VISIBLE);
		}

		@Override
		public void updateView(Object data) {
			if(data instanceof ActZoneInfoItem){
				final ActZoneInfoItem act = (ActZoneInfoItem)data;
				actName.setText(act.getTit());
				// An empty image URL leaves the image view as it was.
				if(!TextUtils.isEmpty(act.getImgUrl())){
					DXTApplication.setBitmapEx(actImageView,act.getImgUrl(),0);
				}
				ll.setTag(act);
			}
		}
	}
	
	
	
	
	
	
	
	//广告栏 的adapter
	class MyPagerAdapter extends PagerAdapter {
		
		/**
		 * ReplaceAll copies the given ads into this list, so the adapter keeps its own list,
		 * separate from the caller's.
		 */
		private List<getAD.AD> mAdvertisements = new ArrayList<getAD.AD>();
		
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = (View) object;
			container.removeView(v);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Wraps the endless position onto the ads; with 3 ads, position 7 shows ad 1. getCount
			// is 0 for an empty list, so no page is built then and this modulo never divides by
			// zero.
			int p = position % mAdvertisements.size();
			View v = getView();	
			DXTApplication.setBitmapEx(v, mAdvertisements.get(p).getPic(),0);
			// The activity handles the click through its ImageView branch, using the ad stored as
			// the tag on the next line.
			v.setOnClickListener(ToolsActivity.this);
			v.setTag(mAdvertisements.get(p));
			container.addView(v);
			return v;
		}

		protected ImageView getView() {
			return (ImageView)LayoutInflater.from(ToolsActivity.this).inflate(R.layout.adimage, null);
		}

		// endless paging: any non-empty list reports Integer.MAX_VALUE pages
		@Override
		public int getCount() {
			return (mAdvertisements == null || mAdvertisements.size() == 0) ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		public void ReplaceAll(List<getAD.AD> mAdvertisements){
	        this.mAdvertisements.clear();
	        this.mAdvertisements.addAll(mAdvertisements);
	        notifyDataSetChanged();
	    }

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so newly loaded ads
			// replace the old ones.
			return POSITION_NONE;
		}
		
	}
		
}
