/*
 * Sign-up information screen with three RelativeLayout entries above the same auto-rolling advert
 * pager as the college hub. initView wires the entries and the pager and pushes an HTTP_getAD
 * event marked "old". onEventRunEnd loads the returned ads and records their count; after the
 * marked request it pushes one unmarked follow-up. onResume starts a four-second roll that
 * continues while two or more ads are loaded, and onPause cancels it. initData fills mTitles with
 * three labels from string resources.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: [c] PalmCollegeInfoActivity.java
 * @Description: [d] 报名信息
 */
public class PalmCollegeInfoActivity extends XBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private RelativeLayout mLayoutExamApply,mLayoutSecret,mLayoutCommonSense;
    private ArrayList<String> mTitles;

    private ViewPager mViewPager=null;    
    private MyPagerAdapter mPagerAdapter=null;
    /**
     * The last posted roll task, kept so onPause can remove it by this reference.
     */
    private Runnable mRunnable=null;
	private int currentpage=0;
	/**
	 * Ad count from the last successful response; rolling continues only at 2 or more.
	 */
	private int pagecount=0;	
    private Handler scrollerHandler = new Handler();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	
	protected void pushevent(String... p){
		// Registration comes before the push so the result reaches onEventRunEnd.
		mEventManager.addEventListener(DXTEventCode.HTTP_getAD, PalmCollegeInfoActivity.this, true);
		mEventManager.pushEvent(DXTEventCode.HTTP_getAD, p);
	}
	
	private void initView(){
		mLayoutExamApply = (RelativeLayout) findViewById(R.id.layout_exam_apply);
		mLayoutSecret = (RelativeLayout) findViewById(R.id.layout_secret);
		mLayoutCommonSense = (RelativeLayout)findViewById(R.id.layout_commonsense);
		
		mLayoutExamApply.setOnClickListener(this);
		mLayoutSecret.setOnClickListener(this);
		mLayoutCommonSense.setOnClickListener(this);
		
		mViewPager=(ViewPager)findViewById(R.id.viewpager_ad);
		mViewPager.setOnPageChangeListener(this);
		mPagerAdapter=new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// "old" as the second parameter marks the first request, which onEventRunEnd answers with
		// a parameterless follow-up.
		pushevent("","old");
	}
   private void initData(){
	        mTitles = new ArrayList<String>();
	        mTitles.add(getString(R.string.college_exam_apply));
	        mTitles.add(getString(R.string.college_secret));
	        mTitles.add(getString(R.string.college_commonsense));		
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.college_examinfo;
		baseAttribute.mAddBackButton = true;
	}

	public static void launch(Activity activity) {
		Intent it = new Intent(activity, PalmCollegeInfoActivity.class);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_getAD){
			if(event.isSuccess()){				
				List<getAD.AD> list=(List<getAD.AD>) event.getReturnParamAtIndex(0);
				// On success the adapter content is replaced, pagecount is refreshed and the
				// tracked page is reset to 0.
				mPagerAdapter.ReplaceAll(list);
				pagecount=list.size();
				onPageSelected(0);
			}		
			// Checked after success or failure: only an event carrying "old" at index 1 triggers
			// the follow-up.
			String p=(String) event.getParamAtIndex(1);
			if(TextUtils.isEmpty(p))
			{
				return;
			}
			if(p.equals("old"))
			{
				pushevent();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int arg0) {
		currentpage=arg0;
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		startRoll();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the pending roll so no page change runs while paused.
		scrollerHandler.removeCallbacks(mRunnable);
	}

	private void startRoll(){
		// Example: with 2 ads and currentpage 0, a run scrolls to page 1 and reposts; with fewer
		// than 2 ads the chain stops until onResume.
		scrollerHandler.postDelayed(mRunnable=new Runnable() {

			@Override
			public void run() {
				if(pagecount>=2)
				{
				 mViewPager.setCurrentItem(currentpage+1,true);
				 startRoll();
				}
				
			}
		}, 4000);
	}


	@Override
	public void onClick(View view) {
		if(view == mLayoutExamApply){
			
		}else if(view ==mLayoutSecret){
			
		}else if(view == mLayoutCommonSense){
			
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
    
    class MyPagerAdapter extends PagerAdapter{
    	
    	 private List<getAD.AD> mAdvertisements = new ArrayList<getAD.AD>();

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = (View)object;
			container.removeView(v);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Folds the huge position range onto the ads: with 2 ads, position 5 shows ad 5 % 2 =
			// 1.
			int p = position%mAdvertisements.size();			
			View v = getView();
			DXTApplication.setBitmapEx(v, mAdvertisements.get(p).getPic(), 0);			
		    v.setOnClickListener(PalmCollegeInfoActivity.this);
		    v.setTag(mAdvertisements.get(p));		
			container.addView(v);
			return v;
		}

		protected ImageView getView(){
			return (ImageView)LayoutInflater.from(PalmCollegeInfoActivity.this).inflate(R.layout.adimage, null);
		}
		@Override
		public int getCount() {		
			// Zero pages with no ads; otherwise Integer.MAX_VALUE, so forward rolling never runs
			// out of pages.
			return mAdvertisements == null || mAdvertisements.size() == 0 ? 0:Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		/**
		 * Each call fully replaces the previous ads and makes the pager rebuild.
		 */
		public void ReplaceAll(List<getAD.AD> ad) {
			mAdvertisements.clear();
			mAdvertisements.addAll(ad);
			notifyDataSetChanged();
		}    	
    }
}
