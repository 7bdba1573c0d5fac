package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.Titles;
import com.dallanix.oa.activity.CompanyManagerMyContactsActivity;
import com.dallanix.oa.activity.CompanyManagerNoticeActivity;
import com.dallanix.oa.activity.CompanyManager_ReportActivity;
import com.dallanix.oa.activity.CompanyManger_SalesActivity;

/**
 * The OA home of a company for its staff (Titles.getIsStaff()): the modules of
 * CompanyManagerOutActivity, and the staff's reports, sale records, notices and clients. A
 * module with a url in the Titles opens as a web page.
 */
public class CompanyManagerActivity extends CompanyManagerOutActivity {

	private View mViewReport, mViewRecord, mViewNotice, mViewClients;

	private Titles mTitles;

	private String mComPublicid, mUserId;

	public static void launch(Activity act, String id, String name,
			int publicType, String publicid, Titles titles) {
		launch(act, CompanyManagerActivity.class, id, name, publicType, publicid, titles);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitles = (Titles) getIntent().getSerializableExtra("titles");
		mComPublicid = getIntent().getStringExtra("com_publicid");
		mUserId = getIntent().getStringExtra("userId");
		mViewReport = setupModule(R.id.imgv_report, R.id.tv_name_report, mTitles == null ? null : mTitles.getReport());
		mViewRecord = setupModule(R.id.imgv_record, R.id.tv_name_record, mTitles == null ? null : mTitles.getSaleRecord());
		mViewNotice = setupModule(R.id.imgv_notice, R.id.tv_name_notice, mTitles == null ? null : mTitles.getNotice());
		mViewClients = setupModule(R.id.imgv_clints, R.id.tv_name_clints, mTitles == null ? null : mTitles.getMyClient());
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanager;
	}

	/**
	 * Names the module's tile (when the Titles name it) and listens to its clicks.
	 */
	private View setupModule(int viewId, int nameId, String name) {
		if (!TextUtils.isEmpty(name)) {
			((TextView) findViewById(nameId)).setText(name);
		}
		View v = findViewById(viewId);
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v == mViewReport) {
			intent = moduleIntent(CompanyManager_ReportActivity.class, mTitles.getReport(), mTitles.getReportUrl());
		} else if (v == mViewRecord) {
			intent = moduleIntent(CompanyManger_SalesActivity.class, mTitles.getSaleRecord(),
					mTitles.getSaleRecordUrl());
			// the sales with their customers ("0"; the drug store's daily records are "1")
			intent.putExtra("type", "0");
		} else if (v == mViewNotice) {
			intent = moduleIntent(CompanyManagerNoticeActivity.class, mTitles.getNotice(), mTitles.getNoticeUrl());
		} else if (v == mViewClients) {
			intent = moduleIntent(CompanyManagerMyContactsActivity.class, mTitles.getMyClient(),
					mTitles.getMyClientUrl());
		} else {
			super.onClick(v);
			return;
		}
		startActivity(intent);
	}

	/**
	 * The intent of a module: its web page when url is set, else its screen, for the company and
	 * the user.
	 */
	private Intent moduleIntent(Class<?> screen, String title, String url) {
		Intent intent;
		if (TextUtils.isEmpty(url)) {
			intent = new Intent(this, screen);
			intent.putExtra("publicid", mComPublicid);
			intent.putExtra("userid", mUserId);
		} else {
			intent = new Intent(this, ProgressWebViewActivity.class);
			intent.putExtra("url", url);
		}
		intent.putExtra("title", title);
		return intent;
	}
}
