/*
 * Lists drug sales records in an expandable list, one group per title, fetched by a runner
 * registered under XML_GetDrugSalesList with the intent's publicid and userid. onCreate registers
 * and pushes that runner and shows a progress dialog. onEventRunEnd takes the grouped records and
 * the group titles from the event and builds a new adapter. Tapping a record opens the revise
 * screen with request code 119, and the title button opens the create screen with 77. A successful
 * result for either code registers and pushes the fetch again.
 */
package com.dallanix.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.PullDownloadRefreshExpActivity;
import com.garbenor.dianxuntong.httprunner.GetDrugSalesListRunner;
import com.garbenor.dianxuntong.modle.DrugSale;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售单回顾
 *
 */
public class CompanyManger_DrugSalesActivity extends PullDownloadRefreshExpActivity{
	
	private String publicid,userid;
	private DrugsaleAdapter adapter ;
	/**
	 * Outer index is the group and inner index the record; it must line up with drugsTitle,
	 * because getGroupView reads drugsTitle.get(i) for every i below drugsal.size().
	 */
	private List<ArrayList<DrugSale>> drugsal;
	private List<String> drugsTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.publicid =getIntent().getStringExtra("publicid");
		this.userid =getIntent().getStringExtra("userid");
		
		addTextButtonInTitleRight(R.string.audit_add);
		
		// The runner takes publicid and userid when it is built, so each refetch builds a new
		// runner.
		mEventManager.registerEventRunner(DXTEventCode.XML_GetDrugSalesList, new GetDrugSalesListRunner(publicid,userid));
		addAndManageEventListener(DXTEventCode.XML_GetDrugSalesList);
		pushEventRefresh(DXTEventCode.XML_GetDrugSalesList); 
		// The dialog is closed in onEventRunEnd.
		showXProgressDialog();
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		//药品清单新建
		CompanyManager_Salenew_drugsActivity.luanch(this, publicid,userid, 77);
	} 
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanger__drugsales;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_salerev;
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);

		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetDrugSalesList && event.isSuccess()) {
			// Return slot 0 holds the records grouped per section and slot 1 holds the matching
			// section titles.
			drugsal = (List<ArrayList<DrugSale>>)event.getReturnParamAtIndex(0);
			drugsTitle = (List<String>)event.getReturnParamAtIndex(1);
			setAdapterAndListener();
		}
		// This runs for every event code and on failure too, so a failed fetch still closes the
		// dialog and keeps the previous adapter.
		dismissXProgressDialog();
	}
	
	public void setAdapterAndListener() {
		adapter = new DrugsaleAdapter(this,drugsal,drugsTitle);
		expListView.setAdapter(adapter);
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			// Holds the last tapped record.
			private DrugSale drugsresv;
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Reads the activity's current drugsal, which after a refetch is the same list the
				// new adapter was given.
				drugsresv = drugsal.get(groupPosition).get(childPosition);
				CompanyManager_DrugSaleReviseActivity.luanch(
						CompanyManger_DrugSalesActivity.this,drugsresv,119,publicid,userid);
				// Returning false reports the click as not consumed.
				return false;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; 77 and 119 are the codes used by the title button and the
		// child click.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case 77: {//新建药品清单
					mEventManager.registerEventRunner(DXTEventCode.XML_GetDrugSalesList, new GetDrugSalesListRunner(publicid,userid));
					addAndManageEventListener(DXTEventCode.XML_GetDrugSalesList);
					pushEventRefresh(DXTEventCode.XML_GetDrugSalesList);
				}break;
				
				case 119:{//修改药品清单状态
					mEventManager.registerEventRunner(DXTEventCode.XML_GetDrugSalesList, new GetDrugSalesListRunner(publicid,userid));
					addAndManageEventListener(DXTEventCode.XML_GetDrugSalesList);
					pushEventRefresh(DXTEventCode.XML_GetDrugSalesList);
					// Only an edit result shows the success toast.
					mToastManager.show("操作成功！");
				}break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The listener is removed before the base class tears down.
		removeEventListener(DXTEventCode.XML_GetDrugSalesList);
		super.onDestroy();
	}
	
	
	/**
	 * Keeps the lists it was given at construction; a new fetch replaces the whole adapter instead
	 * of updating it.
	 */
	private class DrugsaleAdapter extends BaseExpandableListAdapter {

		private List<ArrayList<DrugSale>> drugsal;
		private Context context;
		private List<String> drugsTitle;
		public DrugsaleAdapter(Context context,List<ArrayList<DrugSale>> drugsal,
				List<String> drugsTitle) {
			this.drugsal = drugsal;
			this.context = context;
			this.drugsTitle =drugsTitle;
		}


		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return drugsal.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions within the group.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// A recycled convertView is reused, so both texts are set on every call.
				view = LayoutInflater.from(context).inflate(R.layout.notic_items, null);
			}
			TextView Txtchiname =(TextView)view.findViewById(R.id.itemsc);
			TextView Txtchiday =(TextView)view.findViewById(R.id.daday);
			// Shows the part after the first underscore, e.g. "A_123_x" shows "123"; a bill code
			// with no underscore would throw ArrayIndexOutOfBoundsException.
			Txtchiname.setText(drugsal.get(groupPosition).get(childPosition).getBillcode().split("_")[1]);
			Txtchiday.setTextColor(Color.parseColor("#F90505"));
			Txtchiday.setText(drugsal.get(groupPosition).get(childPosition).getSaleout());
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return drugsal.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return drugsal.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return drugsal.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater)CompanyManger_DrugSalesActivity.this.
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.notic_grow, null);
			}
			TextView Txtname =(TextView)view.findViewById(R.id.grname);
			TextView Txtcont =(TextView)view.findViewById(R.id.contes);
			Txtname.setText(drugsTitle.get(groupPosition));
			// The group's second text is its record count, e.g. "3" for three records.
			Txtcont.setText(""+drugsal.get(groupPosition).size());
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
