/*
 * Exam hub screen: six tiles each open a sub-screen, most of them web pages on the exam server,
 * above an ad banner that rolls automatically. The banner is fed by the HTTP_getAD event: onCreate
 * pushes it with the flag "old", and when the event ends the ad list is replaced and pagecount set
 * on success; a finished "old" request then pushes a follow-up request without parameters. The
 * banner adapter reports Integer.MAX_VALUE pages and indexes ads modulo their count, so startRoll
 * can keep moving to currentpage + 1 every 4 seconds between onResume and onPause.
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
import android.view.View.OnClickListener;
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
 * 
 * 我的考试
 * 
 */
public class PalmMyExamActivity extends XBaseActivity implements OnClickListener,ViewPager.OnPageChangeListener{

	private RelativeLayout mLayoutExamCollection;
	private RelativeLayout mLayoutExamError;
	private RelativeLayout mLayoutExamRecord;
	private RelativeLayout mLayoutExamCount;
	private RelativeLayout mLayoutExamBang;
	private RelativeLayout mLayoutExamInfo;
	
	/** ViewPager **/
	private ViewPager mViewPager = null;
	private MyPagerAdapter mPagerAdapter = null;
	private Runnable mRunnable = null;
	/**
	 * Last page reported by onPageSelected; the roll advances from here.
	 */
	private int currentpage = 0;
	/**
	 * Number of ads from the last successful load; rolling runs only when it is at least 2.
	 */
	private int pagecount = 0;
	/**
	 * Created on the main thread with the activity, so roll runnables run on the UI thread where
	 * the pager can be changed.
	 */
	private Handler scrollerHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLayoutExamCollection = (RelativeLayout) findViewById(R.id.layout_exam_collection);
		mLayoutExamError = (RelativeLayout) findViewById(R.id.layout_exam_error);
		mLayoutExamRecord = (RelativeLayout)findViewById(R.id.layout_exam_record);
		mLayoutExamCount = (RelativeLayout)findViewById(R.id.layout_exam_count);
		mLayoutExamBang = (RelativeLayout)findViewById(R.id.layout_exam_bang);
		mLayoutExamInfo = (RelativeLayout)findViewById(R.id.layout_exam_info);
		
