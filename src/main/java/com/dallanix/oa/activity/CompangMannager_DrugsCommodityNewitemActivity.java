/*
 * Creates a new drug commodity entry. On the confirm click, the input fields are read into a
 * request map and XML_Newdrugscommodityone is pushed through a PostDrugsCommodityRunner that was
 * given the same map in onCreate. numid, userid and publicid come from intent extras set by
 * luanch. The listener added in onCreate is removed in onDestroy.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.PostDrugsCommodityRunner;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

/*
 *经营品种里新增的activity
 */
public class CompangMannager_DrugsCommodityNewitemActivity extends XBaseActivity implements View.OnClickListener{
	
	private EditText drugsalename,cgo,cout,sgo,sout,kgo,kout,drug_remark;
	private TextView sale_sure;
	private String publicid;
	private String userid;
	/**
	 * Sent as vMID with each ADD request.
	 */
	private String numid;
	/**
	 * Filled in place on each click; the registered runner holds this same instance.
	 */
	private HashMap<String, String> map=new HashMap<String,String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		numid = getIntent().getStringExtra("numid");
		userid = getIntent().getStringExtra("userid");
		publicid = getIntent().getStringExtra("publicid");
		inView();
		// Registered before any click can push the event, since onClick only fills the map and
		// pushes.
		mEventManager.registerEventRunner(DXTEventCode.XML_Newdrugscommodityone, new PostDrugsCommodityRunner(map));
		addAndManageEventListener(DXTEventCode.XML_Newdrugscommodityone);
	}

	private void inView() {
		drugsalename = (EditText) findViewById(R.id.drugsalename);
		cgo = (EditText) findViewById(R.id.cgo);
		cout = (EditText) findViewById(R.id.cout);
		sgo = (EditText) findViewById(R.id.sgo);
		sout = (EditText) findViewById(R.id.sout);
		kgo = (EditText) findViewById(R.id.kgo);
		kout = (EditText) findViewById(R.id.kout);
		drug_remark = (EditText) findViewById(R.id.drug_remark);
		sale_sure = (TextView) findViewById(R.id.sale_sure);
		sale_sure.setOnClickListener(this);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_compangmannager__drugscommoditynewitem;
		ba.mAddBackButton = true;
		// Shares the title string resource with the edit screen.
		ba.mTitleTextStringId = R.string.commodity_salerev;
	}

	// 供其他activity启动本activity使用的方法
	public static void luanch(Activity activity,
			String numid,
			String userid,
			String publicid,
			int resultCode) {
		// resultCode is passed as the request code that the caller's onActivityResult will
		// receive.
		Intent intent = new Intent(activity,
				CompangMannager_DrugsCommodityNewitemActivity.class);
		intent.putExtra("numid", numid);
		intent.putExtra("userid", userid);
		intent.putExtra("publicid", publicid);
		activity.startActivityForResult(intent, resultCode);
	}
	@Override
	public void onClick(View v) {
		if(v == sale_sure){
			// Unlike the edit screen, ADD sends no vID, and vMID comes from numid.
			map.put("action", "ADD");
			map.put("vMID", numid);
			map.put("vUSERID", publicid);
			// Empty count fields become "0"; for example, leaving kout empty sends vCHECKS "0".
			if(TextUtils.isEmpty(cgo.getText().toString())){
				map.put("vPURIN", "0");
			}else{
				map.put("vPURIN", cgo.getText().toString());
			}
			if(TextUtils.isEmpty(cout.getText().toString())){
				map.put("vPURRTN", "0");
			}else{
				map.put("vPURRTN", cout.getText().toString());
			}
			if(TextUtils.isEmpty(sgo.getText().toString())){
				map.put("vSALEOUT", "0");
			}else{
				map.put("vSALEOUT", sgo.getText().toString());
			}
			if(TextUtils.isEmpty(sout.getText().toString())){
				map.put("vSALERTN", "0");
			}else{
				map.put("vSALERTN", sout.getText().toString());
			}
			if(TextUtils.isEmpty(kgo.getText().toString())){
				map.put("vALLOT", "0");
			}else{
				map.put("vALLOT", kgo.getText().toString());
			}
			if(TextUtils.isEmpty(kout.getText().toString())){
				map.put("vCHECKS", "0");
			}else{
				map.put("vCHECKS", kout.getText().toString());
			}
			// Removing the key when the field is empty keeps a remark typed on an earlier,
			// rejected click from being sent.
			if(!TextUtils.isEmpty(drug_remark.getText().toString())){
				map.put("vREMARKS", drug_remark.getText().toString());
			}else{
				map.remove("vREMARKS");
			}
			// An empty name only shows a toast: the map keeps the values just written and the
			// screen stays open.
			if(TextUtils.isEmpty(drugsalename.getText().toString())){
				mToastManager.show("请输入品名！");
			}else{
				map.put("vPROD", drugsalename.getText().toString());
				pushEvent(DXTEventCode.XML_Newdrugscommodityone);
				Intent it=new Intent();
				// The screen closes right after pushing, without waiting
				// for the request's outcome.
				setResult(RESULT_OK,it);
				finish();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Matches addAndManageEventListener in onCreate.
		removeEventListener(DXTEventCode.XML_Newdrugscommodityone);
		super.onDestroy();
	}

	
}
