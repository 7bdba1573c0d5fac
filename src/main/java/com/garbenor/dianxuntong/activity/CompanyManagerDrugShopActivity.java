/*
 * Opens a drug store's OA home: the parent supplies the modules, and the layout set in
 * onInitAttribute adds a sales-record entry labelled from the "titles" extra. onCreate reads that
 * extra after super.onCreate. onClick passes every view except the record image to the parent. The
 * record image opens a web page at the Titles' sales url, or the native sales screen when no url
 * is given.
 */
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
import com.dallanix.oa.activity.CompanyManger_DrugSalesActivity;

/**
 * The OA home of a drug store's account (Titles.getPubType() "3"): the modules of
 * CompanyManagerOutActivity and the store's daily sales reports (a web page when the Titles give
 * its url).
 */
public class CompanyManagerDrugShopActivity extends CompanyManagerOutActivity {

	private View mViewRecord;

	private Titles mTitles;

	public static void launch(Activity act, String id, String name,
			int publicType, String publicid, Titles titles) {
		launch(act, CompanyManagerDrugShopActivity.class, id, name, publicType, publicid, titles);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitles = (Titles) getIntent().getSerializableExtra("titles");
		// With no Titles, or an empty sale-record name, the label keeps the text from the layout.
		if (mTitles != null && !TextUtils.isEmpty(mTitles.getSaleRecord())) {
			((TextView) findViewById(R.id.tv_name_record)).setText(mTitles.getSaleRecord());
		}
		mViewRecord = findViewById(R.id.imgv_record);
		mViewRecord.setOnClickListener(this);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanagerdrugshop;
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view go to the parent's handler, so the parent's modules keep
		// working.
		if (v != mViewRecord) {
			super.onClick(v);
			return;
		}
		Intent intent;
		// An empty or null url picks the native screen, which gets this screen's "com_publicid"
		// extra as publicid and its "userId" extra as userid.
		if (TextUtils.isEmpty(mTitles.getSaleRecordUrl())) {
			intent = new Intent(this, CompanyManger_DrugSalesActivity.class);
			intent.putExtra("publicid", getIntent().getStringExtra("com_publicid"));
			intent.putExtra("userid", getIntent().getStringExtra("userId"));
		} else {
			intent = new Intent(this, ProgressWebViewActivity.class);
			intent.putExtra("url", mTitles.getSaleRecordUrl());
		}
		// Both targets receive the same title extra, so the next screen shows the entry's name.
		intent.putExtra("title", mTitles.getSaleRecord());
		startActivity(intent);
	}
}
