/*
 * Shows the commodity entries fetched for one `numid` and lets the user open, add or refresh them.
 * `onCreate` reads the launch extras, then registers a `GetCommodityListRunner`, listens for its
 * event code, pushes the event and shows a progress dialog. `onEventRunEnd` stores the returned
 * list and rebuilds the adapter, or empties the list on failure. Tapping a row, or the add button
 * (only when `state` is "0"), opens another screen with request code 76. A `RESULT_OK` for 76
 * repeats the register, listen and push steps to reload. Pressing back returns the sum of all
 * amounts.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.GetCommodityListRunner;
import com.garbenor.dianxuntong.modle.Commodity;
import com.dallanix.three.activity.PullToRefreshScrollViewHasListActivity;
import com.dallanix.three.util.DXTAddViewUtil;

import java.util.ArrayList;

public class CompanyManager_CommodityActivity extends PullToRefreshScrollViewHasListActivity{
	private Commodity commodity;
	/**
	 * Starts empty so that `getCount` and the back-press loop work before the first fetch ends; a
	 * successful fetch replaces it with the returned list.
	 */
	private ArrayList<Commodity> commoditynum=new ArrayList<Commodity>();
	private TextView mcommodity;
	private BaseAdapter adapter;
	private View headView;
	/**
	 * Tracks whether the empty-list header is attached, so it is added at most once and removed
	 * once rows exist.
	 */
	private boolean hasHead;
	private String num;
	private String publicid;
	private String userid;
	private String numid;
	private String monetals;
	private String state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicid=getIntent().getStringExtra("publicid");
		userid=getIntent().getStringExtra("userid");
		num=getIntent().getStringExtra("num");
		numid=getIntent().getStringExtra("numid");
		state=getIntent().getStringExtra("state");
		inView();
		inDate();
		// Only state "0" gets an add button; other states can browse but not add.
		if("0".equals(state)){
			addTextButtonInTitleRight(R.string.main_chat_add_to);
		}
		// The runner must be registered before the event is pushed; `onActivityResult` repeats the
		// same three steps for a reload.
		mEventManager.registerEventRunner(DXTEventCode.XML_GetCommodityList, new GetCommodityListRunner(numid));
		addAndManageEventListener(DXTEventCode.XML_GetCommodityList);
		pushEvent(DXTEventCode.XML_GetCommodityList);
		showXProgressDialog();
	}
	@Override
	public void onBackPressed() {
		
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		// Blank amounts count as 0; for example, "12.5", "" and "3" give 15.5, which is returned
		// as "15.5". `monetals` is overwritten on each pass, so it holds the full total after the
		// last one.
		double monetal=0;
		for(int i=0;i<commoditynum.size();i++){
					String	all= commoditynum.get(i).getAmt();
					
				if (TextUtils.isEmpty(all)) {
					all ="0";
				}
				double	d= Double.parseDouble(all);
							monetal+=d;
			 monetals=""+monetal;
			
		}
				bundle.putString("monetals", monetals);
				intent.putExtras(bundle);
				// The caller always receives the total, even when nothing
				// changed.
				setResult(RESULT_OK,intent);
				super.onBackPressed();
		
	}
	private void inView() {
		mcommodity = (TextView) findViewById(R.id.commodity_num);
	}
	private void inDate() {
		mcommodity.setText(num);
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mActivityLayoutId=R.layout.activity_companymanager__commodity;
		attribute.mAddBackButton=true;
		attribute.mTitleTextStringId=R.string.commodity_salerev;
	}
	/**
	 * Puts the extras that `onCreate` reads back, and starts the screen for a result under
	 * `requestId`.
	 */
	public static void luanch(Activity activity,String num,String publicid,String userid,String numid,String state,int requestId){
		Intent intent=new Intent(activity, CompanyManager_CommodityActivity.class);
		intent.putExtra("publicid", publicid);
		intent.putExtra("userid", userid);
		intent.putExtra("num", num);
		intent.putExtra("numid", numid);
		intent.putExtra("state", state);
		activity.startActivityForResult(intent, requestId);
	}
	@Override
	public void setMyListView() {
		mListView=(ListView) findViewById(R.id.lv);
		
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode=event.getEventCode();
		if (ncode==DXTEventCode.XML_GetCommodityList) {
			if (event.isSuccess()) {
				// Unchecked cast: the runner's first return value is taken as an
				// `ArrayList<Commodity>`.
				commoditynum=(ArrayList<Commodity>) event.getReturnParamAtIndex(0);
				setAdapterAndListener();
			}else{
				// On failure the list is emptied. An existing adapter is refreshed and the empty
				// header is added. Without an adapter, `setAdapterAndListener` builds one and adds
				// the header itself because the size is 0.
				if (commoditynum!=null) {
					commoditynum.clear();
				}else{
					commoditynum=new ArrayList<Commodity>();
				}
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
					if (!hasHead) {
						headView=LayoutInflater.from(this).inflate(R.layout.notes_itemnull, null);
						mListView.addHeaderView(headView);
						hasHead=true;
					}
				}else {
					setAdapterAndListener();
					
				}
			}
		}
		// Dismisses the dialog for every event that reaches this method, not only the list fetch.
		this.dismissXProgressDialog();
	}
	private void setAdapterAndListener() {
		// The adapter reads the `commoditynum` field on each call, so it shows whichever list the
		// field holds at the time.
		adapter = new BaseAdapter() {
			private TextView itemsc;
			private TextView daday;
			private String all;
			private double monetal;
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView==null) {
					convertView=View.inflate(getBaseContext(), R.layout.notic_items, null);
				}
				itemsc = (TextView) convertView.findViewById(R.id.itemsc);
				itemsc.setTextColor(Color.parseColor("#000000"));
				daday = (TextView) convertView.findViewById(R.id.daday);
				daday.setTextColor(Color.parseColor("#D90909"));
				itemsc.setText(commoditynum.get(position).getProdname());
				daday.setText(commoditynum.get(position).getAmt()+"元");
				
				return convertView;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public Object getItem(int position) {
				return commoditynum.get(position);
			}
			@Override
			public int getCount() {
				return commoditynum.size();
			}
		};
		// Keeps the empty-state header in step with the data: it is added when there are no rows
		// and removed once rows arrive.
		if(commoditynum.size()==0){
			if (!hasHead) {
				headView=LayoutInflater.from(this).inflate(R.layout.notes_itemnull, null);
				mListView.addHeaderView(headView);
				hasHead=true;
			}
		}else{
			if (hasHead) {
				mListView.removeHeaderView(headView);
				hasHead=false;
			}
		}
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Uses `getItemAtPosition` because positions include the header row. The header
				// yields no `Commodity`, so a tap on it is ignored.
				Object item=arg0.getItemAtPosition(position);
				if (!(item instanceof Commodity)) {
					return;
				}
				commodity=(Commodity) item;
				CompanyManager_Commodity_itemActivity.luanch(CompanyManager_CommodityActivity.this, commodity,userid,publicid,76,state);
			}
		});
		// Runs after `setAdapter`, so the helper works on the new rows.
		DXTAddViewUtil.setListViewHeightBasedOnChildren(mListView, 0);
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Uses the same request code 76 as the item screen, so both return paths reload the list.
		CompangManager_CommodityNewitemActivity.luanch(CompanyManager_CommodityActivity.this,numid,userid,publicid,76);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only `RESULT_OK` with request 76 triggers a refetch; other results are ignored.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 76:
				mEventManager.registerEventRunner(DXTEventCode.XML_GetCommodityList, new GetCommodityListRunner(numid));
				addAndManageEventListener(DXTEventCode.XML_GetCommodityList);
				pushEvent(DXTEventCode.XML_GetCommodityList);
				showXProgressDialog();
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		removeEventListener(DXTEventCode.XML_GetCommodityList);
		super.onDestroy();
	}

}
