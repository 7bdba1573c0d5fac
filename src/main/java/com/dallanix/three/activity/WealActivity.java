/*
 * Shows a list of current or past items and a rotating ad banner, with a pull-to-refresh scroll
 * view around them. onCreate registers runners and pushes requests for both lists and the ads, and
 * onEventRunEnd stores each result and refreshes the views. The current list's result also
 * triggers a count request whose counts are merged into that list by id. Two buttons switch the
 * list between current and past items, with actType recording which one is shown. onResume starts
 * the banner's auto-advance and onPause stops it, using the shared Handler and the stored
 * Runnable.
 */
package com.dallanix.three.activity;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.WebViewActivity;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.httprunner.GetActZoneListRunner;
import com.garbenor.dianxuntong.httprunner.GetBeforeActZoneListRunner;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.dianxuntong.modle.ExamInfoItem;
import com.dallanix.three.adapter.ActZoneAdapter;
import com.dallanix.three.util.DXTAddViewUtil;

import java.util.ArrayList;
import java.util.List;

public class WealActivity extends PullToRefreshScrollViewActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	private ViewPager mViewPager = null;
    private MyPagerAdapter mPagerAdapter = null;
	/**
	 * Current items; each successful XML_GetActZoneList result replaces this list, and the count
	 * results are merged into it.
	 */
	private List<ExamInfoItem> mListActs = new ArrayList<ExamInfoItem>();
	protected ListView mListView;
	private Button mBtnNow,mBtnBefore;
	/**
	 * Past items; stays null until XML_GetBeforeActZoneList succeeds, so the past button does
	 * nothing before then.
	 */
	private ArrayList<ExamInfoItem> mBeforeActs;
	private ActZoneAdapter actZoneAdapter = null;
	//广告相关
	private Runnable mRunnable = null;
	/**
	 * Index of the banner page now shown; kept in step by onPageSelected and advanced by the roll.
	 */
	private int currentpage = 0;
	/**
	 * Number of distinct ads; the roll only advances when there are at least two.
	 */
	private int pagecount = 0;
	private Handler scrollerHandler = new Handler();
	/**
	 * 0 while the current list is shown, 1 for the past list; decides whether a fresh current list
	 * is displayed.
	 */
	private int actType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mEventManager.registerEventRunner(DXTEventCode.XML_GetActZoneList, new GetActZoneListRunner());
        addAndManageEventListener(DXTEventCode.XML_GetActZoneList);
        //获取文章数
        mEventManager.registerEventRunner(DXTEventCode.XML_GetActNum, new GetActZoneListRunner());
        addAndManageEventListener(DXTEventCode.XML_GetActNum);
        
        mEventManager.registerEventRunner(DXTEventCode.XML_GetBeforeActZoneList, new GetBeforeActZoneListRunner());
        addAndManageEventListener(DXTEventCode.XML_GetBeforeActZoneList);
        pushEvent(DXTEventCode.XML_GetBeforeActZoneList);
        pushEvent(DXTEventCode.XML_GetActZoneList);
        // The "old" marker makes onEventRunEnd push a second ad request after this one completes.
        pushevent("event","old");
	}
	/**
	 * Adds this activity as a listener for HTTP_getAD on each call, then passes the given values
	 * on as the event's parameters.
	 */
	protected void pushevent(String ... params){
    	mEventManager.addEventListener(DXTEventCode.HTTP_getAD, this,true);
    	mEventManager.pushEvent(DXTEventCode.HTTP_getAD, params);
    }

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
        ba.mTitleTextStringId = R.string.weal;
	}

	@Override
	public void initView() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_root);
		mListView = (ListView) findViewById(R.id.lv);
		mBtnNow = (Button) findViewById(R.id.btn_act_now);
		mBtnBefore = (Button) findViewById(R.id.btn_act_before);
		mBtnNow.setOnClickListener(this);
		mBtnBefore.setOnClickListener(this);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_ad);
        mViewPager.setOnPageChangeListener(this);
        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
	}
	
	/**
	 * Reads the item from the tag on the row holder's title view and opens its URL, with the
	 * common parameters added, in ProgressWebViewActivity under the item's title.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ExamInfoItem act;
            ActZoneAdapter.ActViewHolder myViewHolder = (ActZoneAdapter.ActViewHolder) view.getTag();
            act = (ExamInfoItem) myViewHolder.actTitle.getTag();
            ProgressWebViewActivity.launch(WealActivity.this,DXTUtils.addUrlCommonParams(act.getUrl()), act.getTit());
        }
    };
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, WealActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	startRoll();
    }
    /**
     * Posts a new step 4000 ms ahead and stores it in mRunnable. Each step moves one page forward
     * and schedules the next, so only one step is pending at a time. When fewer than two ads are
     * loaded, the step ends without rescheduling and the roll stops until onResume starts it
     * again.
     */
    private void startRoll(){
    	scrollerHandler.postDelayed(mRunnable = new Runnable() {
             
             @Override
             public void run() {
            	  if(pagecount >= 2){
                      mViewPager.setCurrentItem(currentpage + 1, true);
                      startRoll();
            	  }
             }
    	}, 4000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeEventListener(DXTEventCode.XML_GetBeforeActZoneList);
        removeEventListener(DXTEventCode.XML_GetActZoneList);
        removeEventListener(DXTEventCode.XML_GetActNum);
    }
	@Override
	protected void onPause() {
		super.onPause();
		// Removes the pending roll step so the banner does not advance while paused.
		scrollerHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		currentpage = position;
	}
	
	
    /**
     * Banner adapter that appears endless. getCount reports Integer.MAX_VALUE whenever ads exist,
     * and instantiateItem maps each position back onto the list with a modulo. For example, with 3
     * ads, position 7 shows ad 7 % 3 = 1.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<getAD.AD> mAdvertisements = new ArrayList<getAD.AD>();
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
                View v = (View)object;
                container.removeView(v);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
                int p = position % mAdvertisements.size();
                View v = getView();

                // Loads the ad image into the view and tags the view with its ad, so onClick can
                // open the ad's URL.
                DXTApplication.setBitmapEx(v , mAdvertisements.get(p).getPic(), 0);
                v.setOnClickListener(WealActivity.this);
                v.setTag(mAdvertisements.get(p));
                container.addView(v);
                return v;
        }

        protected ImageView getView() {
        	return (ImageView) LayoutInflater.from(WealActivity.this).inflate(R.layout.adimage, null);
        }

        @Override
        public int getCount() {
        	// An empty or null list reports zero pages, which keeps instantiateItem from taking a
        	// modulo by zero.
        	return mAdvertisements == null || mAdvertisements.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
                return view == object;
        }
        
        /**
         * Copies the given ads into the adapter's own list, then notifies the pager.
         */
        public void ReplaceAll(List<getAD.AD> advertisements){
        	mAdvertisements.clear();
        	mAdvertisements.addAll(advertisements);
        	notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
        	// Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
        	// so replaced ads are shown at once.
        	return POSITION_NONE;
        }
	}
	@Override
	public void onClick(View v) {
		// Image views are banner pages, tagged in instantiateItem; buttons switch the list. The
		// pressed button takes the first colour pair and the other button takes the second.
		if(v instanceof ImageView){
			getAD.AD advertisement = (getAD.AD)v.getTag();
			if(advertisement != null){
				WebViewActivity.launch(WealActivity.this, DXTUtils.addUrlCommonParams(advertisement.getUrl()), getString(R.string.app_name));
			}
		}else if (v instanceof Button){
			if (v == mBtnNow){
				mBtnNow. setBackgroundColor(0xfff0f0f0);
				mBtnNow. setTextColor(0xffa8a8a8);
				mBtnBefore. setBackgroundColor(0xffcccccc);
				mBtnBefore. setTextColor(0xffffffff);
				if(mListActs!=null){
					setListViewItem(mListActs);
					// actType changes only when the chosen list has loaded, so it keeps matching
					// what is on screen.
					actType = 0;
				}
			}else if (v == mBtnBefore) {
				mBtnBefore. setBackgroundColor(0xfff0f0f0);
				mBtnBefore. setTextColor(0xffa8a8a8);
				mBtnNow. setBackgroundColor(0xffcccccc);
				mBtnNow. setTextColor(0xffffffff);
				if(mBeforeActs!=null){
					setListViewItem(mBeforeActs);
					actType = 1;
				}
			}
		}
	}
	
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.getEventCode() == DXTEventCode.HTTP_getAD) {
                if(event.isSuccess()){
                        List<getAD.AD> list = (List<getAD.AD>)event.getReturnParamAtIndex(0);
                        // Replaces the banner ads, updates the count that gates the roll, and
                        // resets the tracked page to 0.
                        mPagerAdapter.ReplaceAll(list);
                        pagecount = list.size();
                        //当前页重置为第一个page
                        onPageSelected(0);
                }
                String string = (String) event.getParamAtIndex(1);
                if (!TextUtils.isEmpty(string)) {
                    if (string.equals("old")) {
                            // Pushed without the "old" marker, so this request does not itself
                            // push another one.
                            pushevent("event");
                    }
                }
        }else if(event.getEventCode() == DXTEventCode.XML_GetBeforeActZoneList){
			if (event.isSuccess()) {
				mBeforeActs= (ArrayList<ExamInfoItem>) event.getReturnParamAtIndex(0);
			}
		}else if(event.getEventCode() == DXTEventCode.XML_GetActZoneList){
            if (event.isSuccess()) {
            	// Asks for the item counts, which are merged into this list when XML_GetActNum
            	// returns.
            	pushEvent(DXTEventCode.XML_GetActNum);
            	mPullRefreshScrollView.onRefreshComplete();
                mListActs = (ArrayList<ExamInfoItem>) event.getReturnParamAtIndex(0);
            	// A refreshed current list is stored either way, but it is only displayed while
            	// the current tab is active.
            	if(actType == 0){
            		setListViewItem(mListActs);
            	}
                mListView.setVisibility(View.VISIBLE);
            }
        }else if(event.getEventCode() == DXTEventCode.XML_GetActNum){
	        if (event.isSuccess()) {
	        	mPullRefreshScrollView.onRefreshComplete();
	        	ArrayList<ExamInfoItem> mListActsNum = (ArrayList<ExamInfoItem>) event.getReturnParamAtIndex(0);
	        	// Compares every item with every count entry by id and copies the count across. If
	        	// two entries share an id, the later one wins. Items without a match keep their
	        	// old count.
	        	for (int i =0;i<mListActs.size();i++){
	        		for (int j = 0; j < mListActsNum.size(); j++) {
	    				if(mListActs.get(i).getId().equals(mListActsNum.get(j).getId())){
	    					mListActs.get(i).setCnts(mListActsNum.get(j).getCnts());
	    				}
	    			}
	        	}
                actZoneAdapter.notifyDataSetChanged();
	        }
		}
        
    }
	

    /**
     * Builds a new adapter for the given list on each switch, then has DXTAddViewUtil set the list
     * view's height from its children.
     */
    private void setListViewItem(List<ExamInfoItem> mListActs){
    	actZoneAdapter = new ActZoneAdapter(this, mListActs,0);
    	mListView.setAdapter(actZoneAdapter);
    	DXTAddViewUtil.setListViewHeightBasedOnChildren(mListView, 0);
    }
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
  	 	overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }
    
    /**
     * Row holder for a layout with a title and an image. The image view is forced visible when the
     * holder is built.
     */
    public class MyViewHolder extends ViewHolder {
		private RelativeLayout ll;
		public RelativeLayout getLl() {
			return ll;
		}
		
		private TextView actName;
		private ImageView actImageView;
		public MyViewHolder(View view) {
			super(view);
			ll = (RelativeLayout) view.findViewById(R.id.ll);
			actName = (TextView) view.findViewById(R.id.chapter_name);
			actImageView = (ImageView) view.findViewById(R.id.image_chapter_iv);
			actImageView.setVisibility(View.VISIBLE);
		}
		@Override
		public void updateView(Object data) {
			if (data instanceof ExamInfoItem) {
				ExamInfoItem act = (ExamInfoItem) data;
                actName.setText(act.getTit());
                if(!TextUtils.isEmpty(act.getImageUrl())){
					DXTApplication.setBitmapEx(actImageView , act.getImageUrl(), 0);
                }
                ll.setTag(act);
			}
		}

	}
	@Override
    public void onRefresh(PullToRefreshBase refreshView) {
    	pushEvent(DXTEventCode.XML_GetActZoneList);
    }

}
