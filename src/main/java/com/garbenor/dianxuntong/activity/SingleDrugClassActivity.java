/*
 * Shows a list of drug news items loaded from the "url" intent extra, with pull-down refresh and
 * exactly one extra page fetched on scroll-to-bottom. onCreate registers Drug_GetOneListRunner for
 * XML_GetSingleDrugOneList; onStartRun and onBottomLoad push refresh or load events, and
 * onRefreshEventEnd and onBottomLoadEventEnd receive the returned item lists. Both handlers feed
 * the shared list field and recompute maxNewsId. When the hosting pager reports a page selection
 * through seletWhich, that highest id is saved per user under the page title.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.DrugClasslAdapter;
import com.garbenor.dianxuntong.httprunner.Drug_GetOneListRunner;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;
import java.util.Iterator;

public class SingleDrugClassActivity extends BottomLoadActivity implements DrugViewPagerActivity.PageselecteListener {
	
	private DrugClasslAdapter mSingleCoursewareDetailAdapter;
	private String url = null;
	/**
	 * Copy of the launch URL, kept so a refresh can return to the first page after bottom loading
	 * has switched url to its "_2.html" form.
	 */
	private String firstUrl = null;
	private String title= null;
	/**
	 * Highest item id in the shown list; stays 0 until a non-empty list arrives, and is the value
	 * seletWhich persists.
	 */
	private int maxNewsId = 0;
	/**
	 * Items on screen: a refresh replaces this list and a successful bottom load appends to it, so
	 * the adapter is always given the whole list.
	 */
	private ArrayList<DrugCircleInfoItem> list = new ArrayList<DrugCircleInfoItem>();
	public static final int HAS_BACK = 1;
	private int backType;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleCoursewareDetailAdapter = new DrugClasslAdapter(this);
		mListView.setAdapter(mSingleCoursewareDetailAdapter);
		mListView.setIsAutoLoad(true);
		mListView.hasMoreLoad(true);
		mListView.setOnScrollBottomListener(this);
		url  = getIntent().getStringExtra("url");
		firstUrl = url;
		title = getIntent().getStringExtra("title");
		
		Log.v("TAG", url==null?"null":url);

		mEventManager.registerEventRunner(DXTEventCode.XML_GetSingleDrugOneList, new Drug_GetOneListRunner());
		addAndManageEventListener(DXTEventCode.XML_GetSingleDrugOneList);		

	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DrugViewPagerActivity.removeSelectPageListener(this);
	}




	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		// backType decides the title bar: only HAS_BACK (1) adds a title and a back button; any
		// other value, including a missing extra (0), hides the title bar.
		backType = getIntent().getIntExtra("backType", 0);
		if(backType==HAS_BACK){
			ba.mAddTitleText = true;
			ba.mHasTitle = true;
			ba.mAddBackButton = true;
			ba.mTitleText = getIntent().getStringExtra("title");
		}
		else{
			ba.mHasTitle	=false;
		}
	
		ba.mActivityLayoutId = R.layout.activity_bottomload;
		
	}
	
	@Override
	public void pushStatisticsEvent(String className,String title){
		// Statistics are forwarded only when the screen has its own title bar.
		if(backType==HAS_BACK){
			super.pushStatisticsEvent(className, title);	
		}
	}
	
	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// The "_2.html" suffix marks that the second page was already requested, so a later bottom
		// load stops instead. Example: "list/a.html" becomes "list/a_2.html" and is loaded once.
		if (url.contains("_2.html")) {
			mToastManager.show("今日资讯更新完毕！");;
			mListView.hasMoreLoad(false);
		} else {
			url=url.replace(".html", "_2.html");
			pushEventLoad(DXTEventCode.XML_GetSingleDrugOneList, url);
		}
		
	}
	
	
	

	@Override
	public void onStartRun(PulldownableListView view) {
		url = firstUrl;
		mListView.hasMoreLoad(true);
		pushEventRefresh(DXTEventCode.XML_GetSingleDrugOneList, url);
		
	}

	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		int code = event.getEventCode();
		// The result is applied only when its request URL equals the current url, so a response
		// for a URL the activity has moved away from is ignored.
		if (event.isSuccess() && code == DXTEventCode.XML_GetSingleDrugOneList && ((String)event.getParamAtIndex(0)).equals(url)) {
			list=(ArrayList<DrugCircleInfoItem>)event.getReturnParamAtIndex(0);
			updateMaxNewsId(list);
			mSingleCoursewareDetailAdapter.replaceAll(list);
		}

	}
	
	
	/**
	 * Scans for the largest getItemId, starting from 0. Example: ids 5, 12, 9 give 12. A null or
	 * empty list leaves maxNewsId unchanged.
	 */
	private void updateMaxNewsId(ArrayList<DrugCircleInfoItem> lise){
		if(lise!=null){
			if(lise.size()>0){
				int id = 0;
				for (Iterator iterator = lise.iterator(); iterator
						.hasNext();) {
					DrugCircleInfoItem info = (DrugCircleInfoItem) iterator
							.next();
					if(info.getItemId()>id){
						id = info.getItemId();
					}
				}
				maxNewsId = id;
			}
		}
	}

	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if (event.isSuccess()) {
			ArrayList<DrugCircleInfoItem> list2 = (ArrayList<DrugCircleInfoItem>) event
					.getReturnParamAtIndex(0);
			if (list2.size() > 0) {
				list.addAll(list2);
				// The maximum is recomputed over the whole appended list, not just the new page.
				updateMaxNewsId(list);
				mSingleCoursewareDetailAdapter.replaceAll(list);
				mListView.hideBottomView();
			} else {
				// After this, url contains "_2.html", so later bottom loads take the
				// stop branch instead of requesting again.
				if (!url.contains("_2.html")) {
					url=url.replace(".html", "_2.html");
				}
				mToastManager.show("今日资讯更新完毕！");;
				mListView.hasMoreLoad(false);	
						
			}
		} else {
			// A failed load ends paging the same way an empty page does.
			if (!url.contains("_2.html")) {
				url=url.replace(".html", "_2.html");
			}
			mToastManager.show("今日资讯更新完毕！");
			mListView.hasMoreLoad(false);
		}
		
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		try {
			DrugCircleInfoItem mInfoItem = (DrugCircleInfoItem) parent.getItemAtPosition(position);
			// Only items with a non-empty URL open the detail screen; lookup or cast failures
			// below are printed instead of crashing.
			if (mInfoItem != null && !TextUtils.isEmpty(mInfoItem.getUrl())) {
				DXTInfoDetailActivity.launch(this, mInfoItem);
			}	
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void seletWhich(int which,String name) {
		// Preferences file is named by the local user id and keyed by title; the value is written
		// only when larger, so it never decreases. Example: stored 10 and maxNewsId 12 writes 12;
		// maxNewsId 8 leaves 10.
		SharedPreferences sp = getSharedPreferences(DXTApplication.getLocalUser().getId(), MODE_PRIVATE);
		Log.v("TAG", "get:"+title+"-"+sp.getInt(title, 0));
		Log.v("TAG", "save:"+title+"-"+maxNewsId);
		if(maxNewsId>sp.getInt(title, 0)){
			sp.edit().putInt(title, maxNewsId).commit();
		}
		
	}
	public static void launch(Activity act, String title,String url,int backType) {
		Intent it = new Intent(act, SingleDrugClassActivity.class);
		it.putExtra("title", title);
		it.putExtra("url", url);
		it.putExtra("backType", backType);
		act.startActivity(it);
	}
	
	/**
	 * Same as the string overload, but resolves the title from a string resource first.
	 */
	public static void launch(Activity act, int titleId,String url,int backType) {
		Intent it = new Intent(act, SingleDrugClassActivity.class);
		it.putExtra("title", act.getString(titleId));
		it.putExtra("url", url);
		it.putExtra("backType", backType);
		act.startActivity(it);
	}
	
}
