/*
 * Shows one drug-sale report received as a serialized DrugSale and lets the user edit and submit
 * it through the XML_Saleoa event. onCreate reads the intent extras, binds the views in inView,
 * fills them in inDate and registers a PostSlaeRunner built on the map field. The title-right
 * button and the sale_sure view each fill that same map from the form and push the event; the
 * title button sends vSTATE "1" and sale_sure sends "0". Picking a receiver goes through request
 * 1212 and onActivityResult, and onEventRunEnd shows a toast when the event succeeds.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.PostSlaeRunner;
import com.garbenor.dianxuntong.modle.DrugSale;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

public class CompanyManager_DrugSaleReviseActivity extends XBaseActivity implements View.OnClickListener {
	private EditText cgo;
	private EditText cout;
	private EditText sgo;
	private EditText sout;
	private EditText kgo;
	private EditText kout;
	private TextView drugsaleget_peo;
	private TextView drugsalecre_peo;
	private TextView drugsale_check;
	private TextView sale_sure;
	private LinearLayout drugsaleget_peoclick;
	private DrugSale drugsresv;
	private String publicid;
	private String userid;
	private String numid;
	private EditText drug_remark;
	private String drugsaleget_peoid; //接收人id
	/**
	 * Request parameters for PostSlaeRunner. The same instance is handed to the runner in onCreate
	 * and is filled only in the click handlers. It is never cleared, so a conditional key such as
	 * vRECEIVEIDS or vREMARKS keeps its value from an earlier submission if the field is left
	 * empty later.
	 */
	private HashMap<String,String> map = new HashMap<String,String>();
	private String state;
	private String num;
	/**
	 * Read when the object is built, before onCreate runs, and sent as vCREATORNAME on every
	 * submission.
	 */
	private String username= DXTApplication.getLocalUser().getName();
	/**
	 * Passed unchanged to the PostSlaeRunner constructor.
	 */
	private String type="1";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // luanch puts the DrugSale into a Bundle through putExtras, so the activity has to be
        // started through luanch or with the same extras for getSerializable to find it.
        Bundle bundle = this.getIntent().getExtras();
    	publicid=this.getIntent().getStringExtra("publicid");
    	userid=this.getIntent().getStringExtra("userid");
    	drugsresv=(DrugSale) bundle.getSerializable("drugsresv");
    	numid=drugsresv.getId();
    	state=drugsresv.getState();
    	// Keeps the billcode segment after the first underscore, for example "XS_0012_A" gives
    	// "0012". A billcode with no underscore makes index 1 throw.
    	num=drugsresv.getBillcode().split("_")[1];
    	// Only state "0" gets a submit button, the same condition inDate uses to leave the fields
    	// editable.
    	if("0".equals(drugsresv.getState())){
			addTextButtonInTitleRight(R.string.tijiao);
		}
        // inView has to come first because inDate writes into the views it looks up.
        inView();
        inDate();
        
        mEventManager.registerEventRunner(DXTEventCode.XML_Saleoa, new PostSlaeRunner(map,type));
		addAndManageEventListener(DXTEventCode.XML_Saleoa);
    }
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		// Builds the EDIT request from the form. Receiver id, receiver name and remarks are sent
		// only when non-empty, and the six quantity fields default to "0". The text is not checked
		// to be numeric, so "12" is sent as "12" and an empty field as "0".
		map.put("action","EDIT");
		map.put("vID", numid);
		map.put("vUSERID", publicid);
		map.put("vCREATORID",userid);
		map.put("vCREATORNAME", username);
		// drugsaleget_peoid is set only by onActivityResult after a pick under request 1212. Until
		// then it is null and the key is left out.
		if(!TextUtils.isEmpty(drugsaleget_peoid)){
   			map.put("vRECEIVEIDS", drugsaleget_peoid);
   		}
		if(!TextUtils.isEmpty(drugsaleget_peo.getText().toString())){
   			map.put("vRECEIVENAMES", drugsaleget_peo.getText().toString());
   		}
		if(!TextUtils.isEmpty(cgo.getText().toString())){
   			map.put("vPURIN", cgo.getText().toString());
   		}else{
   			map.put("vPURIN", "0");
   		}
		if(!TextUtils.isEmpty(cout.getText().toString())){
   			map.put("vPURRTN", cout.getText().toString());
   		}else{
   			map.put("vPURRTN", "0");
   		}
		if(!TextUtils.isEmpty(sgo.getText().toString())){
   			map.put("vSALEOUT", sgo.getText().toString());
   		}else{
   			map.put("vSALEOUT", "0");
   		}
		if(!TextUtils.isEmpty(sout.getText().toString())){
   			map.put("vSALERTN", sout.getText().toString());
   		}else{
   			map.put("vSALERTN", "0");
   		}
		if(!TextUtils.isEmpty(kgo.getText().toString())){
   			map.put("vALLOT", kgo.getText().toString());
   		}else{
   			map.put("vALLOT", "0");
   		}
		if(!TextUtils.isEmpty(kout.getText().toString())){
   			map.put("vCHECKS", kout.getText().toString());
   		}else{
   			map.put("vCHECKS", "0");
   		}
		if(!TextUtils.isEmpty(drug_remark.getText().toString())){
   			map.put("vREMARKS", drug_remark.getText().toString());
   		}
		
		// The only difference from the sale_sure path in onClick, which sends "0".
		map.put("vSTATE", "1");
		pushEvent(DXTEventCode.XML_Saleoa);
		// RESULT_OK is set no matter how the event ends, because nothing here waits for or checks
		// its outcome.
		Intent intent=new Intent();
		setResult(RESULT_OK, intent);
		// With an empty report id the screen stays open after submitting.
		if(!TextUtils.isEmpty(numid)){
			finish();
		}
	}

	private void inView() {
		drugsaleget_peoclick=(LinearLayout) findViewById(R.id.drugsaleget_peoclick);
		drugsaleget_peo=(TextView) findViewById(R.id.drugsaleget_peo);
		drugsalecre_peo=(TextView) findViewById(R.id.drugsalecre_peo);
		drugsale_check=(TextView) findViewById(R.id.drugsale_check);
		sale_sure=(TextView) this.findViewById(R.id.sale_sure);
		
		cgo = (EditText) this.findViewById(R.id.cgo); 
		cout = (EditText) this.findViewById(R.id.cout); 
		sgo = (EditText) this.findViewById(R.id.sgo); 
		sout = (EditText) this.findViewById(R.id.sout); 
		kgo = (EditText) this.findViewById(R.id.kgo); 
		kout = (EditText) this.findViewById(R.id.kout); 
		drug_remark=(EditText) this.findViewById(R.id.drug_remark);
	
	}
	/**
	 * Copies the DrugSale values into the views. Only state "0" wires the submit view and the
	 * receiver picker. Any other state makes the inputs unfocusable and hides sale_sure.
	 */
	private void inDate() {
		
		drugsaleget_peo.setText(drugsresv.getReceivenames());
		drugsalecre_peo.setText(drugsresv.getCreatorname());
		cgo.setText(drugsresv.getPurin());
		cout.setText(drugsresv.getPurrtn());
		sgo.setText(drugsresv.getSaleout());
		sout.setText(drugsresv.getSalertn());
		kgo.setText(drugsresv.getAllot());
		kout.setText(drugsresv.getChecks());
		drug_remark.setText(drugsresv.getRemarks());
		
		if("0".equals(drugsresv.getState())){
			sale_sure.setOnClickListener(this);
			drugsaleget_peoclick.setOnClickListener(this);
		}else{
			// 0可以修改，1不能修改
			drugsaleget_peoclick.setFocusable(false);
			drugsaleget_peoclick.setFocusableInTouchMode(false);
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
			// INVISIBLE keeps the layout space that GONE would release.
			sale_sure.setVisibility(View.INVISIBLE);
		}
		
		// Outside the state check, so the commodity list can be opened in any state.
		drugsale_check.setOnClickListener(this);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		if(ncode==DXTEventCode.XML_Saleoa){
			if(event.isSuccess()){
				mToastManager.show("操作成功！");
			}
		}
		dismissXProgressDialog();
	}
	
	/**
	 * The DrugSale goes in a Bundle and the two ids go in as plain string extras, which is exactly
	 * how onCreate reads them back. requestId returns to the caller's onActivityResult.
	 */
	public static void luanch(Activity activity, DrugSale drugsresv, int requestId,String publicid,String userid) {
		Intent intent = new Intent(activity, CompanyManager_DrugSaleReviseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("drugsresv", drugsresv); 
		intent.putExtras(bundle);
		intent.putExtra("publicid", publicid);
		intent.putExtra("userid", userid);
		activity.startActivityForResult(intent, requestId);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId=R.layout.activity_companymanager__drug_salerevise;
		ba.mAddBackButton=true;
		ba.mTitleTextStringId=R.string.tab_salerev;
	}

	@Override
	public void onClick(View v) {
		if(v==sale_sure){
			map.put("action","EDIT");
			map.put("vID", numid);
			map.put("vUSERID", publicid);
			map.put("vCREATORID",userid);
			map.put("vCREATORNAME", username);
			if(!TextUtils.isEmpty(drugsaleget_peoid)){
	   			map.put("vRECEIVEIDS", drugsaleget_peoid);
	   		}
			if(!TextUtils.isEmpty(drugsaleget_peo.getText().toString())){
	   			map.put("vRECEIVENAMES", drugsaleget_peo.getText().toString());
	   		}
			if(!TextUtils.isEmpty(cgo.getText().toString())){
	   			map.put("vPURIN", cgo.getText().toString());
	   		}else{
	   			map.put("vPURIN", "0");
	   		}
			if(!TextUtils.isEmpty(cout.getText().toString())){
	   			map.put("vPURRTN", cout.getText().toString());
	   		}else{
	   			map.put("vPURRTN", "0");
	   		}
			if(!TextUtils.isEmpty(sgo.getText().toString())){
	   			map.put("vSALEOUT", sgo.getText().toString());
	   		}else{
	   			map.put("vSALEOUT", "0");
	   		}
			if(!TextUtils.isEmpty(sout.getText().toString())){
	   			map.put("vSALERTN", sout.getText().toString());
	   		}else{
	   			map.put("vSALERTN", "0");
	   		}
			if(!TextUtils.isEmpty(kgo.getText().toString())){
	   			map.put("vALLOT", kgo.getText().toString());
	   		}else{
	   			map.put("vALLOT", "0");
	   		}
			if(!TextUtils.isEmpty(kout.getText().toString())){
	   			map.put("vCHECKS", kout.getText().toString());
	   		}else{
	   			map.put("vCHECKS", "0");
	   		}
			if(!TextUtils.isEmpty(drug_remark.getText().toString())){
	   			map.put("vREMARKS", drug_remark.getText().toString());
	   		}
			
			map.put("vSTATE", "0");
			pushEvent(DXTEventCode.XML_Saleoa);
			Intent intent=new Intent();
			setResult(RESULT_OK, intent);
			if(!TextUtils.isEmpty(numid)){
				finish();
			}
		}if(v==drugsale_check){
			// Passes the billcode segment, report id and state to the commodity list.
			// onActivityResult here does not handle request 78, so that result is ignored.
			CompanyManager_DrugschosedurgsActivity.luanch(this,num,publicid,userid,numid,state,78);
		}if(v==drugsaleget_peoclick){
			// Request 1212 is the one onActivityResult reads the chosen staff name and id from.
			CompanyManagerTeamPeopleActivity.luanch(this, publicid, userid,1212,false,"接收人");
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped, and for request 1212 the picker's extras must
		// carry vSTAFFNAME and vSTAFFID.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 1212:
				Bundle b1=data.getExtras();
				String cspeoname1 = b1.getString("vSTAFFNAME");
				drugsaleget_peo.setText(cspeoname1);
				drugsaleget_peoid=b1.getString("vSTAFFID");
				break;
			default:
				break;
			}
            
	    }
	};
	
	 @Override
	protected void onDestroy() {
		 // The listener is removed before the base teardown, so events that finish later no longer
		 // reach onEventRunEnd here.
		 removeEventListener(DXTEventCode.XML_Saleoa);
		super.onDestroy();
	}
}
