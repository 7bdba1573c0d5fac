/*
 * Shows the user's reports in an expandable list grouped under titles, loaded by a
 * GetReportListRunner registered under XML_GetReportListRunner. onCreate and each filter tap
 * register a runner with the current type (0, 1 or 2), push a refresh and show a progress dialog.
 * onEventRunEnd then takes the grouped lists and titles from the event and builds a fresh
 * ReportAdapter. Tapping the title toggles the filter panel. Tapping a report opens the revise
 * screen, and the title-right button opens the new-report screen, both with request code 69; an OK
 * result from either reloads the list with the current type.
 */
package com.dallanix.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.PullDownloadRefreshExpActivity;
import com.garbenor.dianxuntong.httprunner.GetReportListRunner;
import com.garbenor.dianxuntong.modle.Report;

import java.util.ArrayList;
import java.util.List;

public class CompanyManager_ReportActivity extends PullDownloadRefreshExpActivity
		implements View.OnClickListener {
	ReportAdapter adapter;
	/**
	 * Outer index is the group and the inner list holds that group's reports; reportTitle must
	 * have an entry at every group index, because getGroupView reads it by the same position.
	 */
	private List<ArrayList<Report>> reportall;
	private List<String> reportTitle;
	private LinearLayout contactsDialog;
	public String publicid;
	public String userid;
	private TextView work,getwork,sendwork;
	private String titel;
	/**
	 * Filter value handed to GetReportListRunner; it is 0 at launch, and onClick changes it before
	 * re-registering the runner.
	 */
	public int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both ids come from the launching intent and are passed unchanged to the runner and to
		// the new and revise screens.
		publicid = getIntent().getStringExtra("publicid");
		userid = getIntent().getStringExtra("userid");
		addTextButtonInTitleRight(R.string.audit_add);
		contactsDialog = (LinearLayout) findViewById(R.id.contactsdialog);
		inData();
		addListener();
		// The runner must be registered before pushEventRefresh, since the push runs whatever
		// runner is registered under this code.
		mEventManager.registerEventRunner(
				DXTEventCode.XML_GetReportListRunner, new GetReportListRunner(
						publicid, userid,type));
		addAndManageEventListener(DXTEventCode.XML_GetReportListRunner);
		pushEventRefresh(DXTEventCode.XML_GetReportListRunner);
		showXProgressDialog();
	}

	private void inData() {
		work=(TextView) findViewById(R.id.report1);
		getwork=(TextView) findViewById(R.id.report2);
		sendwork=(TextView) findViewById(R.id.report3);
	}

	private void addListener() {
		mTextViewTitle.setOnClickListener(this);
		work.setOnClickListener(this);
		getwork.setOnClickListener(this);
		sendwork.setOnClickListener(this);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		CompanyManager_ReportnewActivity.luanch(this, publicid, userid,
				69);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mActivityLayoutId = R.layout.activity_companymanager__report;
		attribute.mAddBackButton = true;
		// A non-empty "title" extra replaces the default title string, with a separator appended;
		// onClick restores the same text when the first filter is chosen.
		titel=getIntent().getStringExtra("title");
		 if(TextUtils.isEmpty(titel)){
		attribute.mTitleTextStringId=R.string.tab_report;
		 }else{
			 attribute.mTitleText =titel+"   | ";
		 }
	}

	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_GetReportListRunner) {
			if (event.isSuccess()) {
				// Index 0 holds the grouped reports and index 1 the group titles; on failure the
				// old adapter and data stay in place.
				reportall = (List<ArrayList<Report>>) event
						.getReturnParamAtIndex(0);
				reportTitle = (List<String>) event.getReturnParamAtIndex(1);
				setAdapterAndListener();
			}

		}
		// Runs for every finished event, not just the report list, so the progress dialog closes
		// even after a failed load.
		dismissXProgressDialog();
	}

	private void setAdapterAndListener() {
		// A new adapter is built on each successful load, so the list always reflects the latest
		// reportall and reportTitle.
		adapter = new ReportAdapter(CompanyManager_ReportActivity.this,
				reportall, reportTitle);
		expListView.setAdapter(adapter);
		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Passes the clicked Report itself, looked up by group and child position in the
				// current reportall.
				CompanyManager_ReportreviseActivity.luanch(
						CompanyManager_ReportActivity.this, publicid, userid,
						reportall.get(groupPosition).get(childPosition),
						69);
				return false;
			}
		});
	}

	public void onRefresh(PullToRefreshBase refreshView) {
		// Pull-to-refresh reuses the runner registered last, so the current type filter is kept.
		pushEventRefresh(DXTEventCode.XML_GetReportListRunner);
	}

	protected void onDestroy() {
		removeEventListener(DXTEventCode.XML_GetAuditlmList);
		super.onDestroy();
	}

	private class ReportAdapter extends BaseExpandableListAdapter {
		private List<ArrayList<Report>> reportall;
		private Context context;
		private List<String> reportTitle;

		public ReportAdapter(Context context, List<ArrayList<Report>> reportall,
				List<String> reportTitle) {
			this.reportall = reportall;
			this.context = context;
			this.reportTitle = reportTitle;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return reportall.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, so they stay fixed only while the list does not change
			// between loads.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Inflates only when there is no recycled row; otherwise the old row's text views
				// are overwritten.
				view = LayoutInflater.from(context).inflate(
						R.layout.notic_items, null);
			}
			TextView Txtchiname = (TextView) view
					.findViewById(R.id.itemsc);
			TextView Txtstate = (TextView) view
					.findViewById(R.id.daday);
			// Row text is the key followed by the creation date in brackets, for example
			// "Weekly(2-1)" for key "Weekly" and date "2-1".
			Txtchiname.setText(reportall.get(groupPosition).get(childPosition)
					.getKey()
					+ "("
					+ reportall.get(groupPosition).get(childPosition)
							.getCreatedate() + ")");
			String statetext = reportall.get(groupPosition).get(childPosition)
					.getState();
			// Only the state "1" shows the first label; any other value, including null, shows the
			// second.
			if ("1".equals(statetext)) {
				Txtstate.setText("未通过");
			} else {
				Txtstate.setText("已通过");
			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return reportall.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return reportall.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return reportall.size();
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
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.notic_grow, null);
			}
			TextView Txtname = (TextView) view.findViewById(R.id.grname);
			TextView Txtcont = (TextView) view.findViewById(R.id.contes);
			Txtname.setText(reportTitle.get(groupPosition));
			// The badge shows how many reports the group holds, for example "3" for a group of
			// three.
			Txtcont.setText(reportall.get(groupPosition).size() + "");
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

	public void onClick(View v) {
		if (v == mTextViewTitle) {
			// The title acts as a toggle for the filter panel.
			if (contactsDialog.getVisibility() == View.GONE) {
				contactsDialog.setVisibility(View.VISIBLE);
			} else {
				contactsDialog.setVisibility(View.GONE);
			}
		}
		if (v == work) {
			if (TextUtils.isEmpty(titel)) {
				mTextViewTitle.setText(R.string.tab_report);
			} else {
				mTextViewTitle.setText(titel+"   | ");
			}
			contactsDialog.setVisibility(View.GONE);
			// Each filter branch sets its type, re-registers the runner with it and reloads;
			// choosing the same filter again still triggers a reload.
			type=0;
			mEventManager.registerEventRunner(
					DXTEventCode.XML_GetReportListRunner, new GetReportListRunner(
							publicid, userid,type));
			addAndManageEventListener(DXTEventCode.XML_GetReportListRunner);
			pushEventRefresh(DXTEventCode.XML_GetReportListRunner);
			showXProgressDialog();
		}
		if (v == getwork) {
			mTextViewTitle.setText(R.string.get_report);
			contactsDialog.setVisibility(View.GONE);
			type=1;
			mEventManager.registerEventRunner(
					DXTEventCode.XML_GetReportListRunner, new GetReportListRunner(
							publicid, userid,type));
			addAndManageEventListener(DXTEventCode.XML_GetReportListRunner);
			pushEventRefresh(DXTEventCode.XML_GetReportListRunner);
			showXProgressDialog();
		}
		if (v == sendwork) {
			mTextViewTitle.setText(R.string.send_report);
			contactsDialog.setVisibility(View.GONE);
			type=2;
			mEventManager.registerEventRunner(
					DXTEventCode.XML_GetReportListRunner, new GetReportListRunner(
							publicid, userid,type));
			addAndManageEventListener(DXTEventCode.XML_GetReportListRunner);
			pushEventRefresh(DXTEventCode.XML_GetReportListRunner);
			showXProgressDialog();
		}
		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 69 with RESULT_OK reloads, using the current type so the list matches the
		// chosen filter; cancelled results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 69:
				mEventManager.registerEventRunner(
						DXTEventCode.XML_GetReportListRunner,
						new GetReportListRunner(publicid, userid,type));
				addAndManageEventListener(DXTEventCode.XML_GetReportListRunner);
				pushEventRefresh(DXTEventCode.XML_GetReportListRunner);
				showXProgressDialog();
				mToastManager.show("操作成功");
				break;
			}
		}
	}
}
