/*
 * Edits one stored drug commodity entry. The commodity passed in by luanch fills eight input
 * fields. When the state extra is "0", the confirm button gathers the inputs into a request map
 * and pushes XML_Newdrugscommodityone; for any other state the form is shown read-only. The map
 * handed to PostDrugsCommodityRunner in onCreate is the same instance that onClick fills, so it
 * must be complete before pushEvent. The event listener is added in onCreate and removed in
 * onDestroy.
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
import com.garbenor.dianxuntong.modle.DrugsCommodity;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

/*
 *经营品种里修改的activity
 */
public class CompangManager_DrugsCommodityitemReviseActivity extends XBaseActivity implements View.OnClickListener{
	
	private EditText drugsalename,cgo,cout,sgo,sout,kgo,kout,drug_remark;
	private TextView sale_sure;
	private String publicid;
	private String userid;
	private String mid;
	private String id;
	private DrugsCommodity commodity;
	/**
	 * Reused across clicks: a key written by one click stays until it is overwritten or removed,
	 * which is why the remark key is removed explicitly when the field is empty.
	 */
	private HashMap<String, String> map=new HashMap<String,String>();
	/**
	 * Only "0" makes the form editable; any other value, including null, locks it.
	 */
	private String state;
	private String prodid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the extras bundle with a non-null commodity, as luanch supplies, because id and
		// mid are read from it on the next lines.
		commodity = (DrugsCommodity) (getIntent().getExtras().getSerializable("commodity"));
		userid = getIntent().getStringExtra("userid");
		publicid = getIntent().getStringExtra("publicid");
		state = getIntent().getStringExtra("state");
		id = commodity.getId();
		mid = commodity.getMid();
		inView();
		inDate();
		// The runner is built around the field map and registered before any click can push the
		// event.
		mEventManager.registerEventRunner(DXTEventCode.XML_Newdrugscommodityone, new PostDrugsCommodityRunner(map));
		addAndManageEventListener(DXTEventCode.XML_Newdrugscommodityone);
	}
	
	private void inDate() {
		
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
		
		drugsalename.setText(commodity.getProd());
		drug_remark.setText(commodity.getRemarks());
		cgo.setText(commodity.getPurin());
		cout.setText(commodity.getPurrtn());
		sgo.setText(commodity.getSaleout());
		sout.setText(commodity.getSalertn());
		kgo.setText(commodity.getAllot());
		kout.setText(commodity.getChecks());
		// Because the check is written as "0".equals(state), a missing state extra yields the
		// read-only form instead of throwing.
		if("0".equals(state)){
			sale_sure.setOnClickListener(this);
		}else{
			// read-only: hide the confirm button and lock all inputs
			sale_sure.setVisibility(View.INVISIBLE);
			drugsalename.setFocusable(false);
			drugsalename.setFocusableInTouchMode(false);
			cgo.setFocusable(false);
			cgo.setFocusableInTouchMode(false);
			cout.setFocusable(false);
			cout.setFocusableInTouchMode(false);
			sgo.setFocusable(false);
			sgo.setFocusableInTouchMode(false);
			sout.setFocusable(false);
			sout.setFocusableInTouchMode(false);
			kgo.setFocusable(false);
			kgo.setFocusableInTouchMode(false);
			kout.setFocusable(false);
			kout.setFocusableInTouchMode(false);
			drug_remark.setFocusable(false);
			drug_remark.setFocusableInTouchMode(false);
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_compangmanager__drugscommodityitem;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.commodity_salerev;
	}

	@Override
	public void onClick(View v) {
		if(v == sale_sure){
			if(v == sale_sure){
				// EDIT targets the existing record through the commodity's vMID and vID, and
				// vUSERID takes publicid.
				map.put("action", "EDIT");
				map.put("vMID", mid);
				map.put("vID", id);
				map.put("vUSERID", publicid);
				// Each empty count field is sent as "0": an empty cgo gives vPURIN "0", while "12"
				// is sent as "12" unchanged.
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
				if(!TextUtils.isEmpty(drug_remark.getText().toString())){
					map.put("vREMARKS", drug_remark.getText().toString());					
				}else{
					map.remove("vREMARKS");
				}
				// The name is checked last, after the map is filled. If the name is empty, a toast
				// is shown, nothing is pushed and the screen stays open for another try.
				if(TextUtils.isEmpty(drugsalename.getText().toString())){
					mToastManager.show("请输入品名！");
				}else{
					map.put("vPROD", drugsalename.getText().toString());
					// Pushed only after vPROD is set, so the shared map holds every key before the
					// event goes out.
					pushEvent(DXTEventCode.XML_Newdrugscommodityone);
					Intent it=new Intent();
					// The result is set and the screen closed right
					// after pushing, without waiting for the request's outcome.
					setResult(RESULT_OK,it);
					finish();
					
				}
			}
		}
	}

	// 供其他activity启动本activity使用的方法
	public static void luanch(Activity activity,
			DrugsCommodity Commodity,
			String userid,
			String publicid,
			int resultCode,
			String state) {
		// The caller's resultCode is used as the request code, so the caller's onActivityResult
		// sees that same number. userid, publicid and state travel as string extras, and the
		// commodity travels as a Serializable in the bundle.
		Intent intent = new Intent(activity,
				CompangManager_DrugsCommodityitemReviseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("commodity", Commodity);
		intent.putExtras(bundle);
		intent.putExtra("userid", userid);
		intent.putExtra("publicid", publicid);
		intent.putExtra("state", state);
		activity.startActivityForResult(intent, resultCode);
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the listener added in onCreate.
		removeEventListener(DXTEventCode.XML_Newdrugscommodityone);
		super.onDestroy();
	}

}
