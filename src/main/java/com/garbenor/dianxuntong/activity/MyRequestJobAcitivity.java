/*
 * Lists items fetched by XML_GetMyRequestJob: each pull refresh pushes that event, a successful
 * reply replaces all adapter items, and a failure shows the no-result view. The bottom button
 * joins the ids of the selected items into a comma-separated string and opens
 * ResumeChoosePopWindow with it, or shows a toast when none is selected.
 */
package com.garbenor.dianxuntong.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.AdvertiseJobAdapter;
import com.garbenor.dianxuntong.httprunner.Advertise_GetRequestJobRunner;
import com.garbenor.dianxuntong.modle.AdvertiseInfoItem;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;

public class MyRequestJobAcitivity extends BottomLoadActivity implements View.OnClickListener {

	private AdvertiseJobAdapter jobAdapter;
	private Button requestJobBtn;
	private PopupWindow mPopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jobAdapter = new AdvertiseJobAdapter(this);
		requestJobBtn = (Button) findViewById(R.id.btnBottom);
		
		mListView.setAdapter(jobAdapter);
		mListView.setIsAutoLoad(true);
		mListView.hideBottomView();
		
		requestJobBtn.setOnClickListener(this);
		
		setNoResultTextId(R.string.noMyrequestJod);
		// Registers the runner for XML_GetMyRequestJob on this activity's event manager and
		// subscribes the activity to that code, which onStartRun pushes on each pull refresh.
		mEventManager.registerEventRunner(DXTEventCode.XML_GetMyRequestJob, new Advertise_GetRequestJobRunner());
		addAndManageEventListener(DXTEventCode.XML_GetMyRequestJob);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
		ba.mActivityLayoutId = R.layout.activity_myrequestjob;
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		
	}
	@Override
	public void onStartRun(PulldownableListView listView) {
		pushEventRefresh(DXTEventCode.XML_GetMyRequestJob);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		int code = event.getEventCode();
		// The footer is hidden at the end of every refresh, whatever its code or result.
		mListView.hideBottomView();
		if(code == DXTEventCode.XML_GetMyRequestJob){
			if(event.isSuccess()){
				// The first return parameter is taken as an ArrayList of AdvertiseInfoItem, which
				// replaceAll puts in place of all current items.
				ArrayList<AdvertiseInfoItem> list = (ArrayList<AdvertiseInfoItem>)event.getReturnParamAtIndex(0);
				jobAdapter.replaceAll(list);
			}else{
				onShowNoResultView();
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
	}
	
	private String getChooseJobId(){
		String res = "";
		ArrayList<AdvertiseInfoItem> list = (ArrayList<AdvertiseInfoItem>)jobAdapter.getAllItem();
		for(AdvertiseInfoItem item : list){
			if(item.isSelected()){
				// Joins the selected ids in adapter order, with no comma before the first: ids 3
				// and 7 selected give "3,7", and no selection gives the empty string.
				res = res + (res.isEmpty()? String.valueOf(item.getId()):"," + item.getId());
			}
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		if(v == requestJobBtn){
			String ids = getChooseJobId();
			// An empty string, meaning nothing is selected, shows the toast instead of the popup.
			if(ids != null && !ids.isEmpty()){
				showMoreDialog(ids);
			}else{
				mToastManager.show(R.string.nochooseJob);
			}
		}
	}
	
	private void showMoreDialog(String ids){
		initPopupWindow(mListView, ids);
	}
	
	private void initPopupWindow(View v, final String ids){
		// A new popup is built on every click and shown at the bottom centre, anchored to the list
		// view.
		mPopupWindow = new ResumeChoosePopWindow(this, null, ids);
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
}
