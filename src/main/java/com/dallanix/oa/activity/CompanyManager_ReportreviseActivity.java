/*
 * Shows one report handed over by the launching intent as read-only text, and lets the user delete
 * it or mark it passed. `luanch` packs the report, public id and user id into the intent.
 * `onCreate` reads them back, labels the title button by report state, then binds views in
 * `inView` and fills them in `inDate`; `inDate` relies on the fields `inView` sets. A `Postreport`
 * runner is registered for `XML_Myreport` with the `map` field, and `onClick` fills that same map
 * before pushing the event and finishing with `RESULT_OK`.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Postreport;
import com.garbenor.dianxuntong.modle.Report;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.oa.view.TapView;

import java.util.HashMap;

public class CompanyManager_ReportreviseActivity extends XBaseActivity implements View.OnClickListener{

	private EditText mtoday;
	private EditText mtomor;
	private TextView mrepeo;
	private TextView msendpeo;
	private TextView mpass;
	private  Button mdel;
	private TextView now;
	private TextView next;
	public String publicid;
	public String userid;
	private Report report;
	/**
	 * Request parameters for `XML_Myreport`; the same instance is handed to the `Postreport`
	 * runner in `onCreate` and filled in `onClick` with action, `vID` and, for a pass, `vSTATE`.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private TapView tapViewForListen;
	private LinearLayout contactsDialog;
	private TextView tv;
	/**
	 * Name handed to `TapView.setView` for this report.
	 */
	private String objectName = "未命名";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The report must be in the extras (as `luanch` puts it); every later step dereferences
		// it.
		report = (Report) bundle.getSerializable("report");
		publicid = getIntent().getStringExtra("publicid");
		userid = getIntent().getStringExtra("userid");
		// State "1" gives the title button the `report_notpass` label; any other state, including
		// null, gives `report_pass`.
		if ("1".equals(report.getState())) {					
			tv = (TextView) addTextButtonInTitleRight(R.string.report_notpass);	
		} else {
			tv = (TextView) addTextButtonInTitleRight(R.string.report_pass);		
		}
		contactsDialog = (LinearLayout) findViewById(R.id.contactsdialog);
		inView();
		inDate();		
		
		// The runner is registered before the listener is added, and both use `XML_Myreport`,
		// which `onDestroy` removes again.
		mEventManager.registerEventRunner(DXTEventCode.XML_Myreport, new Postreport(map));
		
		addAndManageEventListener(DXTEventCode.XML_Myreport);
	}

	@Override 
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The dialog opens only if it is hidden, the button text reads "未通过" and the current user
		// is the report's auditor. Any other click hides it, so a second click closes an open
		// dialog.
		if (contactsDialog.getVisibility()==View.GONE&&"未通过".equals(tv.getText().toString())&&userid.equals(report.getAuditorid())) {
			contactsDialog.setVisibility(View.VISIBLE);
		} else {
			contactsDialog.setVisibility(View.GONE);
		}
	}
	
	private void inView() {
		mtoday = (EditText) findViewById(R.id.report_today);
		mtomor = (EditText) findViewById(R.id.report_tomor);
		mrepeo = (TextView) findViewById(R.id.report_repeo);
		msendpeo = (TextView) findViewById(R.id.report_sendpeo);
		mdel = (Button) findViewById(R.id.report_del);
		mpass = (TextView) findViewById(R.id.report_pass);
		now = (TextView) findViewById(R.id.repre_now);
		next = (TextView) findViewById(R.id.repre_nex);
		// Only the report's creator sees the delete button; `INVISIBLE` keeps its layout space.
		if (!userid.equals(report.getCreatorid())) {
			mdel.setVisibility(View.INVISIBLE);
		}
		mdel.setOnClickListener(this);
		// Only a report in state "1" can be passed from this screen.
		if ("1".equals(report.getState())) {
			mpass.setOnClickListener(this);	
		}
		tapViewForListen = (TapView) findViewById(R.id.tapview_task);
		tapViewForListen.setView(this,publicid, report.getId(), objectName, userid,"report", "old");

	}
	private void inDate() {
		if (!TextUtils.isEmpty(report.getContent())) {
			// The content holds two parts joined by exactly five pipes, so "A|||||B" splits into
			// "A" (today) and "B" (tomorrow).
			String [] res = report.getContent().split("\\|{5}");
			mtoday.setText(res[0]);
			mtomor.setText(res[1]);
		}
		// Ftype "1" relabels the two sections as weekly and "2" as monthly; other values keep the
		// layout's labels.
		if ("1".equals(report.getFtype())) {
			now.setText("本周总结");
			next.setText("下周计划");
		} else if ("2".equals(report.getFtype())) {
			now.setText("本月总结");
			next.setText("下月计划");
		}
		// Both text fields stay read-only by removing focus in both touch and non-touch modes.
		mtoday.setFocusable(false);
		mtoday.setFocusableInTouchMode(false);
		mtomor.setFocusable(false);
		mtomor.setFocusableInTouchMode(false);
		mrepeo.setText(report.getAuditorname());
		msendpeo.setText(report.getSendtonames());
	}
	
	@Override 
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanager__reportrevise;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.my_report;		
		
	}
	
	/**
	 * The caller gets `RESULT_OK` under `requestId` after a delete or a pass.
	 */
	public static void luanch(Activity activity, String publicid, String userid, Report report, int requestId) {
		Intent intent = new Intent(activity,CompanyManager_ReportreviseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("report", report);
		intent.putExtras(bundle);
		intent.putExtra("publicid",publicid);
		intent.putExtra("userid",userid);
		activity.startActivityForResult(intent, requestId);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mdel) {	
			// A delete sends action DEL with the report id, then closes at once with `RESULT_OK`,
			// without waiting for a reply.
			map.put("action", "DEL");
			map.put("vID", report.getId());
			pushEvent(DXTEventCode.XML_Myreport);
			Intent intent = new Intent();	
			setResult(RESULT_OK,intent);	
			finish();		
		}
		if (v == mpass) {
			// A pass sends action EDIT with state "2" for this report, then hides the dialog and
			// closes with `RESULT_OK`.
			tv.setText(R.string.report_pass);
			map.put("action", "EDIT");
			map.put("vID", report.getId());
			map.put("vSTATE", "2");
			pushEvent(DXTEventCode.XML_Myreport);
			contactsDialog.setVisibility(View.GONE);
			Intent intent = new Intent();	
			setResult(RESULT_OK,intent);	
			finish();	
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the event listener and the `TapView` set up in `onCreate`/`inView`.
		removeEventListener(DXTEventCode.XML_Myreport);
		tapViewForListen.onDistory();
		super.onDestroy();
	}

}
