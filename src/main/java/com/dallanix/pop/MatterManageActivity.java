/*
 * Shows a single-page list of matter types and opens one when tapped. A pull-down refresh pushes
 * an XML_MatterTypes event. When it ends successfully, the returned list replaces all adapter
 * rows. Bottom loading is turned off, so the refresh is the only way data arrives. Tapping a row
 * launches PopMoreViewPageActivity with that MatterTypes item. The runner and listener are
 * registered in onCreate and the listener is removed in onDestroy.
 */
package com.dallanix.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.BottomLoadActivity;
import com.garbenor.dianxuntong.adapter.MatterTypesClasslAdapter;
import com.garbenor.dianxuntong.httprunner.GetMatterTypesRunner;
import com.garbenor.dianxuntong.modle.MatterTypes;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;

public class MatterManageActivity extends BottomLoadActivity{
	
	public static final int HAS_BACK = 1;
	/**
	 * Holds the list from the most recent successful refresh.
	 */
	private ArrayList<MatterTypes> list;
	private MatterTypesClasslAdapter mSingleCoursewareDetailAdapter;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleCoursewareDetailAdapter = new MatterTypesClasslAdapter(this);
		mListView.setAdapter(mSingleCoursewareDetailAdapter);
		// Auto load is on, but hasMoreLoad(false) and a hidden bottom view mean no next page is
		// ever requested.
		mListView.setIsAutoLoad(true);
		mListView.hasMoreLoad(false);
		mListView.hideBottomView();
		
		// The runner has to be in place before onStartRun pushes the refresh event.
		mEventManager.registerEventRunner(DXTEventCode.XML_MatterTypes, new GetMatterTypesRunner());
		addAndManageEventListener(DXTEventCode.XML_MatterTypes);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(DXTEventCode.XML_MatterTypes);
	}
	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {}
	@Override
	public void onStartRun(PulldownableListView view) {
		// Called when the pull-down list starts a refresh; the result arrives in
		// onRefreshEventEnd.
		pushEventRefresh(DXTEventCode.XML_MatterTypes);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		int code = event.getEventCode();
		// A failed refresh leaves the rows already shown.
		if(event.isSuccess()&&code == DXTEventCode.XML_MatterTypes){
			list = (ArrayList<MatterTypes>) event.getReturnParamAtIndex(0);
			mSingleCoursewareDetailAdapter.replaceAll(list);
			// Hidden again after each refresh, so no load-more footer appears under the new rows.
			mListView.hideBottomView();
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
		// If the position maps to no item, the exception is printed and the tap does nothing.
		try {
			MatterTypes item = (MatterTypes) parent.getItemAtPosition(position);
			PopMoreViewPageActivity.launch(this,item);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	public static void lunchActivity(Activity context) {
		Intent it = new Intent(context, MatterManageActivity.class);
		context.startActivity(it);
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.matter_manage;
		attribute.mActivityLayoutId = R.layout.activity_bottomload;
	}
}
