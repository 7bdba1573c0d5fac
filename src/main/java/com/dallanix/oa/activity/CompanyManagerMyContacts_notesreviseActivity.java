/*
 * Screen for editing or deleting one contact note, opened through launch with the note's fields as
 * intent extras. onCreate copies those extras into fields, fills the views, and registers a
 * Postnotesfile runner built with the shared map. A click on the save or remove button fills that
 * map with either EDIT or DEL parameters, pushes the XML_Notesfileup event, returns RESULT_OK and
 * closes. onDestroy removes the event listener again.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Postnotesfile;
import com.garbenor.dianxuntong.modle.Notesjl;
import com.garbenor.im.ui.XBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CompanyManagerMyContacts_notesreviseActivity extends XBaseActivity implements View.OnClickListener{

	private TextView contacts_name;
	private TextView mnowtime;
	private Button mhold;
	private Button mremove;
	private EditText medtcont;
	private ImageView img;
	
	private String ownerid;
	private String userid;
	private String objectName;
	private String objectid;
	private String notesid;
	private String content;
	/**
	 * Holds the text as edited, sent as vCONTENT and returned to the caller under "data".
	 */
	private String contentold;
	private String ftype;
	private String attach;
	// Request parameters shared with the Postnotesfile runner
	private HashMap<String,String> map=new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getIntent().getExtras();
		ownerid=bundle.getString("ownerid");
		userid=bundle.getString("userid");
		objectName=bundle.getString("objectName");
		objectid=bundle.getString("objectid");
		notesid=bundle.getString("notesid");	
		content=bundle.getString("content");
		ftype=bundle.getString("ftype");
		attach=bundle.getString("attach");
		initView();
		inData();
		// The runner receives the map while it is still empty; onClick fills it before each
		// pushEvent, and the runner is bound to the same event code this activity then listens to.
		mEventManager.registerEventRunner(DXTEventCode.XML_Notesfileup, new Postnotesfile(map));
	    addAndManageEventListener(DXTEventCode.XML_Notesfileup);
	}
	private void initView(){
		contacts_name=(TextView)findViewById(R.id.mycontacts_namexg );
		mnowtime=(TextView)findViewById(R.id.txt_ntime);
		medtcont=(EditText)findViewById(R.id.edtcont);
		mhold=(Button)findViewById(R.id.xgjlhold);
		mremove=(Button)findViewById(R.id.xgjlromove);
		img=(ImageView)findViewById(R.id.Imgre);
		mhold.setOnClickListener(this);
		mremove.setOnClickListener(this);
		
	}
	private void inData(){
		contacts_name.setText(objectName);
		// Shows the moment the screen opened, not the note's own time; the pattern keeps three
		// spaces between date and time.
		SimpleDateFormat   cDateFormat=new   SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");      
		String  date=cDateFormat.format(new    java.util.Date()); 
		mnowtime.setText(date);
		content=content;
		medtcont.setText(content);
		// attach is appended to a fixed server address to form the image URL, with avatar_user
		// passed as the drawable for the image call; with no attach extra the image view keeps its
		// layout visibility.
		if(attach!=null)
		{
			
			img.setVisibility(View.VISIBLE);
			DXTApplication.setBitmapEx(img, "http://www.notes-server.example:9099"+attach,R.drawable.avatar_user);

		}
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId=R.layout.activity_companymanagermycontacts_notesrevise;
		ba.mAddBackButton=true;
		ba.mTitleTextStringId=R.string.renotice;
	}
	/**
	 * Extra keys here must match the ones onCreate reads; request code 1212 lets the caller's
	 * onActivityResult recognise this screen's result.
	 */
	public static void launch(Activity act,String notesid,String ownerid,String objectid,String objectName,String userid,String ftype,String content,Notesjl notesjl,String attach){
		Intent it=new Intent(act,CompanyManagerMyContacts_notesreviseActivity.class);
		it.putExtra("ownerid", ownerid);
		it.putExtra("objectid", objectid);
		it.putExtra("objectName", objectName);
		it.putExtra("userid", userid);
		it.putExtra("notesid", notesid);
		it.putExtra("content", content);
		it.putExtra("ftype", ftype);
		it.putExtra("noteposition", notesjl);
		it.putExtra("attach", attach);
		
		act.startActivityForResult(it, 1212);
	}
	
	@Override
	public void onClick(View v) {
		// An edit sends the note id, owner, client, creator, type and new text.
		if(v==mhold){
			map.put("action", "EDIT");
			map.put("vID", notesid);
			map.put("vUSERID", ownerid);
			map.put("vCLIENTID", objectid);
			map.put("vCREATORID", userid);
			map.put("vFTYPE", ftype);
			contentold=medtcont.getText().toString();
			map.put("vCONTENT", contentold);
			// Empty text only shows a toast; no event is pushed and the screen stays open.
			if(TextUtils.isEmpty(medtcont.getText().toString()))
			{
				mToastManager.show("修改内容不能为空");
			}else{
				pushEvent(DXTEventCode.XML_Notesfileup);
				Intent it=new Intent();
				it.putExtra("data", contentold);
				setResult(Activity.RESULT_OK, it);
				this.finish();
			}
			
		}
		if(v==mremove)
		{
			// A delete needs only the action and the note id; the result intent carries no data.
			map.put("action", "DEL");
			map.put("vID", notesid);
			pushEvent(DXTEventCode.XML_Notesfileup);
			Intent it=new Intent();
			setResult(Activity.RESULT_OK, it);
			this.finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Removing the listener before the base teardown stops event callbacks reaching a closed
		// screen.
		removeEventListener(DXTEventCode.XML_Notesfileup);
		super.onDestroy();
	}

}
