/*
 * Shows sales bills as a three-level expandable list of sections, subsections and bills with
 * amounts. The XML_GetSale runner returns three parallel lists: saleList[i][j] holds the bills,
 * saleTitle[i] the section names and secomTitles[i][j] the subsection names. setAdapterAndListener
 * turns them into a ParentEntity tree, and initEList hands that tree to a new ParentAdapter.
 * Expanding one section collapses the others. Both a bill tap and the title button start screens
 * with request code 77, and an OK result for 77 fetches again.
 */
package com.dallanix.oa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.GetSalemanagerListRunner;
import com.garbenor.dianxuntong.modle.Salemanager;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.oa.adapter.ParentAdapter;
import com.dallanix.oa.util.ChildEntity;
import com.dallanix.oa.util.ChildNandM;
import com.dallanix.oa.util.ParentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 清单
 * 
 */
public class CompanyManger_SalesActivity extends XBaseActivity implements
		ExpandableListView.OnGroupExpandListener, ParentAdapter.OnChildTreeViewClickListener {

	public String publicid, userid;
	/**
	 * Indexed as [section][subsection][bill]; its sizes must match saleTitle and secomTitles.
	 */
	private List<ArrayList<ArrayList<Salemanager>>> saleList;
	private List<String> saleTitle;
	private List<ArrayList<String>>secomTitles;
	private Salemanager objchuan ;
	private String type;
	
	private ExpandableListView eList;
	private ArrayList<ParentEntity> parents;

	private ParentAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.publicid =getIntent().getStringExtra("publicid");
		this.userid =getIntent().getStringExtra("userid");
		// Only passed on to the create and revise screens.
		this.type =getIntent().getStringExtra("type");
		addTextButtonInTitleRight(R.string.main_chat_add_to);
		mEventManager.registerEventRunner(DXTEventCode.XML_GetSale, new GetSalemanagerListRunner(publicid,userid));
		addAndManageEventListener(DXTEventCode.XML_GetSale);
		pushEvent(DXTEventCode.XML_GetSale); 
		showXProgressDialog();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanger__sales;
		ba.mAddBackButton = true;
		// A non-empty "title" extra replaces the default title resource.
		String titel =getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(titel)){
			ba.mTitleTextStringId = R.string.tab_sale;
			}else{
				ba.mTitleText = titel;
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		//销售单新建
		CompanyMannager_SaleNewActivity.luanch(this,publicid,userid, 77,type);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);

		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetSale && event.isSuccess()) {
			saleList = (List<ArrayList<ArrayList<Salemanager>>>)event.getReturnParamAtIndex(0);
			saleTitle = (List<String>)event.getReturnParamAtIndex(1);
			secomTitles = (List<ArrayList<String>>)event.getReturnParamAtIndex(2);
			setAdapterAndListener();
			// Must run after setAdapterAndListener, because initEList passes parents to the
			// adapter.
			initEList();
		}
		dismissXProgressDialog();
	}

	private void initEList() {
		// Runs on every successful fetch, so each refresh attaches a new adapter.
		eList = (ExpandableListView) findViewById(R.id.eList);
		eList.setOnGroupExpandListener(this);
		eList.setDividerHeight(1);
		eList.setChildDivider(getResources().getDrawable(R.drawable.divider_gray));

		adapter = new ParentAdapter( this,parents);
		eList.setAdapter( adapter );
		
		adapter.setOnChildTreeViewClickListener(this);
	}
	
	
	private void setAdapterAndListener() {
		parents = new ArrayList<ParentEntity>();
		// There is one slot per section, and num[i] is read for every section below.
		int[] num = new int[saleTitle.size()];
		for(int i = 0;i<saleTitle.size();i++){
			ParentEntity parent = new ParentEntity();
			parent.setGroupName(saleTitle.get(i).toString());//一级标题添加
			parent.setGroupColor(Color.parseColor("#000000"));
			ArrayList<ChildEntity>childs = new ArrayList<ChildEntity>();//二级数组添加
			// Bounded by secomTitles.get(i), so saleList.get(i) needs at least as many subsection
			// lists.
			for(int j = 0;j<secomTitles.get(i).size();j++ ){
				//自定义的parent总选项的数量统计
				switch (i) {
				case 0:
					num[i] += saleList.get(0).get(j).size();
					break;
				case 1:
					num[i] += saleList.get(1).get(j).size();
					break;
				default:
					num[i] += saleList.get(i).get(j).size();
					break;
				}
				ChildEntity child = new ChildEntity();//二级对象添加
				child.setGroupName(secomTitles.get(i).get(j).toString());
				child.setGroupColor(Color.parseColor("#000000"));
				ArrayList<String>childNames = new ArrayList<String>();
				ArrayList<ChildNandM> childNandM =new ArrayList<ChildNandM>();
				ArrayList<Integer>childColors =new ArrayList<Integer>();
				// childNames and childNandM grow together, one entry per bill; the amount gets "元"
				// appended, e.g. 12.5 becomes "12.5元".
				for(int k = 0;k<saleList.get(i).get(j).size();k++){
	        		childNames.add(saleList.get(i).get(j).get(k).getBillcode());
		        	childColors.add(Color.parseColor("#2E6FB6"));
	        		ChildNandM cNandM = new ChildNandM(saleList.get(i).get(j).get(k).getBillcode(), 
	        				saleList.get(i).get(j).get(k).getTotalamt()+"元");
	        		childNandM.add(cNandM);
				}
				child.setChildNames(childNames);
				child.setChildNandM(childNandM);
				childs.add(child);
			}
			// The header count is the section's total bill count as text.
			parent.setGroupCount(num[i] + "");//多少条记录
			parent.setChilds(childs);
			parents.add(parent);
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Every section except the one just expanded is collapsed.
		for (int i = 0; i < parents.size(); i++) {
			if (i != groupPosition) {
				eList.collapseGroup(i);
			}
		}
	}

 
	@Override
	public void onClickPosition(int parentPosition, int groupPosition,
			int childPosition) {
		// The three positions index saleList directly, in the same order setAdapterAndListener
		// used to build parents.
		objchuan = saleList.get(parentPosition).get(groupPosition).get(childPosition);
		// Reuses code 77, so a saved edit also triggers the refetch below.
		CompanyManager_SaleReviseActivity.luanch(this,objchuan,publicid,userid,77,type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case 77: {//新建售货清单
					mEventManager.registerEventRunner(DXTEventCode.XML_GetSale, new GetSalemanagerListRunner(publicid,userid));
					addAndManageEventListener(DXTEventCode.XML_GetSale);
					pushEvent(DXTEventCode.XML_GetSale); 
					// The dialog is closed again in onEventRunEnd.
					showXProgressDialog();
				}break;
			}
		}
	}
}
