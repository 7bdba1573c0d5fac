/*
 * Builds the learning-centre screen: training tiles that open other screens, a five-item "everyone
 * likes" list and a grid of teachers. onCreate registers a runner for each of the two events,
 * listens for it and pushes it. onEventRunEnd receives the results, fills the list adapter with
 * five items and gives the teacher list to a new grid adapter. While the activity is resumed, a
 * Handler chain rotates the teacher list every four seconds. Pull-to-refresh asks for the list
 * again, and asks for the teachers only when none are loaded.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.DXTInfoDetailActivity;
import com.garbenor.dianxuntong.activity.PalmTrainingActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.SingleDrugClassActivity;
import com.garbenor.dianxuntong.adapter.GuseeYouLikeAdapter;
import com.garbenor.dianxuntong.httprunner.Drug_GetOneListRunner;
import com.garbenor.dianxuntong.httprunner.GetActZoneListRunner;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.dianxuntong.modle.ExamInfoItem;
import com.dallanix.three.adapter.ActZoneAdapter;
import com.dallanix.three.adapter.GridViewAdapter;
import com.dallanix.three.util.DXTAddViewUtil;
import com.dallanix.three.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * mPullRefreshScrollView, mListView, mEventManager, mToastManager and needSetViewGone come from
 * the superclass; initView assigns the first two.
 */
public class StudyActivity extends PullToRefreshScrollViewHasListActivity implements View.OnClickListener {
	
	private LinearLayout mLySalesclerk;
	private LinearLayout mLyManager;
	private LinearLayout mLyFeature;
	private LinearLayout mLyPharmacist;
	private LinearLayout mLyConsultant;
	private LinearLayout mLyCenter;
	
	private LinearLayout mLayoetTeacher;
	private LinearLayout mLayoetEveryoneLike;
	
	private GridView mGridView;
	
	private GridViewAdapter girdAdapter;
	private GuseeYouLikeAdapter<DrugCircleInfoItem> mSingleCoursewareDetailAdapter;

	private static final String TAG_REGULAR = "regular";
	/**
	 * Raw result of the latest XML_GetEveryoneLike event, replaced on each success and used only
	 * for the repeat check and the size/5 limit.
	 */
	private ArrayList<DrugCircleInfoItem> mListActs = new ArrayList<DrugCircleInfoItem>();

	private ArrayList<ExamInfoItem> mListTeachers;	//老师
	private ActZoneAdapter actZoneAdapter = null;
	/**
	 * First item of the last list that counted as new; a later response whose first title matches
	 * it is treated as the same list.
	 */
	private DrugCircleInfoItem firstItem;
	/**
	 * Working copy that is rotated in place; the list view always shows its first five entries.
	 */
	private ArrayList<DrugCircleInfoItem> mInfoList;
	/**
	 * Number of refreshes in a row that returned the same list, reset to 0 when a new list
	 * arrives.
	 */
	private int getNewCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The runner is registered before the event is pushed, so the push has a runner to
		// execute; the listener routes the result to onEventRunEnd.
		mEventManager.registerEventRunner(DXTEventCode.XML_GetEveryoneLike, new Drug_GetOneListRunner());
		addAndManageEventListener(DXTEventCode.XML_GetEveryoneLike);
		pushEvent(DXTEventCode.XML_GetEveryoneLike);
		
