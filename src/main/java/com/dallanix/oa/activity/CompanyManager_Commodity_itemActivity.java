/*
 * Shows and edits one commodity entry received as a serializable extra: the product name,
 * quantity, unit price, a computed total and remarks. In state "0" the fields stay editable,
 * tapping the name opens a product chooser under request 75, and the title button submits. In
 * other states the fields are made unfocusable and the title button has no click listener. Two
 * text watchers recompute the total whenever the quantity or the price changes. Submitting fills
 * `map`, the same object given to `PostCommodityRunner` in `onCreate`, then pushes the event and
 * finishes with `RESULT_OK`.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.PostCommodityRunner;
import com.garbenor.dianxuntong.modle.Commodity;
import com.garbenor.im.ui.XBaseActivity;

import java.math.BigDecimal;
import java.util.HashMap;

public class CompanyManager_Commodity_itemActivity extends 
XBaseActivity implements View.OnClickListener{
	private TextView contactsname;
	private EditText sale_num;
	private EditText sale_onemoeny;
	private TextView sale_allmoney;
	private EditText sale_remark;
	private Commodity commodity;
	private String userid;
	private String publicid;
	private String mid;
	private String state;
	private View tv;
	/**
	 * The price watcher caps the price at `MAX_MARK`; its check runs only while neither bound is
	 * -1, and nothing here changes either value.
	 */
	private int MIN_MARK=0; 
	private int MAX_MARK=999; 
	/**
	 * Passed to the runner at registration and filled only in `onClick`, just before the event is
	 * pushed.
	 */
	private HashMap<String, String> map=new HashMap<String, String>();
	/**
	 * Set only by a chooser result; while it is empty, the original `prodid` is sent instead.
	 */
	private String commodityid;
	private String id;
	private String prodid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extras must hold a "commodity" entry; `luanch` always puts one.
		commodity=(Commodity) getIntent().getExtras().getSerializable("commodity");
		prodid=commodity.getProdid();
		userid=getIntent().getStringExtra("userid");
		publicid=getIntent().getStringExtra("publicid");
		state=getIntent().getStringExtra("state");
		id=commodity.getId();
		mid=commodity.getMid();
		inView();
		inData();
		if("0".equals(state)){
			 tv= addTextButtonInTitleRight(R.string.oa_sure);
			 tv.setOnClickListener(this);
		}else{
			// Outside state "0" the button is added without a listener, so it does nothing when
			// tapped.
			tv= addTextButtonInTitleRight(R.string.commit_resulted);
		}
		mEventManager.registerEventRunner(DXTEventCode.XML_Newcommodityone, new PostCommodityRunner(map));
		addAndManageEventListener(DXTEventCode.XML_Newcommodityone);
		
	}
	private void inView() {
		contactsname = (TextView) findViewById(R.id.sale_contactsname);
		sale_num=(EditText) findViewById(R.id.sale_num);
		sale_onemoeny=(EditText)findViewById(R.id.sale_onemoeny);
		sale_allmoney=(TextView)findViewById(R.id.sale_allmoney);
		sale_remark=(EditText) findViewById(R.id.sale_remark);
	}
	private void inData() {
		contactsname.setText(commodity.getProdname());
		if("0".equals(state)){
			contactsname.setOnClickListener(this);
		}else{
			sale_num.setFocusable(false);
			sale_num.setFocusableInTouchMode(false);
			sale_onemoeny.setFocusable(false);
			sale_onemoeny.setFocusableInTouchMode(false);
			sale_remark.setFocusable(false);
			sale_remark.setFocusableInTouchMode(false);
		}
		
		// These `setText` calls run before the watchers are attached, so they do not fire them;
		// the first total is computed just below.
		sale_num.setText(commodity.getQty());
		sale_onemoeny.setText(commodity.getPrice());
		String sale1=sale_num.getText().toString();
		String sale2=sale_onemoeny.getText().toString();
		double numValue=Double.parseDouble(sale1);
		double priceValue=Double.parseDouble(sale2);
		// The first total is the plain product, without rounding; for example, quantity 3 and
		// price 2.5 show "7.5".
		sale_allmoney.setText(""+priceValue*numValue);
		sale_remark.setText(commodity.getRemarks());
			
		sale_onemoeny.addTextChangedListener(new TextWatcher() {
			boolean	delPoint=false;

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		 }
		
		 @Override public void onTextChanged(CharSequence s, int start,	int before, int count) {
		
		 String sys=s.toString();
		 // more than one decimal point entered
		 if(sys.length() - sys.replace(".", "").length() > 1){
			 mToastManager.show("请输入数字");
			  // This flag carries the result from `onTextChanged` to `afterTextChanged`, where the
			  // text may be edited.
			  delPoint=true;
		  }else{
		   delPoint=false;
		  }
		
		 }
		
		 @Override public void afterTextChanged(Editable s) {
		
		 if(delPoint){
		  // Deletes the character just before the cursor, which is the second point just typed;
		  // "1.2." becomes "1.2". That edit fires the watcher again, this time with one point.
		  int  x=sale_onemoeny.getSelectionEnd();
		  s.delete(x-1, x);
		 }
		
		 if((s!=null)&&!s.equals("")&&(MIN_MARK!=-1)&&(MAX_MARK!=-1)){
			 double markVal=0;
			     try{
			    	 String sr=sale_onemoeny.getText().toString();
			    	 if (TextUtils.isEmpty(sr)) {
			    		 sr = "0";
					}
			     markVal=Double.parseDouble(sr);
			     String sale1=sale_num.getText().toString();
			     if (TextUtils.isEmpty(sale1)) {
			    	 sale1 = "0";
					}
			     double numValue=Double.parseDouble(sale1);
			     String sale2=sale_onemoeny.getText().toString();
			     if (TextUtils.isEmpty(sale2)) {
			    	 sale2 = "0";
					}
			     double priceValue=Double.parseDouble(sale2);
			     // rounds to two decimal places by truncating after adding 0.005
			     double valeu=priceValue*numValue+0.005;
			     // For example, quantity 2 at price 1.238 gives 2.476, plus 0.005 is 2.481, cut to
			     // "2.48"; at 1.237 the result is 2.479, cut to "2.47".
			     String valeu_s=BigDecimal.valueOf(valeu).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
			     valeu_s=valeu_s.substring(0, valeu_s.lastIndexOf(".")+3);
			     sale_allmoney.setText(valeu_s);
			     
			     }
			     catch(NumberFormatException e){
			    	 // On a parse failure the total keeps its previous text, and `markVal` of 0
			    	 // skips the cap below.
			    	 markVal=0;
			     }
			     // Resetting the text to 999 fires this watcher again, which recomputes the total
			     // with 999.
			     if(markVal>MAX_MARK){
			     Toast.makeText(getBaseContext(), "不能超过999",Toast.LENGTH_SHORT).show();
			     sale_onemoeny.setText(MAX_MARK+"");
			     }
			   }
		 }
		});
		sale_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String sale1=sale_num.getText().toString();
				String sale2=sale_onemoeny.getText().toString();
				// A lone "." is treated as 0, because `parseDouble` rejects it.
				if (TextUtils.isEmpty(sale1) || ".".equals(sale1)) {
					sale1 ="0";
				}
				double numValue=Double.parseDouble(sale1);
				if (TextUtils.isEmpty(sale2) || ".".equals(sale2)) {
					sale2 ="0";
				}
				double priceValue=Double.parseDouble(sale2);
				double valeu=priceValue*numValue+0.005;
				String valeu_s=BigDecimal.valueOf(valeu).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
				valeu_s=valeu_s.substring(0, valeu_s.lastIndexOf(".")+3);
				sale_allmoney.setText(valeu_s);
			}
		});
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mActivityLayoutId=R.layout.activity_companymanager__commodity_item;	
		attribute.mAddBackButton=true;
		attribute.mTitleTextStringId=R.string.commodity_salerev;
	}
	/**
	 * The int parameter becomes the request code of `startActivityForResult`; the list screen
	 * passes 76.
	 */
	public static void luanch(Activity activity,Commodity commodity,String userid,String publicid,int resultCode,String state){
		Intent intent=new Intent(activity, CompanyManager_Commodity_itemActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("commodity", commodity);
		intent.putExtras(bundle);
		intent.putExtra("userid", userid);
		intent.putExtra("publicid", publicid);
		intent.putExtra("state", state);
		activity.startActivityForResult(intent, resultCode);
	}
	@Override
	public void onClick(View v) {
		// The product name gets this listener only in state "0".
		if (v==contactsname) {
			CompanyManna_choseDrugsActivity.luanch(CompanyManager_Commodity_itemActivity.this, 75, userid, publicid);
		}
		if (v==tv) {
			super.onTitleRightButtonClicked(v);
			map.put("action", "EDIT");
			map.put("vID", id);
			map.put("vMID", mid);
			map.put("vUSERID", publicid);
			if (TextUtils.isEmpty(commodityid)) {
				// A product chosen in the chooser replaces the original product id.
				map.put("vPRODID", prodid);
			}else{
				map.put("vPRODID", commodityid);
			}
			map.put("vPRODNAME", contactsname.getText().toString());
			map.put("vQTY", sale_num.getText().toString());
			map.put("vPRICE", sale_onemoeny.getText().toString());
			// Values are sent as the displayed text; the total is the rounded string from a
			// watcher, or the unrounded first total if nothing was edited.
			map.put("vAMT", sale_allmoney.getText().toString());
			map.put("vREMARKS", sale_remark.getText().toString());
			pushEvent(DXTEventCode.XML_Newcommodityone);
			// Finishes straight after pushing; RESULT_OK makes the list screen reload through
			// request 76.
			Intent intent=new Intent();
			setResult(RESULT_OK, intent);
			finish();
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled choice keeps the current product.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 75:
				// The chooser returns the name and id as "vCLIENTNAME" and "vCLIENTID"; these
				// become the shown product name and the id sent on submit.
				Bundle extras=data.getExtras();
				String cspeoname=extras.getString("vCLIENTNAME");
				contactsname.setText(cspeoname);
				commodityid=extras.getString("vCLIENTID");
				break;

			default:
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Removes the listener added in `onCreate` before the base class tears down.
		removeEventListener(DXTEventCode.XML_Newcommodityone);
		super.onDestroy();
	}

}
