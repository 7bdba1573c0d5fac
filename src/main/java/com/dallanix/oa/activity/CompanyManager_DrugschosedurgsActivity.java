/*
 * Lists the commodity lines of one sale report, identified by numid, and opens each line for
 * editing. When the state is "0" it also offers a title button that opens a new-item screen.
 * onCreate reads the extras, registers GetDrugsCommodityListRunner and pushes it behind a progress
 * dialog. onEventRunEnd stores the returned list and rebuilds the adapter, or on failure empties
 * the list and shows an empty-state header. The item screen and the new-item screen both use
 * request 76, and a RESULT_OK from either one fetches the list again.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.garbenor.dianxuntong.httprunner.GetDrugsCommodityListRunner;
import com.garbenor.dianxuntong.modle.DrugsCommodity;
import com.dallanix.three.activity.PullToRefreshScrollViewHasListActivity;
import com.dallanix.three.util.DXTAddViewUtil;

import java.util.ArrayList;

public class CompanyManager_DrugschosedurgsActivity extends
		PullToRefreshScrollViewHasListActivity {

	private TextView mcommodity;
	/**
	 * Replaced by the event result on success. The adapter reads this field on every call, so a
	 * new list shows up once setAdapterAndListener sets a fresh adapter.
	 */
	private ArrayList<DrugsCommodity> commoditynum = new ArrayList<DrugsCommodity>();
	private DrugsCommodity commodity;
	private String publicid;
	private String userid;
	private String numid;
	private String num;
	private View headView;
	/**
	 * Whether the empty-state header is attached, so it is added at most once and removed when
	 * items arrive.
	 */
	private boolean hasHead;
	private String state;
	private BaseAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicid=this.getIntent().getStringExtra("publicid");
		userid=this.getIntent().getStringExtra("userid");
		num=this.getIntent().getStringExtra("num");
		numid=this.getIntent().getStringExtra("numid");
		state=this.getIntent().getStringExtra("state");

		mcommodity=(TextView) this.findViewById(R.id.commodity_num);
		mcommodity.setText(num);
		// Adding items is offered only in state "0". The state is also passed to each item screen.
		if("0".equals(state)){
			addTextButtonInTitleRight(R.string.main_chat_add_to);
		}
		mEventManager.registerEventRunner(DXTEventCode.XML_GetDrugsCommodityList, new GetDrugsCommodityListRunner(numid));
		addAndManageEventListener(DXTEventCode.XML_GetDrugsCommodityList);
		// The first fetch starts here, and onEventRunEnd dismisses the dialog shown on the next
		// line.
		pushEvent(DXTEventCode.XML_GetDrugsCommodityList);
		showXProgressDialog();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId=R.layout.activity_companymanager__drugschosedurgs;
		ba.mAddBackButton=true;
		ba.mTitleTextStringId=R.string.commodity_salerev;
	}

	public static void luanch(Activity activity,String num,String publicid,String userid,String numid,String state,int requestId){
		Intent intent=new Intent(activity,CompanyManager_DrugschosedurgsActivity.class);
		intent.putExtra("num", num);
		intent.putExtra("publicid", publicid);
		intent.putExtra("userid", userid);
		intent.putExtra("numid", numid);
		intent.putExtra("state", state);
		activity.startActivityForResult(intent,requestId);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Shares request 76 with the item screen, so both lead to the same reload in
		// onActivityResult.
		CompangMannager_DrugsCommodityNewitemActivity.luanch(this,numid,userid,publicid,76);
	}

	
	@Override
	public void setMyListView() {
		mListView=(ListView) this.findViewById(R.id.lv);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		if(ncode==DXTEventCode.XML_GetDrugsCommodityList){
			if(event.isSuccess()){
				// The first return parameter is cast unchecked and has to be a non-null ArrayList
				// of DrugsCommodity, or setAdapterAndListener fails on size().
				commoditynum=(ArrayList<DrugsCommodity>) event.getReturnParamAtIndex(0);
				setAdapterAndListener();
			}else{
				// On failure the list ends up empty rather than stale, so getCount returns 0.
				if(commoditynum!=null){
					commoditynum.clear();
				} else {
					commoditynum = new ArrayList<DrugsCommodity>();
				}
				// An existing adapter is only refreshed, and the empty-state header is added if it
				// is missing.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
					if (!hasHead) {
						headView = LayoutInflater.from(CompanyManager_DrugschosedurgsActivity.this).inflate(R.layout.notes_itemnull, null);
						mListView.addHeaderView(headView);
						hasHead = true;
					}
				} else {
					setAdapterAndListener();
				}
			}
		}
		dismissXProgressDialog();
	}
	
	/**
	 * A new adapter is built on every call. The header is attached when the list is empty and
	 * detached once items exist, and then the click listener is set and the list height is
	 * adjusted.
	 */
	private void setAdapterAndListener() {
		adapter = new BaseAdapter() {

			private TextView itemsc;
			private TextView daday;
			private String all;
			private double monetal;
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v;
			    // Reuses the recycled row when there is one. Each row shows the product name in
			    // black and the saleout value with 元 in red, for example "35.5" becomes "35.5元".
			    if (convertView == null) {
			    	v = View.inflate(getBaseContext(), R.layout.notic_items, null);
			    } else {
			    	v = convertView;
			    }
			    itemsc = (TextView) v.findViewById(R.id.itemsc);
			    itemsc.setTextColor(Color.parseColor("#000000"));		    
			    daday = (TextView) v.findViewById(R.id.daday);
			    daday.setTextColor(Color.parseColor("#D90909"));
			    itemsc.setText(commoditynum.get(position).getProd());
			    daday.setText(commoditynum.get(position).getSaleout()+ "元");
			    return v;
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
		
		// For example, an empty first result adds the header, and a later result with three items
		// removes it.
		if (commoditynum.size() == 0) {
			if (!hasHead) {
				headView = LayoutInflater.from(CompanyManager_DrugschosedurgsActivity.this).inflate(R.layout.notes_itemnull, null);
				mListView.addHeaderView(headView);
				hasHead = true;
			}
		} else if (hasHead) {
			mListView.removeHeaderView(headView);
			hasHead = false;
		}
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View convertView, int position, long id) {
				// With a header attached, position 0 is the header, and addHeaderView(View) gives
				// it null data. That null is why the check below returns early.
				DrugsCommodity item = (DrugsCommodity) arg0.getItemAtPosition(position);
				if (item == null) {
					return;
				}
				commodity=item;
				CompangManager_DrugsCommodityitemReviseActivity.luanch(CompanyManager_DrugschosedurgsActivity.this,commodity, userid, publicid, 76,state);
			}
		});
		// Runs after setAdapter so the new rows are in place when the height is set.
		DXTAddViewUtil.setListViewHeightBasedOnChildren(mListView, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK under request 76 reloads. The runner is registered again with the same
		// numid before the fetch is pushed.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
				case 76:
					mEventManager.registerEventRunner(DXTEventCode.XML_GetDrugsCommodityList, new GetDrugsCommodityListRunner(numid));
					addAndManageEventListener(DXTEventCode.XML_GetDrugsCommodityList);
					pushEvent(DXTEventCode.XML_GetDrugsCommodityList);
					showXProgressDialog();
					break;
				default:
					break;
			}
            
	    }
	};
	
	@Override
	protected void onDestroy() {
		// Stops listening for the list event before the base activity is torn down.
		removeEventListener(DXTEventCode.XML_GetDrugsCommodityList);
		super.onDestroy();
	}
	
}