		mEventManager.registerEventRunner(DXTEventCode.XML_GetTeachers, new GetActZoneListRunner());
		addAndManageEventListener(DXTEventCode.XML_GetTeachers);
		pushEvent(DXTEventCode.XML_GetTeachers);
		mSingleCoursewareDetailAdapter = new GuseeYouLikeAdapter<DrugCircleInfoItem>(this);
		// Relies on initView having assigned mListView during super.onCreate; otherwise this line
		// would throw.
		mListView.setAdapter(mSingleCoursewareDetailAdapter);
		
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = false;
		ba.mTitleTextStringId = R.string.learning_center;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity runs inside a parent activity, all key handling is delegated
		// to that parent.
		return (getParent() != null ? getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event));
	}
	
	@Override
	public void initView() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_root);
		mListView = (MyListView) findViewById(R.id.lv);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mLySalesclerk = (LinearLayout) findViewById(R.id.layout_salesclerk_training);
		mLyManager = (LinearLayout) findViewById(R.id.layout_manager_training);
		mLyFeature = (LinearLayout) findViewById(R.id.layout_feature_training);
		mLyPharmacist = (LinearLayout) findViewById(R.id.layout_pharmacist_training);
		mLyConsultant = (LinearLayout) findViewById(R.id.layout_consultant_training);
		mLyCenter = (LinearLayout) findViewById(R.id.layout_center_training);
		mLySalesclerk.setOnClickListener(this);
		mLyManager.setOnClickListener(this);
		mLyFeature.setOnClickListener(this);
		mLyPharmacist.setOnClickListener(this);
		mLyConsultant.setOnClickListener(this);
		mLyCenter.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.grid_teacher);
		mGridView.setOnItemClickListener(mOnGridViewItemClickListener);

		mLayoetTeacher = (LinearLayout) findViewById(R.id.layout_more_teacher);
		mLayoetEveryoneLike = (LinearLayout) findViewById(R.id.layout_more_everyone_like);
		mLayoetTeacher.setOnClickListener(this);
		mLayoetEveryoneLike.setOnClickListener(this);
	}

	AdapterView.OnItemClickListener mOnGridViewItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String url = girdAdapter.getItem(position).getUrl();
			ProgressWebViewActivity.launch(StudyActivity.this, 
					DXTUtils.addUrlCommonParams(girdAdapter.getItem(position).getUrl()), 
					"知名讲师~"+girdAdapter.getItem(position).getTit());
		}
	};
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A click on a position with no item makes the lines below throw; both catches print
			// the trace, so the click does nothing.
			try {
				DrugCircleInfoItem item = (DrugCircleInfoItem)parent.getItemAtPosition(position); 
				// Only items that carry a URL open the detail screen.
				if (item.getUrl() != null) {
					DXTInfoDetailActivity.launch(StudyActivity.this, item);
						
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	};
	
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, StudyActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the two listeners added in onCreate, so no results are delivered to this
		// destroyed activity.
		removeEventListener(DXTEventCode.XML_GetTeachers);
		removeEventListener(DXTEventCode.XML_GetEveryoneLike);
	}

	@Override
	public void onClick(View v) {
		if(v == mLySalesclerk){ //销售培训
			// The salesclerk and manager tiles share one screen and differ only by index, 0 or 1.
			PositionTrainingActivity.launch(this, 0);
		}else if(v == mLyManager){ //管理人员培训
			PositionTrainingActivity.launch(this, 1);
		}else if(v == mLyFeature){
			PalmTrainingActivity.launch(this, TAG_REGULAR);
		}else if(v == mLyPharmacist){//药师
			PalmViewPagerActivity.launch(this);
		}else if(v == mLyConsultant){  //用药咨询
			DrugHealthManagerActivity.launch(this);
		}else if(v == mLyCenter){    //饮食教育中心
			ProgressWebViewActivity.launch(this, 
					DXTUtils.addUrlCommonParams("http://www.portal.example:9099/portal/impage/foodEducation/index.jsp"),
					getString(R.string.title_study_food_safty));
		}else if(v == mLayoetTeacher){
			
			HundredTeacherActivity.launch(this);
			
		}else if(v == mLayoetEveryoneLike){
			
			SingleDrugClassActivity.launch(this, getString(R.string.everyone_like), "http://www.portal.example/portal/im/newsRecommend.html", 1);
			
		}
	}

	/**
	 * Returns the two college titles in fixed order, east first, then west.
	 */
	private ArrayList<String> initDataPharmacist() {
	    ArrayList<String> mTitles = new ArrayList<String>();
	    mTitles.add(getString(R.string.college_east));
	    mTitles.add(getString(R.string.college_west));
	    
	    return mTitles;
	}

    @Override
    public void onEventRunEnd(Event event) {
       super.onEventRunEnd(event);
       if(event.getEventCode() == DXTEventCode.XML_GetEveryoneLike){
    	   if(event.isSuccess()){
    		   mPullRefreshScrollView.onRefreshComplete();
    		   
    		   // Unchecked cast; the runner's first return value must be an ArrayList of
    		   // DrugCircleInfoItem.
    		   mListActs = (ArrayList<DrugCircleInfoItem>) event
       				.getReturnParamAtIndex(0);
    		   
	   			// A "same list" is detected only by comparing the first item's title; an empty
	   			// response always counts as a new list. On a match, five items rotate from front to back.
	   			// With 12 items, successive refreshes show 0-4, then 5-9, then 10,11,0,1,2.
	   			if(firstItem != null && !mListActs.isEmpty() && firstItem.getTitle().equals(mListActs.get(0).getTitle())){
	   				// same list as before: rotate the next five items to the front
	   				for(int i = 0;i < 5;i++){
	   					DrugCircleInfoItem temp = mInfoList.get(0);
	   					mInfoList.remove(0);
	   					mInfoList.add(mInfoList.size(), temp);
	   				}
	   				getNewCount ++;
	   			}else{
	   				getNewCount = 0;
	   				// Copying the response keeps mListActs unchanged while mInfoList is rotated on
	   				// later refreshes.
	   				mInfoList = new ArrayList<DrugCircleInfoItem>(mListActs);
	   				firstItem = mInfoList.isEmpty() ? null : mInfoList.get(0);
	   			}
	   			
	   			// Shows the toast once the repeat count reaches the number of whole pages of five.
	   			// With 12 items, 12/5 is 2, so the second repeated refresh shows it. With fewer
	   			// than 5 items the limit is 0, so every successful load shows it, the first one
	   			// included.
	   			if(mListActs.size() / 5 <= getNewCount){
	   				mToastManager.show("今天资讯已经更新完毕，多谢关注！");
	   			}
       			
       			// Takes at most five items; a shorter list is shown whole.
       			final ArrayList<DrugCircleInfoItem> showList = new ArrayList<DrugCircleInfoItem>();
       			for(int i = 0;i < 5;i++){
       				if(i < mInfoList.size()){
       					showList.add(mInfoList.get(i));
       				}
       			}
       			mSingleCoursewareDetailAdapter.replaceAll(showList);
       			
       			// Runs after replaceAll, so the new rows are in place before the list height is
       			// set inside the scroll view.
       			DXTAddViewUtil.setListViewHeightBasedOnChildren(mListView, 250);
    	   }
       }else if(event.getEventCode() == DXTEventCode.XML_GetTeachers){
    	   if(event.isSuccess()){
    		   mListTeachers = (ArrayList<ExamInfoItem>) event.getReturnParamAtIndex(0);    		   
       		   // Each success builds a new adapter over mListTeachers; startRoll later rotates
       		   // that same list in place and calls notifyDataSetChanged on this adapter.
       		   girdAdapter = new GridViewAdapter(this,mListTeachers);
    		   mGridView.setAdapter(girdAdapter);
    	   }
       }
    }
	
    /**
     * Hides the list once when needSetViewGone is set, then swaps the list view's adapter for an
     * ActZoneAdapter over the given items.
     */
    private void setListViewItem(List<ExamInfoItem> mListActs) {
        if (needSetViewGone == true) {
            mListView.setVisibility(View.GONE);
            needSetViewGone = false;
        }
        
        
        actZoneAdapter = new ActZoneAdapter(this, mListActs, 0);
        mListView.setAdapter(actZoneAdapter);
    }

    /**
     * Created during field initialisation, so its runnables run on the thread that built the
     * activity.
     */
    private Handler scrollerHandler = new Handler();

    private Runnable mRunnable;

    @Override
    protected void onPause() {
    	super.onPause();
    	// Removes the pending tick, so rolling stops while paused; onResume starts a new chain.
    	scrollerHandler.removeCallbacks(mRunnable);

    }
    private int numColumns;
    @Override
    protected void onResume() {
    	super.onResume();
		// Sets the step to 4 on every resume, before the first tick can read it.
		numColumns = 4;
    	startRoll();
    }


	private void startRoll() {



		// Every 4000 ms, rotate the teachers by numColumns. Example with numColumns 4:
		// [A,B,C,D,E,F] becomes [E,F,A,B,C,D]. Requiring at least five teachers keeps size >=
		// numColumns. With fewer, the tick does nothing and the next one is still posted.
		scrollerHandler.postDelayed(mRunnable = new Runnable() {
			@Override
			public void run() {
				//翻页
				if(mListTeachers!=null && mListTeachers.size()>= 5){
					// Saves the first numColumns teachers, shifts the rest forward by numColumns,
					// then writes the saved ones into the last numColumns slots.
					ArrayList<ExamInfoItem> ListTeachers = new ArrayList<ExamInfoItem>();
					for(int i=0;i<numColumns;i++){
						ListTeachers.add(mListTeachers.get(i));
					}
					for(int i=0;i < mListTeachers.size()-numColumns;i++){
						mListTeachers.set(i, mListTeachers.get(i+numColumns));
					}
					for(int i=0;i<numColumns;i++){
						mListTeachers.set(mListTeachers.size()-numColumns+i, ListTeachers.get(i));
					}
					girdAdapter.notifyDataSetChanged();
				}
				// Each run posts exactly one successor and stores it in mRunnable, so
				// removeCallbacks in onPause cancels the latest pending tick.
				startRoll();
			}
		}, 4000);


	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		pushEvent(DXTEventCode.XML_GetEveryoneLike);
		// Teachers are fetched again only when none loaded yet; a loaded list keeps rotating and
		// is not refreshed.
		if(mListTeachers == null  || mListTeachers.size() == 0){
			pushEvent(DXTEventCode.XML_GetTeachers);
		}
	}
}
