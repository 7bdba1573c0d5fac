/*
 * Shows a single list of drug items from the "url" intent extra with pull-down refresh only.
 * Bottom loading is turned off in onCreate and its callbacks do nothing. onStartRun pushes an
 * XML_GetDrugOneList refresh, handled by Drug_GetOneListRunner. onRefreshEventEnd puts the
 * returned items into the adapter and tracks their highest id. seletWhich, called by the hosting
 * pager, saves that id per user under the page title.
 */
package com.garbenor.dianxuntong.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Drug_GetOneListRunner;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;
import java.util.Iterator;

//没有上拉加载的class列表页
public class SingleDrugClassActivity2 extends BottomLoadActivity implements DrugViewPagerActivity.PageselecteListener {
	
	private DrugClasslAdapter2 mSingleCoursewareDetailAdapter;
	private String url = null;
	private String title= null;
	/**
	 * Highest item id from the last refresh; 0 until a non-empty list arrives.
	 */
	private int maxNewsId = 0;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleCoursewareDetailAdapter = new DrugClasslAdapter2(this);
		mListView.setAdapter(mSingleCoursewareDetailAdapter);
		mListView.setIsAutoLoad(true);
		// No further pages are requested and the footer is hidden, which leaves onBottomLoad and
		// onBottomLoadEventEnd empty.
		mListView.hasMoreLoad(false);
		mListView.hideBottomView();
		url  = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		
		Log.v("TAG", url==null?"null":url);

		mEventManager.registerEventRunner(DXTEventCode.XML_GetDrugOneList, new Drug_GetOneListRunner());
		addAndManageEventListener(DXTEventCode.XML_GetDrugOneList);		

	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DrugViewPagerActivity.removeSelectPageListener(this);
	}




	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		// This screen never shows its own title bar, whatever the intent carries.
		ba.mHasTitle	=false;
	
		ba.mActivityLayoutId = R.layout.activity_bottomload;
		
	}
	
	
	
	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		
	}
	
	
	

	@Override
	public void onStartRun(PulldownableListView view) {
		pushEventRefresh(DXTEventCode.XML_GetDrugOneList, url);
		
	}

	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		int code = event.getEventCode();
		// Applied only for a successful XML_GetDrugOneList result whose request URL equals url;
		// the returned list replaces the adapter contents.
		if (event.isSuccess() && code == DXTEventCode.XML_GetDrugOneList && ((String)event.getParamAtIndex(0)).equals(url)) {
			ArrayList<DrugCircleInfoItem> list = (ArrayList<DrugCircleInfoItem>)event.getReturnParamAtIndex(0);
			updateMaxNewsId(list);
			mSingleCoursewareDetailAdapter.replaceAll(list);
		}

	}
	
	
	/**
	 * Takes the largest item id, starting from 0; a null or empty list keeps the previous value.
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
		
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		try {
			DrugCircleInfoItem mInfoItem = (DrugCircleInfoItem) parent.getItemAtPosition(position);
			// Any non-null URL, even an empty one, opens the detail screen; a null item throws
			// here and is caught and printed below.
			if(mInfoItem.getUrl()!=null)
			{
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
		// Writes maxNewsId into the per-user preferences under title only when it exceeds the
		// stored value, which defaults to 0.
		SharedPreferences sp = getSharedPreferences(DXTApplication.getLocalUser().getId(), MODE_PRIVATE);
		Log.v("TAG", "get:"+title+"-"+sp.getInt(title, 0));
		Log.v("TAG", "save:"+title+"-"+maxNewsId);
		if(maxNewsId>sp.getInt(title, 0)){
			sp.edit().putInt(title, maxNewsId).commit();
		}
		
	}
	
}
