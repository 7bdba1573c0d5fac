/*
 * Adds loading more pages at the bottom of the list on top of pull-down refresh. Only the most
 * recent event started with pushEventLoad is remembered, and only its end, matched in
 * onEventRunEnd, is handled as a bottom load. Both refresh and bottom-load completions store the
 * returned HttpPageParam, set whether more pages exist, and mark the list as failed when the event
 * failed.
 */
package com.garbenor.dianxuntong.activity;

import android.os.Bundle;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.HttpPageParam;
import com.garbenor.view.ScrollBottomLoadListView;

public abstract class BottomLoadActivity extends PullDownloadRefreshActivity 
	implements ScrollBottomLoadListView.OnScrollBottomListener{

	protected HttpPageParam mHttpPageParam;
	protected ScrollBottomLoadListView mListView;
		
	/**
	 * Starting another load replaces this, so the end of an earlier load is no longer handled as a
	 * bottom load.
	 */
	private Event mCurrentLoadEvent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setListView();
		mListView.setOnScrollBottomListener(this);
		// The footer stays hidden until a result says whether more pages exist.
		mListView.hideBottomView();
	}
	
	public void setListView(){
		// The layout must supply a ScrollBottomLoadListView, or this cast throws
		// ClassCastException.
		mListView = (ScrollBottomLoadListView)super.mListView;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void pushEventLoad(int eventCode,Object...params){
		mCurrentLoadEvent = pushEventEx(eventCode, false, false, null, params);
	}
	
	@Override
	public void onEventRunEnd(Event evt) {
		super.onEventRunEnd(evt);
		if(mCurrentLoadEvent != null && evt.equals(mCurrentLoadEvent)){
			onBottomLoadEventEnd(evt);
		}
	}
	
	@Override
	protected void onOneRefreshEventEnd(Event evt) {
		// The paging state is updated before the superclass handles the end of the refresh.
		HttpPageParam p = evt.findReturnParam(HttpPageParam.class);
		if(p != null){
			mHttpPageParam = p;
			mListView.hasMoreLoad(p.hasMore());
		}
		if(!evt.isSuccess()){
			mListView.setLoadFail();
		}
		super.onOneRefreshEventEnd(evt);
	}
	
	protected void onBottomLoadEventEnd(Event evt){
		// The loading indicator ends before the paging state and the failure state are applied.
		mListView.endLoad();
		HttpPageParam p = evt.findReturnParam(HttpPageParam.class);
		if(p != null){
			mHttpPageParam = p;
			mListView.hasMoreLoad(p.hasMore());
		}
		if(!evt.isSuccess()){
			mListView.setLoadFail();
		}
	}

	@Override
	protected void onShowNoResultView() {
		super.onShowNoResultView();
		// With no results, there is nothing to page, so the footer is hidden.
		mListView.hideBottomView();
	}
	
}
