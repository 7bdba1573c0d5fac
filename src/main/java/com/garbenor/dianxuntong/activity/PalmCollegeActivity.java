/*
 * Hub screen for the college section: a set of RelativeLayout entries that open training, exam and
 * web pages, above an auto-rolling advert pager. initView wires the entries, attaches
 * MyPagerAdapter and pushes an HTTP_getAD event marked "old". onEventRunEnd loads the returned ads
 * into the adapter and records their count; after the marked request it pushes a second, unmarked
 * one. startRoll begins in onResume and is cancelled in onPause; it advances the pager every four
 * seconds while at least two ads are loaded. The adapter reports a huge page count and folds
 * positions back onto the ad list, so forward rolling keeps cycling through the ads. Ad images
 * share onClick with the entries and open the ad's URL.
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
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: [c] PalmCollegeActivity.java
 * @Description: [d] 掌上学园
 */
public class PalmCollegeActivity extends XBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private RelativeLayout mLayoutTrainCommon,mLayoutDiversity,mLayoutTrainPharmacist,mLayoutEast,mLayoutMyExam,mLayoutUnion,mLayoutJK,mLayoutChampion,mLayoutContribution,mLayoutHome,gjdzb;
    private ViewPager mViewPager=null;    
    private MyPagerAdapter mPagerAdapter=null;
    /**
     * Holds the most recently posted rolling task, so onPause removes exactly that one.
     */
    private Runnable mRunnable=null;
	/**
	 * Pager position as last reported to onPageSelected; each roll advances one page from it.
	 */
	private int currentpage=0;
	/**
	 * Number of ads from the last successful response; rolling continues only when it is 2 or
	 * more.
	 */
	private int pagecount=0;	
    private Handler scrollerHandler = new Handler();
    
    private final static String TAG_REGULAR = "regular";//常规
    private final static String TAG_DIVERSITY = "diversity";//多元化
    private final static String TAG_PHARMACIST = "pharmacist";//药师
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	
	protected void pushevent(String... p){
		// Registers for HTTP_getAD results before pushing, so onEventRunEnd receives the outcome;
		// p becomes the event's parameters, later read with getParamAtIndex.
		mEventManager.addEventListener(DXTEventCode.HTTP_getAD, PalmCollegeActivity.this, true);
		mEventManager.pushEvent(DXTEventCode.HTTP_getAD, p);
	}
	
	private void initView(){
		mLayoutTrainCommon = (RelativeLayout) findViewById(R.id.layout_train_common);
		mLayoutDiversity = (RelativeLayout) findViewById(R.id.layout_diversity);
		mLayoutTrainPharmacist = (RelativeLayout) findViewById(R.id.layout_train_pharmacist);
		mLayoutEast = (RelativeLayout)findViewById(R.id.layout_eastt);
		mLayoutMyExam = (RelativeLayout)findViewById(R.id.layout_myexam);
		mLayoutUnion = (RelativeLayout)findViewById(R.id.layout_union);
		mLayoutJK = (RelativeLayout)findViewById(R.id.layout_jkzxy);
		mLayoutChampion = (RelativeLayout)findViewById(R.id.layout_champion);
		mLayoutContribution = (RelativeLayout)findViewById(R.id.layout_contribution);
        mLayoutHome = (RelativeLayout)findViewById(R.id.layout_home);
        gjdzb  = (RelativeLayout) findViewById(R.id.gjdzb);
		
		mLayoutTrainCommon.setOnClickListener(this);
		mLayoutDiversity.setOnClickListener(this);
		mLayoutTrainPharmacist.setOnClickListener(this);
		mLayoutEast.setOnClickListener(this);
		mLayoutMyExam.setOnClickListener(this);
		mLayoutUnion.setOnClickListener(this);
		mLayoutJK.setOnClickListener(this);
		mLayoutChampion.setOnClickListener(this);
		mLayoutContribution.setOnClickListener(this);
		mLayoutHome.setOnClickListener(this);
		gjdzb.setOnClickListener(this);
		
		mViewPager=(ViewPager)findViewById(R.id.viewpager_ad);
		mViewPager.setOnPageChangeListener(this);
		mPagerAdapter=new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// The second parameter "old" marks this as the first request; onEventRunEnd uses it to
		// issue the follow-up.
		pushevent("","old");
	}

	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.palmcollege;
		baseAttribute.mAddBackButton = true;
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_getAD){
			if(event.isSuccess()){				
				List<getAD.AD> list=(List<getAD.AD>) event.getReturnParamAtIndex(0);
				// On success the ads replace the adapter contents and pagecount is updated. The
				// tracked page is reset to 0, so the next roll targets page 1.
				mPagerAdapter.ReplaceAll(list);
				pagecount=list.size();
				onPageSelected(0);
			}
			// Runs whether or not the request succeeded: if the finished event carried "old" at
			// index 1, one more request is pushed with no parameters.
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


	public static void launch(Activity activity) {
		Intent it = new Intent(activity, PalmCollegeActivity.class);
		activity.startActivity(it);
		// The slide transition is applied on the caller's parent activity, not on the caller
		// itself.
		activity.getParent().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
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
		// Removes the pending roll; onResume starts a fresh chain.
		scrollerHandler.removeCallbacks(mRunnable);
	}

	private void startRoll(){
		// Each run reposts itself after 4000 ms only while pagecount is at least 2; once a run
		// finds fewer, the chain ends until the next onResume. Example: with 3 ads and currentpage
		// 5, a run scrolls smoothly to page 6 and schedules the next run.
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
		if (view == mLayoutTrainCommon) {
			PalmTrainingActivity.launch(this, TAG_REGULAR);
		} else if (view == mLayoutDiversity) {
			PalmTrainingActivity.launch(this, TAG_DIVERSITY);
		} else if (view == mLayoutTrainPharmacist) {
			PalmTrainingActivity.launch(this, TAG_PHARMACIST);
		} else if (view == mLayoutEast) {
			// Opens exam info with the two titles from initDataPharmacist, starting at index 0,
			// under the pharmacist tag.
			ArrayList<String> mTitles = initDataPharmacist();
			PalmExamInfoActivity.launch(this, mTitles, 0, TAG_PHARMACIST);
		} else if (view == mLayoutMyExam) {
			PalmMyExamActivity.launch(this);
		} else if (view == mLayoutUnion) {
			String url =  "http://www.app-host.example:9099/portal/impage/drugCombination/class1.jsp";
			// The fixed page address gets the app's common parameters appended before it is
			// loaded.
			url = DXTUtils.addUrlCommonParams(url);
			ProgressWebViewActivity.launch(this, url, getString(R.string.college_union));
		} else if (view == mLayoutJK) {
			String url = "http://www.app-host.example:9099/portal/impage/jkzxy.html";
			url = DXTUtils.addUrlCommonParams(url);
			ProgressWebViewActivity.launch(this, url, getString(R.string.sure_JKZXY));
		} else if (view == mLayoutChampion) {
			
		} else if (view == mLayoutContribution) {
			String url = "http://www.app-host.example:9099/portal/impage/indentification.html";
			url = DXTUtils.addUrlCommonParams(url);
			ProgressWebViewActivity.launch(this, url, getString(R.string.college_contribution));
		} else if (view == mLayoutHome) {

		}else if (view instanceof ImageView) {
			getAD.AD ad = (getAD.AD) view.getTag();
			if (ad != null) {
				String url = ad.getUrl();
				url = DXTUtils.addUrlCommonParams(url);
				WebViewActivity.launch(this, url, getString(R.string.app_name));
			}
		}else if (view == gjdzb) {
			
		}
	}
	
	private ArrayList<String> initDataPharmacist() {
        ArrayList<String> mTitles = new ArrayList<String>();
        mTitles.add(getString(R.string.college_east));
        mTitles.add(getString(R.string.college_west));        
		return mTitles;		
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
			// Removes the view that instantiateItem added; the view itself is the key object,
			// which is what isViewFromObject compares.
			container.removeView(v);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Positions run far past the list size, and the modulo folds them back: with 3 ads,
			// position 7 shows ad 7 % 3 = 1.
			int p = position%mAdvertisements.size();			
			View v = getView();
			DXTApplication.setBitmapEx(v, mAdvertisements.get(p).getPic(), 0);			
		    v.setOnClickListener(PalmCollegeActivity.this);
		    v.setTag(mAdvertisements.get(p));		
			container.addView(v);
			return v;
		}

		protected ImageView getView(){
			return (ImageView)LayoutInflater.from(PalmCollegeActivity.this).inflate(R.layout.adimage, null);
		}
		@Override
		public int getCount() {		
			// An empty list yields no pages; any ads yield Integer.MAX_VALUE pages, which lets the
			// pager keep scrolling forward through repeats.
			return mAdvertisements == null || mAdvertisements.size() == 0 ? 0:Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		/**
		 * Clearing before copying makes each response fully replace the earlier ads;
		 * notifyDataSetChanged makes the pager rebuild its pages.
		 */
		public void ReplaceAll(List<getAD.AD> ad) {
			mAdvertisements.clear();
			mAdvertisements.addAll(ad);
			notifyDataSetChanged();
		}    	
    }
}