		mLayoutExamCollection.setOnClickListener(this);
		mLayoutExamError.setOnClickListener(this);
		mLayoutExamRecord.setOnClickListener(this);
		mLayoutExamCount.setOnClickListener(this);
		mLayoutExamBang.setOnClickListener(this);
		mLayoutExamInfo.setOnClickListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager_ad);
		mPagerAdapter = new MyPagerAdapter();
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mPagerAdapter);
		// Index 1 carries the "old" flag that onEventRunEnd checks to decide whether to send a
		// follow-up request.
		pushevent("","old");
	}
	
	protected void pushevent(String... prams) {
        // This activity registers for HTTP_getAD before the push so that onEventRunEnd receives
        // the result; the varargs become the event parameters that are read back by index.
        mEventManager.addEventListener(DXTEventCode.HTTP_getAD, this, true);
        mEventManager.pushEvent(DXTEventCode.HTTP_getAD, prams);
    }
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
	}
	
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, PalmMyExamActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mLayoutExamCollection){//我的收藏
			// The collection and error tiles open the same examcenter page with the common
			// parameters, differing only in type (1 versus 0) and in the web activity used.
			String url = DXTUtils.addUrlCommonParams("http://www.exam-center.example:9099/portal/impage/examcenter.jsp") + "&type=1";
			ProgressWebViewNoMoreActivity.launch(this, url, getString(R.string.myexam_collection));
		}else if(v == mLayoutExamError){//错题本
			String url = DXTUtils.addUrlCommonParams("http://www.exam-center.example:9099/portal/impage/examcenter.jsp") + "&type=0";
			ProgressWebViewActivity.launch(this, url, getString(R.string.myexam_error));
		}else if(v == mLayoutExamInfo){//易考试
			// Opens the exam info screen with the three titles from initDataInfo, starting at
			// index 0.
			PalmExamInfoActivity.launch(this, this.initDataInfo(), 0, "info");
		}else if(v == mLayoutExamRecord){//考试记录
			String url = DXTUtils.addUrlCommonParams("http://www.exam-center.example:9099/portal/impage/examrecord.jsp") + "&type=1";
			ProgressWebViewCollectActivity.launch(this, url , getString(R.string.myexam_record));
		}else if(v == mLayoutExamCount){//各类考试统计
			String url = DXTUtils.addUrlCommonParams("http://www.exam-center.example:9099/portal/impage/examreport.jsp");
			ProgressWebViewCollectActivity.launch(this, url , getString(R.string.myexam_count));
		}else if(v == mLayoutExamBang){//本次考试排行榜
			PalmMyBangActivity.launch(this);
		}else if (v instanceof ImageView) {
            getAD.AD ad = (getAD.AD) v.getTag();
            if (ad != null) {
                WebViewActivity.launch(this, DXTUtils.addUrlCommonParams(ad.getUrl()), this.getString(R.string.app_name));
            }
        }
		
	}
	private ArrayList<String> initDataInfo() {
		ArrayList<String> mTitles = new ArrayList<String>();
		mTitles.add(getString(R.string.college_exam_apply));
		mTitles.add(getString(R.string.college_secret));
		mTitles.add(getString(R.string.college_commonsense));
		return mTitles;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		// Also called with 0 after each ad load to reset the roll position.
		currentpage = arg0;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume posts a fresh roll; onPause removes mRunnable, which always holds the most
		// recently posted runnable because every run that reposts replaces it.
		startRoll();
	}
	@Override
	protected void onPause() {
		super.onPause();
		scrollerHandler.removeCallbacks(mRunnable);
	}
	
	private void startRoll() {
        scrollerHandler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
            	
            	// With fewer than two ads the runnable does not repost, so rolling stops until the
            	// next onResume. For example, with 3 ads and currentpage 5 it moves to page 6,
            	// onPageSelected records 6, and the adapter shows ad 6 % 3 = 0.
            	if(pagecount>=2)
            	{
            		mViewPager.setCurrentItem(currentpage + 1, true);
            		startRoll();
            	}
            }
        }, 4000);
    }
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		
		if(event.getEventCode() == DXTEventCode.HTTP_getAD)
		{
			if(event.isSuccess()){
				// Return parameter 0 holds the ad list; ReplaceAll rebuilds the pages and
				// pagecount enables rolling when it is 2 or more. onPageSelected(0) resets only
				// currentpage and does not move the pager.
				List<getAD.AD> list = (List<getAD.AD>) event.getReturnParamAtIndex(0);
				mPagerAdapter.ReplaceAll(list);
				pagecount = list.size();
				this.onPageSelected(0);
			}
			String flag = (String) event.getParamAtIndex(1);
			// This runs whether or not the request succeeded; only a request flagged "old" pushes
			// a follow-up, and that follow-up is sent without a flag.
			if(!TextUtils.isEmpty(flag) && flag.equals("old"))
			{
				pushevent();
			}
		}
	}
	
	/**
	 * Banner adapter over an effectively endless page range: each position maps to an ad by
	 * modulo, and a new ImageView is inflated for every instantiation, with no caching.
	 */
	class MyPagerAdapter extends PagerAdapter {

        private List<getAD.AD> mAdvertisements = new ArrayList<getAD.AD>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For example, with 3 ads position 7 shows ad 1; getCount returns 0 for an empty list,
            // so the modulo never runs with a zero size.
            int index = position % mAdvertisements.size();
            View v = getView();
            DXTApplication.setBitmapEx(v, mAdvertisements.get(index).getPic(), 0);
            // The tag and the shared listener let onClick find this page's ad and open its URL.
            v.setOnClickListener(PalmMyExamActivity.this);
            v.setTag(mAdvertisements.get(index));
            container.addView(v);
            return v;
        }

        protected ImageView getView() {
            return (ImageView) LayoutInflater.from(PalmMyExamActivity.this).inflate(R.layout.adimage, null);
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE lets the banner keep scrolling forward; an empty list gives 0
            // pages.
            return mAdvertisements != null && mAdvertisements.size() != 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void ReplaceAll(List<getAD.AD> list) {
            // Contents are copied into the adapter's own list, so later changes to the caller's
            // list do not affect it.
            mAdvertisements.clear();
            mAdvertisements.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every banner page after ReplaceAll, so images
            // and tags match the new list.
            return POSITION_NONE;
        }
    }

	
}
