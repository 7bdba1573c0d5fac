/*
 * Lets the user enter one commodity sale line and returns its total to the screen that launched
 * it. The user picks a commodity through CompanyManna_choseDrugsActivity and types a quantity and
 * a unit price, and text watchers recompute the total as either field changes. The map field is
 * handed to PostCommodityRunner in onCreate. On confirm it is filled with the form values, the
 * XML_Newcommodityone event is pushed, the total is set as the result under "AMT", and the screen
 * finishes. onCreate must bind the views in inView before inData reads them.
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
import com.garbenor.im.ui.XBaseActivity;

import java.math.BigDecimal;
import java.util.HashMap;

public class CompangManager_CommodityNewitemActivity extends XBaseActivity implements
		View.OnClickListener {

	private TextView sale_allmoney ,contactsname;
	private EditText sale_num ,sale_onemoeny ,sale_remark;
	/**
	 * commodityid stays null until a commodity is picked in onActivityResult, and it is sent as
	 * vPRODID.
	 */
	private String numid ,userid ,publicid,commodityid ,amt;
	/** The minimum value */
    private int MIN_MARK = 0;
    /** The maximum value */
    private int MAX_MARK = 999;
    /**
     * The same instance is registered with PostCommodityRunner in onCreate and filled in
     * onTitleRightButtonClicked before the event is pushed.
     */
    private  HashMap<String, String> map = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These extras are written by luanch, and any of them is null if the caller omitted it.
		numid = getIntent().getStringExtra("numid");
		userid = getIntent().getStringExtra("userid");
		publicid = getIntent().getStringExtra("publicid");
		inView();
		inData();
		addTextButtonInTitleRight(R.string.oa_sure);
		// The runner is registered before the listener is added, so the event pushed on confirm
		// has a handler.
		mEventManager.registerEventRunner(DXTEventCode.XML_Newcommodityone, new PostCommodityRunner(map));
		addAndManageEventListener(DXTEventCode.XML_Newcommodityone);
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The map is filled before validation, so the keys are present even when a toast rejects
		// the input.
		map.put("action", "ADD");
		map.put("vMID", numid);
		map.put("vUSERID", publicid);
		map.put("vPRODID", commodityid);
		map.put("vPRODNAME", contactsname.getText().toString());
		map.put("vQTY", sale_num.getText().toString());
		map.put("vPRICE", sale_onemoeny.getText().toString());
		map.put("vAMT", sale_allmoney.getText().toString());
		map.put("vREMARKS", sale_remark.getText().toString());
		// The checks run in order (commodity, then quantity, then price), and only the first
		// missing value is reported.
		if (TextUtils.isEmpty(contactsname.getText().toString())) {
			mToastManager.show("请选择商品");
		} else if (TextUtils.isEmpty(sale_num.getText().toString())) {
			mToastManager.show("请输入数量");
		} else if (TextUtils.isEmpty(sale_onemoeny.getText().toString())) {
			mToastManager.show("请输入单价");
		} else {
			// The event is pushed before the result is set and the activity finishes, so the
			// result is delivered without waiting on the post.
			pushEvent(DXTEventCode.XML_Newcommodityone);  
			
			Intent it = new Intent();
			amt = sale_allmoney.getText().toString();
			Bundle bundle = new Bundle();
			bundle.putString("AMT", amt);
			it.putExtras(bundle);
			setResult(RESULT_OK,it);
			CompangManager_CommodityNewitemActivity.this.finish();
		}
	}
	private void inView() {
		contactsname = (TextView) findViewById(R.id.sale_contactsname);
		sale_num = (EditText) findViewById(R.id.sale_num);
		sale_onemoeny = (EditText) findViewById(R.id.sale_onemoeny);
		sale_allmoney = (TextView) findViewById(R.id.sale_allmoney);
		sale_remark = (EditText) findViewById(R.id.sale_remark);
		// Watches the unit price: it rejects a second decimal point, recomputes the total, and
		// caps the price at MAX_MARK.
		sale_onemoeny.addTextChangedListener(new TextWatcher() {
			
			boolean delPoint = false;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 String input = s.toString();
		         // Counts dots by comparing lengths with and without them. For "1.2." the count is
		         // 2, so delPoint is set for afterTextChanged.
		         if (input.length() - input.replace(".", "").length() > 1)
		         {
		        	 mToastManager.show("请输入数字");
		             delPoint = true;
		         }
		         else
		         {
		             delPoint = false;
		         }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (delPoint)
	            {
	                int selectionEnd = sale_onemoeny.getSelectionEnd();
	                // Removes the character just before the cursor, which is the second dot that
	                // was just typed.
	                s.delete(selectionEnd - 1, selectionEnd);
	            }
				if (s != null) {
	                if(!s.equals("") && MIN_MARK != -1 && MAX_MARK != -1)
	                {
	                	double mark_val;
	                    try
	                    {
	                    	String money = sale_onemoeny.getText().toString();
	    					if (TextUtils.isEmpty(money)) {
	    						money = "0";
	    					}
	    					mark_val = Double.parseDouble(money);
	    					String num = sale_num.getText().toString();
	    					if (TextUtils.isEmpty(num)) {
	    						num = "0";
	    					}
	    					double j = Double.parseDouble(num);
	    					if (TextUtils.isEmpty(money)) {
	    						money = "0";
	    					}
	    					double i = Double.parseDouble(money);
	    					// Adding 0.005 and then truncating to two places rounds to the nearest
	    					// cent. For example, 2.5 × 3 = 7.5 becomes 7.505, which truncates to
	    					// "7.50".
	    					double valeu = i*j+0.005;
	    					String value_s = BigDecimal.valueOf(valeu).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
	    					sale_allmoney.setText(value_s.substring(0, value_s.lastIndexOf(".") + 3));
	                    }
	                    catch (NumberFormatException e)
	                    {
	                    	// A price such as a lone "." fails to parse, so the total keeps its
	                    	// previous text and the cap check below sees 0.
	                    	mark_val = 0;
	                    }
	                    if (mark_val > MAX_MARK)
	                    {
	                        Toast.makeText(getBaseContext(), "不能超过999", Toast.LENGTH_SHORT).show();
	                        // Replacing the text fires this watcher again, which recomputes the
	                        // total with 999 as the price.
	                        sale_onemoeny.setText(String.valueOf(MAX_MARK));
	                    }
	                }
	            }
			}
		});
		// Watches the quantity and recomputes the total with the same rounding as the price
		// watcher.
		sale_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String num = sale_num.getText().toString();
				String money = sale_onemoeny.getText().toString();
				// A lone "." is treated as 0 here so that parseDouble gets a number.
				if (TextUtils.isEmpty(num) || ".".equals(num)) {
					num = "0";
				}
				double j = Double.parseDouble(num);
				if (TextUtils.isEmpty(money) || ".".equals(money)) {
					money = "0";
				}
				double i = Double.parseDouble(money);
				double valeu = i*j+0.005;
				String value_s = BigDecimal.valueOf(valeu).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
				sale_allmoney.setText(value_s.substring(0, value_s.lastIndexOf(".") + 3));
			}
		});
	}
	private void inData() {
		contactsname.setOnClickListener(this);
		String num = sale_num.getText().toString();
		String money = sale_onemoeny.getText().toString();
		if (TextUtils.isEmpty(num)) {
			num = "0";
		}
		double j = Double.parseDouble(num);
		if (TextUtils.isEmpty(money)) {
			money = "0";
		}
		double i = Double.parseDouble(money);
		// The initial total is not rounded, so two empty fields show "0.0".
		sale_allmoney.setText(i*j+"");
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_compangmanager__commodity_newitem;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.commodity_salerev;
	}
	/**
	 * Starts the screen for a result under requestCode and passes the three ids that onCreate
	 * reads back.
	 */
	public static void luanch(Activity atvt, String numid,String userid ,String publicid, int requestCode){
		Intent intent = new Intent(atvt, CompangManager_CommodityNewitemActivity.class);
		intent.putExtra("numid", numid);
		intent.putExtra("userid", userid);
		intent.putExtra("publicid", publicid);
		atvt.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		if (v == contactsname) {
			// Request code 75 is the one onActivityResult matches to read the chosen commodity.
			CompanyManna_choseDrugsActivity.luanch(this, 75,userid,publicid);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent datas) {
        if( resultCode == RESULT_OK )
        {
        	switch (requestCode) {
			case 75:
				Bundle b = datas.getExtras();
				String cspeoname = b.getString("vCLIENTNAME");
				contactsname.setText( cspeoname);
				// The picked entry's vCLIENTID becomes the product id that is later sent as
				// vPRODID.
				commodityid = b.getString("vCLIENTID");;
				break;

			default:
				break;
			}
        }
	}
	@Override
	protected void onDestroy() {
		// Mirrors addAndManageEventListener in onCreate.
		removeEventListener(DXTEventCode.XML_Newcommodityone);
		super.onDestroy();
	}
}
