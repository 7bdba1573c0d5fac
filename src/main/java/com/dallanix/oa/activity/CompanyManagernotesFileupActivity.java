/*
 * A form for adding a text note about a selected contact. onCreate reads the owner, user and
 * contact ids and the contact name from the extras that launch sets, shows the name and the
 * current time, and registers Postnotesfile with the shared map. Saving fills that map with action
 * ADD, file type "0" and the typed text, pushes XML_Notesfileup, sets RESULT_OK and finishes at
 * once, without waiting for the server reply.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Postnotesfile;
import com.garbenor.im.ui.XBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CompanyManagernotesFileupActivity extends XBaseActivity implements View.OnClickListener {

	private String		ownerid,//谁的notes
						userid,//个人的id
						objectid;//选中联系人的id
	
	private String		objectName;//联系人姓名
	
	private TextView	contaname ,//联系人姓名
						mnowtime;//当前时间
	private EditText	mfileupedit;//文字
	private Button		fihold;//保存
	
	/**
	 * Handed to Postnotesfile at registration and filled only when save is clicked.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the four extras that launch puts in; getExtras returns null for an intent that
		// carries none.
		Bundle bundle = getIntent().getExtras();
		ownerid = bundle.getString("ownerid");
		userid= bundle.getString("userid");
		objectName= bundle.getString("objectName");
		objectid= bundle.getString("objectid");
		// itview must run first, because inData writes into the views that it looks up.
		itview();
		inData();
		mEventManager.registerEventRunner(DXTEventCode.XML_Notesfileup, new Postnotesfile(map));
		addAndManageEventListener(DXTEventCode.XML_Notesfileup);
	}

	private void inData() {
		// "HH" is a 24-hour clock. The time is only displayed, not sent.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd   HH:mm:ss");
		String date = sDateFormat.format(new Date());
		contaname.setText(objectName);
		mnowtime.setText(date);
	}

	private void itview() {
		contaname = (TextView) findViewById(R.id.contacnames);
		mnowtime = (TextView) findViewById(R.id.nowtime);
		fihold = (Button) findViewById(R.id.filehold);
		fihold.setOnClickListener(this);
		mfileupedit = (EditText) findViewById(R.id.fileupedit);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanagernotesfileup;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.fileupnotice;
		
	}
	
	public static void launch(Activity activity,String ownerid,String objectid,String objectName,String userid,int requestId) {
		Intent intent = new Intent(activity,CompanyManagernotesFileupActivity.class);
		intent.putExtra("ownerid", ownerid);
		intent.putExtra("objectid", objectid);
		intent.putExtra("objectName", objectName);
		intent.putExtra("userid", userid);
		activity.startActivityForResult(intent, requestId);
	}

	
	@Override
	public void onClick(View view) {
		
		if (view == fihold) {
			//提交添加
			map.put("action", "ADD");
			map.put("vUSERID", ownerid);
			map.put("vCLIENTID",objectid);
			map.put("vCREATORID", userid);
			map.put("vFTYPE", "0");//上传文档
			// The text is sent as typed, so an empty field sends an empty vCONTENT.
			map.put("vCONTENT", mfileupedit.getText().toString());
			pushEvent(DXTEventCode.XML_Notesfileup);
			
			// The screen closes right after the push, and the empty result intent carries no data
			// back.
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
	}
	
	
	
	
	
	@Override
	protected void onDestroy() {
		// Drops the one listener that onCreate added.
		removeEventListener(DXTEventCode.XML_Notesfileup);
		super.onDestroy();
	}
}
