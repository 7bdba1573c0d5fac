/*
 * A form for entering one day's purchase, sale and stock figures, sent to the server through the
 * XML_Saleoa event. onCreate reads publicid and userid from the launching intent, binds the views
 * and registers a PostSlaeRunner built on the same map instance that onClick fills before each
 * pushEvent. The first save has no numid and sends action ADD. onEventRunEnd stores the returned
 * id in numid, so a later save sends EDIT with that id and closes the screen, and the detail
 * button can then open the item screen. The recipient picker reports back through onActivityResult
 * with request code 1212.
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
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.PostSlaeRunner;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

public class CompanyManager_Salenew_drugsActivity extends XBaseActivity implements View.OnClickListener{
	
	private String			userid; 			//个人id
	private String 			publicid; 			//公共id
	/**
	 * Handed to the runner once, at registration, so assigning a new value to this field later
	 * would not change what the registered runner holds.
	 */
	private String			type="1";
	
	private TextView			sale_sure,		//保存
								sale_chosdrugp,	//选择收件人
								drugsale_check; //详细信息
	private EditText			cgo,cout, //采购
								sgo,sout, //销售
								kgo,kout; //库存
	private EditText			drug_remark; //备注
	
	/**
	 * Never cleared, so a key such as vRECEIVEIDS or vREMARKS from an earlier save stays in the
	 * map when the next save leaves that field empty.
	 */
	private HashMap<String,String>		map = new HashMap<String, String>();
	/**
	 * Read once, when the activity object is constructed, and sent as vCREATORNAME on every save.
	 */
	private String						username = DXTApplication.getLocalUser().getName();
	private String						sale_chosdrugpid;     //收件人id
	/**
	 * Stays null until a save succeeds; it decides between ADD and EDIT and whether the detail
	 * button may open the item screen.
	 */
	private String						numid;//数据id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicid = getIntent().getStringExtra("publicid");
	    userid = getIntent().getStringExtra("userid");
	    
	    inView();
	    inDate();
	    // The runner is registered here, before any click can push XML_Saleoa.
	    mEventManager.registerEventRunner(DXTEventCode.XML_Saleoa, new PostSlaeRunner(map,type));
		addAndManageEventListener(DXTEventCode.XML_Saleoa);
	}
	
	private void inView() {
		sale_sure = (TextView) findViewById(R.id.sale_sure);
		sale_chosdrugp =  (TextView) findViewById(R.id.sale_chosdrugp);
		drugsale_check =  (TextView) findViewById(R.id.drugsale_check);
		
		cgo = (EditText) findViewById(R.id.cgo);
		cout = (EditText) findViewById(R.id.cout);
		sgo = (EditText) findViewById(R.id.sgo);
		sout = (EditText) findViewById(R.id.sout);
		kgo = (EditText) findViewById(R.id.kgo);
		kout = (EditText) findViewById(R.id.kout);
		drug_remark = (EditText) findViewById(R.id.drug_remark);
	}
	private void inDate() {
		sale_sure.setOnClickListener(this);
		sale_chosdrugp.setOnClickListener(this);
		drugsale_check.setOnClickListener(this);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanager__salenew_drugs;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_newsale;
	}
	
	
	public static void luanch(Activity activity, String publicid, String userid, int requestId) {
		Intent intent = new Intent(activity,CompanyManager_Salenew_drugsActivity.class);
		intent.putExtra("publicid", publicid);
		intent.putExtra("userid", userid);
		activity.startActivityForResult(intent, requestId);
	}

	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		if (ncode == DXTEventCode.XML_Saleoa) {
			if (event.isSuccess()) {
				// Return parameter 0 of a successful save is the record id, which all later EDIT
				// saves and the detail screen use.
				numid = (String)event.getReturnParamAtIndex(0);
				mToastManager.show("操作成功！");
			}else{
				// Every failure is shown as the "already generated today" message. The detail
				// button only loses focusability, and its click listener stays set, so with numid
				// still empty a click shows the save-first prompt.
				mToastManager.show("今日已生成报表！");
				drugsale_check.setFocusable(false);
				drugsale_check.setFocusableInTouchMode(false);
			}
		}
		// Runs for every finished event, whatever its code, so the progress dialog is dismissed
		// after any event this screen listens to.
		dismissXProgressDialog();
	}
	
	@Override
	public void onClick(View v) {
		
		if (v == drugsale_check) {
			if(TextUtils.isEmpty(numid)){
				mToastManager.show("请先保存！");
			}else{
				// Request code 77 is not handled in this activity's onActivityResult.
				CompangMannager_DrugsCommodityNewitemActivity.luanch(this, numid, 
						userid, publicid, 77);
			}
		}
		
		if (v == sale_chosdrugp) {
			//选择接收人
			String useid = userid;
			// Request code 1212 matches the case in onActivityResult that fills in the recipient
			// name and id.
			CompanyManagerTeamPeopleActivity.luanch(
					CompanyManager_Salenew_drugsActivity.this, publicid, useid, 1212, false, "接收人");
			
		}
		
		if (v == sale_sure) {
			
			//保存
			if(TextUtils.isEmpty(numid)){
				map.put("action", "ADD");
			}else{
				map.put("action", "EDIT");
				map.put("vID", numid);
			}
			//每次提交的信息
			map.put("vUSERID", publicid);		
			map.put("vCREATORID", userid);
			map.put("vCREATORNAME", username);
			if (!TextUtils.isEmpty(sale_chosdrugpid)) {
				map.put("vRECEIVEIDS", sale_chosdrugpid);
			}
			if (!TextUtils.isEmpty(sale_chosdrugp.getText().toString())) {
				map.put("vRECEIVENAMES", sale_chosdrugp.getText().toString());
			}
			// Each of the six number fields falls back to "0" when empty; for example, a blank cgo
			// sends vPURIN=0. Recipient and remark keys are written only when they have text.
			if (!TextUtils.isEmpty(cgo.getText().toString())) {
				map.put("vPURIN", cgo.getText().toString());
			}else {
				map.put("vPURIN", "0");
			}
			if (!TextUtils.isEmpty(cout.getText().toString())) {
				map.put("vPURRTN", cout.getText().toString());
			}else {
				map.put("vPURRTN", "0");
			}
			if (!TextUtils.isEmpty(sgo.getText().toString())) {
				map.put("vSALEOUT", sgo.getText().toString());
			}else {
				map.put("vSALEOUT", "0");
			}
			if (!TextUtils.isEmpty(sout.getText().toString())) {
				map.put("vSALERTN", sout.getText().toString());
			}else {
				map.put("vSALERTN", "0");
			}
			if (!TextUtils.isEmpty(kgo.getText().toString())) {
				map.put("vALLOT", kgo.getText().toString());
			}else {
				map.put("vALLOT", "0");
			}
			if (!TextUtils.isEmpty(kout.getText().toString())) {
				map.put("vCHECKS", kout.getText().toString());
			}else {
				map.put("vCHECKS", "0");
			}
			if (!TextUtils.isEmpty(drug_remark.getText().toString())) {
				map.put("vREMARKS", drug_remark.getText().toString());
			}
			map.put("vSTATE", "0");
			pushEvent(DXTEventCode.XML_Saleoa);
			// RESULT_OK is set right after the push, before the server answers. The screen closes
			// only on an edit, so after a first ADD the user stays here to wait for the id.
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			if(!TextUtils.isEmpty(numid)){
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1212:
				//选择接收人
				Bundle b1 = data.getExtras(); //data为B中回传的Intent
				// vSTAFFNAME is shown in the picker field, and vSTAFFID is kept as the recipient
				// id that the next save sends as vRECEIVEIDS.
				String cspeoname1 = b1.getString("vSTAFFNAME");
				sale_chosdrugp.setText(cspeoname1);
				sale_chosdrugpid = b1.getString("vSTAFFID");
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Drops the one listener that onCreate added for XML_Saleoa.
		removeEventListener(DXTEventCode.XML_Saleoa);
		super.onDestroy();
	}
}
