/*
 * Shows the pharmacy intelligence screen: a pull-to-refresh page with four shortcut tiles that
 * open web pages, a More button, and a list that shows five news items at a time. onCreate
 * registers the market-list and comment-count events and requests the market list, and each
 * pull-to-refresh requests it again. onEventRunEnd keeps the full response in infoList and a
 * working copy in mInfoList, and rotates that copy by five items whenever the server's first item
 * is unchanged, so repeated refreshes page through the news. setListViewItem rebuilds the adapter
 * on each call, and tapping a row opens a detail screen built from that row's item.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.DXTInfoDetailActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.httprunner.GetMarketListRunner;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.dianxuntong.modle.ExamInfoItem;
import com.garbenor.im.IMKernel;
import com.dallanix.three.adapter.ActZoneAdapter;
import com.dallanix.three.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**药店情报界面**/
public class DxtInformationActivity extends PullToRefreshScrollViewHasListActivity implements View.OnClickListener{
	private MyListView mListView;
	private LinearLayout mBtnMore,mLayoutIntegrated,mLayoutBusiness,mLayoutPurchase,mLayoutScan;
	private ActZoneAdapter actZoneAdapter;
	/**
	 * Latest successful response in server order; the More button requires it to be non-empty.
	 */
	private ArrayList<ExamInfoItem> infoList;//保存http返回的全部的数据
	private String  url,userid=IMKernel.getLocalUser(),title ;//用于传递webview
	/**
	 * Head of the response that last reset the list; only its title is compared against each new
	 * response.
	 */
	private ExamInfoItem firstItem;//记录本次取得的数据是否和上次获取的是一样的
	/**
	 * Number of five-item rotations applied since the list last changed; reset to 0 when a
	 * different first title arrives.
	 */
	private int getNewCount;//记录当前天资的更新数量，更新大于N条后提示用户已经更新完毕
	/**
	 * Working copy of infoList that is rotated in place; its first five entries are what the list
	 * shows.
	 */
	private ArrayList<ExamInfoItem> mInfoList;//用来保存原始请求数据，在前端再分页显示
	private float y;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//市场信息
		mEventManager.registerEventRunner(
    			DXTEventCode.XML_GetMarketList,new GetMarketListRunner());
		addAndManageEventListener(
				DXTEventCode.XML_GetMarketList);
		//评论数量
		mEventManager.registerEventRunner(
    			DXTEventCode.XML_GetDiscussCount,new GetMarketListRunner());
		addAndManageEventListener(
				DXTEventCode.XML_GetDiscussCount);
		// Both event codes are registered with the same runner type, but only the market list is
		// requested at creation.
		pushEvent(DXTEventCode.XML_GetMarketList);
		
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId=R.layout.activity_dxtinformation;
		ba.mTitleTextStringId=R.string.title_data_data;
		ba.mAddBackButton=true;
	}
	@Override
	public void initView() {
		super.initView();
		mListView=(MyListView)findViewById(R.id.lv);
		mBtnMore=(LinearLayout)findViewById(R.id.btn_more);
		mLayoutIntegrated = (LinearLayout) findViewById(R.id.layout_data_integrated);
		mLayoutBusiness = (LinearLayout) findViewById(R.id.layout_data_e_business);
		mLayoutPurchase = (LinearLayout) findViewById(R.id.layout_data_purchase);
		mLayoutScan = (LinearLayout) findViewById(R.id.layout_data_scan);
		
		mLayoutIntegrated.setOnClickListener(this);
		mLayoutBusiness.setOnClickListener(this);
		mLayoutPurchase.setOnClickListener(this);
		mLayoutScan.setOnClickListener(this);
		
		
		mBtnMore.setOnClickListener(this);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		
		
	}
	public static void launch(Activity activity){
		Intent i=new Intent(activity,DxtInformationActivity.class);
		activity.startActivity(i);
	}
	@Override
	public void onClick(View v) {
		// More opens MarketActivity with the complete infoList from index 0, not the rotated copy;
		// before any data has arrived, a toast asks the user to wait.
		if(v == mBtnMore){
			if(infoList!=null && infoList.size()>0){
				MarketActivity.launch(this, infoList, 0);
			}else{
				mToastManager.show("数据更新中，请稍后！");
			}
			
		}else if (v == mLayoutIntegrated) {
			// Each tile stores its page address and title in the url and title fields before
			// opening the web view screen.
			url= "http://www.app-host.example:9099/ywtx/impage/Ecommerce/baseSearch.html";
			title = getString(R.string.title_data_composite);
			ProgressWebViewActivity.launch(this, url, title);	
		} else if (v == mLayoutBusiness) {
			url="http://www.app-host.example:9099/ywtx/impage/Ecommerce/search.jsp";
			title = getString(R.string.title_data_ebusiness);
			ProgressWebViewActivity.launch(this, url , title);	
		} else if (v == mLayoutPurchase) {
			url="http://www.app-host.example:9099/ywtx/impage/Ecommerce/hospital.jsp";
			title = getString(R.string.title_data_purchase);
			ProgressWebViewActivity.launch(this, url, title);	
		} else if (v == mLayoutScan) {
			// The scan tile appends the local IM user id, read when the activity was constructed,
			// as a query parameter.
			url="http://www.app-host.example:9099/ywtx/impage/Ecom/search.html?uesr="+userid;
			title = getString(R.string.title_data_drugprice);
			ProgressWebViewActivity.launch(this, url , title);	
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(DXTEventCode.XML_GetMarketList);
	}
	
	//事件处理
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode()==DXTEventCode.XML_GetMarketList){
			// The refresh indicator is stopped before the success check, so it also ends when the
			// request fails.
			mPullRefreshScrollView.onRefreshComplete();
			if(event.isSuccess()){
			infoList=(ArrayList<ExamInfoItem>) event.getReturnParamAtIndex(0);
			// An empty response leaves the shown list and the rotation state unchanged.
			if(infoList.isEmpty()){
				return;
			}
//			根据返回的资讯ID去获取例如阅读数等，后来不做实现
			String ids="";
			for(int i=0;i<infoList.size();i++){
				ids+=infoList.get(i).getId()+",";
			}
			ids.substring(0, ids.lastIndexOf(","));
			//				若果是第一次进入，或者是进入和上次请求数据不一样（表示有新的资讯发布）即，更新列表
			if(firstItem==null || !firstItem.getTit().equals( infoList.get(0).getTit()) ){
				getNewCount=0;//将更新的次数归零
				mInfoList=new ArrayList<ExamInfoItem>(infoList);
				firstItem=mInfoList.get(0);
			}else {
//				不需要更新，记录加5条，然后重新排列列表顺序
				for(int i=0;i<5;i++){
					ExamInfoItem item= mInfoList.get(0);
					mInfoList.remove(0);
					mInfoList.add(mInfoList.size(), item);						
				}
				getNewCount++;//更新的次数+1
			}
//			当更新次数乘以5后还比当前的数据数量大时，判定用户以及更新完当前的资讯，以用户友好型提示
			if(infoList.size()/5<=getNewCount){
				mToastManager.show("今天资讯已经更新完毕，多谢关注！");
			}
			ArrayList<ExamInfoItem> showList =new ArrayList<ExamInfoItem>();
			// Takes at most five entries from the head of the rotated copy.
			for(int i=0;i<5 && i<mInfoList.size();i++){
				showList.add(mInfoList.get(i));	
			}
			setListViewItem(showList);
			}
		}else if(event.getEventCode()==DXTEventCode.XML_GetDiscussCount){
//			取得返回的评论数量，并设置到相应的数据中
			ArrayList<ExamInfoItem> infoIdsList =(ArrayList<ExamInfoItem>) event.getReturnParamAtIndex(0);
			for(int i=0;i<infoIdsList.size();i++){
				for(int j=0;j<infoList.size();j++){
					if(infoIdsList.get(i).getId().equals(infoList.get(j).getId())){
						infoList.get(j).setCnts(infoIdsList.get(i).getCnts());
					}
				}
				for(int k=0;k<mInfoList.size();k++){
					if(infoIdsList.get(i).getId().equals(mInfoList.get(k).getId())){
						mInfoList.get(k).setCnts(infoIdsList.get(i).getCnts());
					}
				}
			}
			setListViewItem(mInfoList);
		}
	}
	/**
	 * Replaces the adapter on every call. When needSetViewGone is set, the list is hidden once and
	 * the flag is cleared; the posted runnable makes the list visible again after the new adapter
	 * is attached.
	 */
	private void setListViewItem(List<ExamInfoItem> mListActs) {
//		通过判断needSetViewGone要不要设置listview不可见以节约资源消耗
		if (needSetViewGone){
			mListView.setVisibility(View.GONE);
			needSetViewGone = false;
		}
			actZoneAdapter = new ActZoneAdapter(this, mListActs, 1);
			mListView.setAdapter(actZoneAdapter);
		handler.post(new Runnable() {

			@Override
			public void run() {
				mListView.setVisibility(View.VISIBLE);
			}
		});
	}
//listview点击事件
	AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int control,
				long id) {
			// Row data comes from tags: the row's tag is the ActZoneAdapter holder and its
			// actTitle tag is the ExamInfoItem, so this depends on the adapter setting both.
			ActZoneAdapter.ActViewHolder myViewHolder = (ActZoneAdapter.ActViewHolder) view.getTag();
			ExamInfoItem act = (ExamInfoItem) myViewHolder.actTitle.getTag();
			// The fields are copied into a DrugCircleInfoItem because the detail screen's launch
			// takes that type.
			DrugCircleInfoItem item=new DrugCircleInfoItem();
			item.setTitle(act.getTit());
			item.setUrl(act.getUrl());
			item.setTime(act.getAddDate());
			item.setImgUrl(act.getImageUrl());
			item.setWhereFrom(act.getSrc());
		    DXTInfoDetailActivity.launch(DxtInformationActivity.this ,item);
			
		}
	};
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Each pull requests the market list again, and the result goes through the rotation logic
		// in onEventRunEnd.
		pushEvent(DXTEventCode.XML_GetMarketList);
		
		
	}
}
