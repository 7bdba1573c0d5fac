/*
 * Shows drug search results for one category, with refresh and page-by-page bottom loading. Every
 * request carries url, a page index as text, and the search key. onStartRun restarts at page 0 and
 * onBottomLoad moves to the next page, both through XML_GetSerchDrugOneList handled by
 * SearchDrug_GetOneListRunner. The two end handlers replace or extend the shared list. When hosted
 * in a DrugSearchViewPagerActivity, the key comes from the pager. isRightpage limits the
 * empty-result dialog to the tab currently selected.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.SearchDrugClasslAdapter;
import com.garbenor.dianxuntong.httprunner.SearchDrug_GetOneListRunner;
import com.garbenor.dianxuntong.modle.SearchInfoItem;
import com.garbenor.view.MyDialog;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;

public class SingleSearchDrugClassActivity extends BottomLoadActivity implements DrugViewPagerActivity.PageselecteListener {
	
	private SearchDrugClasslAdapter mSingleCoursewareDetailAdapter;
	private String url = null;
	private String title= null;
	/**
	 * Results on screen; refresh replaces it and each loaded page is appended so the adapter
	 * always receives the full list.
	 */
	private ArrayList<SearchInfoItem> list = new ArrayList<SearchInfoItem>();
	public static final int HAS_BACK = 1;
	private int backType;
	/**
	 * Page last requested; 0 after a refresh, incremented before each bottom load.
	 */
	private int pageIndex = 0;
	/**
	 * Stays null until onStartRun reads it from a DrugSearchViewPagerActivity parent.
	 */
	private String key;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleCoursewareDetailAdapter = new SearchDrugClasslAdapter(this);
		mListView.setAdapter(mSingleCoursewareDetailAdapter);
		mListView.setIsAutoLoad(true);
		mListView.hasMoreLoad(true);
		mListView.setOnScrollBottomListener(this);
		url  = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		
		Log.v("TAG", url==null?"null":url);

		mEventManager.registerEventRunner(DXTEventCode.XML_GetSerchDrugOneList, new SearchDrug_GetOneListRunner());
		addAndManageEventListener(DXTEventCode.XML_GetSerchDrugOneList);		

	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DrugViewPagerActivity.removeSelectPageListener(this);
	}




	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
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
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// Pre-increment means the first bottom load after a refresh asks for page "1", the next
		// for "2".
		pushEventLoad(DXTEventCode.XML_GetSerchDrugOneList,url,(++pageIndex)+"",key);
	}
	
	
	

	@Override
	public void onStartRun(PulldownableListView view) {
		// A refresh restarts at page 0 and re-reads the search key from the parent when the parent
		// is a DrugSearchViewPagerActivity; otherwise the current key is kept.
		pageIndex=0;
		if (getParent() instanceof DrugSearchViewPagerActivity) {
			key = ((DrugSearchViewPagerActivity)getParent()).getKey();
		}
		pushEventRefresh(DXTEventCode.XML_GetSerchDrugOneList, url,pageIndex+"",key);
		
	}
	@Override
	protected void onResume(){
		super.onResume();
	
	}

	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		int code = event.getEventCode();
		if (event.isSuccess() && code == DXTEventCode.XML_GetSerchDrugOneList && ((String)event.getParamAtIndex(0)).equals(url)) {
			list=(ArrayList<SearchInfoItem>)event.getReturnParamAtIndex(0);
			mSingleCoursewareDetailAdapter.replaceAll(list);
			// An empty result shows a dialog, but only on the tab the pager has selected, so
			// hidden tabs refreshing with the same key stay silent.
			if(list.size()==0&&isRightpage(title)){
				MyDialog myDialog = new MyDialog(this, 0);
				myDialog.setTitleAndMsg("", "请输入正确关键字！");
				myDialog.dialogButton2("确定",null);
				myDialog.show();
				
			}
		}

	}
	
	

	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if (event.isSuccess()) {
			ArrayList<SearchInfoItem> list2 = (ArrayList<SearchInfoItem>) event
					.getReturnParamAtIndex(0);
			if (list2.size() > 0) {
				list.addAll(list2);
				mSingleCoursewareDetailAdapter.replaceAll(list);
				mListView.hasMoreLoad(true);
				// A page of fewer than 20 items is treated as the last one. Example: 20 items
				// keeps loading enabled, 13 stops it.
				if(list2.size()<20){
					mListView.hasMoreLoad(false);
				}
			} else {
				mListView.hasMoreLoad(false);	
						
			}
		} else {
			mListView.hasMoreLoad(false);
		}
		
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		try {
			SearchInfoItem mInfoItem = (SearchInfoItem) parent.getItemAtPosition(position);
			// Results on the "配伍用药" page are not opened; elsewhere the item URL gets the common
			// parameters and opens in a web view titled with the item name.
			if (!title.equals("配伍用药")) {
				ProgressWebViewActivity.launch(this, DXTUtils.addUrlCommonParams(mInfoItem.getUrl()),mInfoItem.getName());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void seletWhich(int which,String name) {
		
	}
	public static void launch(Activity act, String title,String url,int backType) {
		Intent it = new Intent(act, SingleSearchDrugClassActivity.class);
		it.putExtra("title", title);
		it.putExtra("url", url);
		it.putExtra("backType", backType);
		act.startActivity(it);
	}
	
	public static void launch(Activity act, int titleId,String url,int backType) {
		Intent it = new Intent(act, SingleSearchDrugClassActivity.class);
		it.putExtra("title", act.getString(titleId));
		it.putExtra("url", url);
		it.putExtra("backType", backType);
		act.startActivity(it);
	}
	/**
	 * 检测当前选中页是否为该标题对应的页面
	 *
	 * @param title
	 */
	public boolean isRightpage(String title) {

		// Outside the search pager the page always counts as selected. Inside, positions 0, 1 and
		// 2 must match their fixed titles; any other position returns false. Example: position 1
		// with title "常见病用药" is true.
		if (!(getParent() instanceof DrugSearchViewPagerActivity)) {
			return true;
		}
		int currentPage = ((DrugSearchViewPagerActivity)getParent()).getSelectPosition();
		return ((currentPage == 0 && "药品大全".equals(title)) || (currentPage == 1 && "常见病用药".equals(title)) || (currentPage == 2 && "配伍用药".equals(title)));
	}
}
