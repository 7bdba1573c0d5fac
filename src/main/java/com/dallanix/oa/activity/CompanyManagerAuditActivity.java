/*
 * Shows the audit items for one publicid as an expandable list, fetched through
 * GetAuditlmListRunner for the local user. onCreate registers the runner and pushes a refresh.
 * onEventRunEnd then takes the two returned lists, rebuilds AuditAdapter and wires child clicks to
 * the revise screen. The title button opens the new-audit screen; both screens are started with
 * request code 1229, and a RESULT_OK for that code reloads the list. Pull-to-refresh pushes the
 * same event again.
 */
package com.dallanix.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.PullDownloadRefreshExpActivity;
import com.garbenor.dianxuntong.httprunner.GetAuditlmListRunner;
import com.garbenor.dianxuntong.modle.Auditlm;
import com.garbenor.im.IMKernel;

import java.util.ArrayList;
import java.util.List;

public class CompanyManagerAuditActivity extends PullDownloadRefreshExpActivity{
	AuditAdapter adapter;
	private List<String> auditTitle;
	/**
	 * Parallel to auditTitle: group i is titled auditTitle.get(i) and holds the items in
	 * audital.get(i).
	 */
	private List<ArrayList<Auditlm>> audital;
	/**
	 * Read once when the activity object is built, then passed to every runner and launched
	 * screen.
	 */
	private String useid=IMKernel.getLocalUser();
	public String publicid;
	private Button mauditadd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.audit_add);
		publicid=getIntent().getStringExtra("publicid");
		mEventManager.registerEventRunner(DXTEventCode.XML_GetAuditlmList, new GetAuditlmListRunner(publicid,useid));
		addAndManageEventListener(DXTEventCode.XML_GetAuditlmList);
		// The progress dialog shown next is dismissed in onEventRunEnd.
		pushEventRefresh(DXTEventCode.XML_GetAuditlmList);
		showXProgressDialog();
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		CompanyManagerAudit_newActivity.luanch(this,publicid,useid,1229);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanager_audit;
		ba.mAddBackButton = true;
		// A non-empty title extra replaces the default title resource.
		String titel = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(titel)){
			ba.mTitleTextStringId = R.string.tab_audit;
		}else{
			ba.mTitleText = titel;
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		if(ncode == DXTEventCode.XML_GetAuditlmList){
			if(event.isSuccess()){
				// Index 0 carries the grouped items and index 1 the group titles. A failed run
				// leaves the old lists and adapter in place.
				audital = (List<ArrayList<Auditlm>>) event.getReturnParamAtIndex(0);
				auditTitle = (List<String>) event.getReturnParamAtIndex(1);
				setAdapterAndListener();
			}
		}
		// Runs on every event end, success or failure, so a failed load also closes the dialog.
		dismissXProgressDialog();
	}
	private void setAdapterAndListener() {
		adapter = new AuditAdapter(this, audital,auditTitle);
		expListView.setAdapter(adapter);
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Passes the tapped Auditlm itself with request code 1229; returning false leaves
				// the click unconsumed.
				CompanyManagerAuidt_reviseActivity.luanch(CompanyManagerAuditActivity.this,
						publicid,useid,audital.get(groupPosition).get(childPosition),
						1229);
				return false;
			}
		});
	}
	
	private class AuditAdapter extends BaseExpandableListAdapter {
		private List<ArrayList<Auditlm>> audital;
		private Context context;
		private List<String> auditTitle;
		/**
		 * Holds the state of the child bound last and is overwritten on every getChildView call.
		 */
		private String Txtchistanum;

		public AuditAdapter(Context context, List<ArrayList<Auditlm>> audital,List<String> auditTitle) {
			this.audital = audital;
			this.context = context;
			this.auditTitle = auditTitle;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return audital.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions within the group.
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.audit_childitems, null);
			}
			TextView Txtchiname=((TextView)view.findViewById(R.id.auditbt));
			TextView Txtchiday=((TextView)view.findViewById(R.id.auditday));
			TextView Txtchicont=((TextView)view.findViewById(R.id.auditcten));
			TextView Txtchista=((TextView)view.findViewById(R.id.auditsta));
			// Group 0 shows the type alone; every other group prefixes the creator name, so
			// creator "A" with type "B" shows "AB".
			if(groupPosition==0){
				Txtchiname.setText(audital.get(groupPosition).get(childPosition).getFtype());
			}else{
				Txtchiname.setText(audital.get(groupPosition).get(childPosition).getCreatorname()
						+audital.get(groupPosition).get(childPosition).getFtype());		
			}
			Txtchiday.setText(audital.get(groupPosition).get(childPosition).getCreatedate());
			Txtchicont.setText(audital.get(groupPosition).get(childPosition).getContent());
				Txtchistanum=audital.get(groupPosition).get(childPosition).getState();
				// Only codes "0" to "4" set the status text; any other code leaves the text and
				// colour the recycled view already had. "1" uses its own colour, while the other
				// four share #E10B0B.
				if("0".equals(Txtchistanum)){
					Txtchista.setText("未通过");
					Txtchista.setTextColor(Color.parseColor("#E10B0B"));
				}else if("1".equals(Txtchistanum)){
					Txtchista.setText("已通过");
					Txtchista.setTextColor(Color.parseColor("#61CA6B"));
				}else if("2".equals(Txtchistanum)){
					Txtchista.setText("不通过");
					Txtchista.setTextColor(Color.parseColor("#E10B0B"));
				}else if("3".equals(Txtchistanum)){
					Txtchista.setText("销假中");
					Txtchista.setTextColor(Color.parseColor("#E10B0B"));
				}else if("4".equals(Txtchistanum)){
					Txtchista.setText("已销假");
					Txtchista.setTextColor(Color.parseColor("#E10B0B"));
				}
			
			return view;
		}

		public int getChildrenCount(int groupPosition) {
			return audital.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return audital.get(groupPosition);
		}

		public int getGroupCount() {
			return audital.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.notic_grow, null);
			}
			TextView Txtname = (TextView) view.findViewById(R.id.grname);
			TextView Txtcont = (TextView) view.findViewById(R.id.contes);
			Txtname.setText(auditTitle.get(groupPosition));
			// The count shown beside each title is the size of the group's child list, e.g. "3"
			// for three items.
			Txtcont.setText(""+audital.get(groupPosition).size());
			return view;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out, leaves the list as it is.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1229:
				// reload the list after an audit was added or revised
				mEventManager.registerEventRunner(DXTEventCode.XML_GetAuditlmList, new GetAuditlmListRunner(publicid,useid));
				addAndManageEventListener(DXTEventCode.XML_GetAuditlmList);
				pushEventRefresh(DXTEventCode.XML_GetAuditlmList);
				showXProgressDialog();
				break;

			default:
				break;
			}
		}
	
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// Reuses the runner registered last and shows no dialog; onEventRunEnd still rebuilds the
		// adapter on success.
		pushEventRefresh(DXTEventCode.XML_GetAuditlmList);
	}
	
	@Override
	protected void onDestroy() {
		// Drops the listener added in onCreate and again on each reload.
		removeEventListener(DXTEventCode.XML_GetAuditlmList);
		super.onDestroy();
	}
}
