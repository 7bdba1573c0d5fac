/*
 * Shows one contact's details, received as a Serializable "contactspeople" extra that luanch()
 * places in the intent. Unless the contact is the local user, it looks the contact up by mobile
 * number, takes the first match and sends an add-friend request. The add-friend button's label
 * then carries the state: after a successful request it reads the send-message text, and onClick
 * compares against that exact literal to choose between opening a chat and opening a member search
 * by phone. Tapping the mobile number or the call icon starts a phone call to the displayed
 * number.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ShowSearchResult;
import com.garbenor.dianxuntong.activity.TabConstractActivity;
import com.garbenor.dianxuntong.modle.Contactspeople;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.ActivityType;
import com.garbenor.im.ui.XBaseActivity;

import java.util.List;

public class CompanyManagerContactsdataActivity extends XBaseActivity implements View.OnClickListener{
	private TextView contacts_Name;
	private TextView contacts_Pos;
	private TextView contacts_Department;
	private TextView contacts_Store;
	private TextView contacts_Ems;
	private TextView contacts_Tellphone;
	private TextView contacts_Movephone;
	private TextView contacts_Intro;
	private Button contacts_Back;
	private Button contacts_Addfriend;
	private ImageView call;
	/**
	 * Set only when the user search returns at least one match; the chat branch of onClick relies
	 * on it, and that branch is reachable only after the add-friend request made from this item
	 * succeeds.
	 */
	private TabConstractActivity.ConstractItem constractItem;
	private Contactspeople contactspeople;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactspeople = (Contactspeople) getIntent().getExtras().getSerializable("contactspeople");
		// The add-friend button is hidden for the local user's own entry, and no search is sent in
		// that case.
		if(!TextUtils.isEmpty(contactspeople.getStaffid())&&contactspeople.getStaffid().equals(IMKernel.getLocalUser())){
			findViewById(R.id.contacts_addfriend).setVisibility(View.GONE);
		}else {
			pushEvent(DXTEventCode.HTTP_SearchUser, contactspeople.getMobile(), "0","20");
		}
		// initView must run before setData and before the listeners below, because both use the
		// view fields it assigns.
		initView();
		setData();
		
		contacts_Movephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent phoneIntent = new Intent("android.intent.action.CALL");  
				phoneIntent.setAction("android.intent.action.CALL");  
				// Dials whatever text the mobile field currently shows, which setData fills from
				// getMobile().
				phoneIntent.setData(Uri.parse("tel:"+contacts_Movephone.getText().toString()));   
				startActivity(phoneIntent); 
				
			}
		});
		
		contacts_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
			if (event.getEventCode()==DXTEventCode.HTTP_SearchUser&&event.isSuccess()) {
				List<TabConstractActivity.ConstractItem> list=(List<TabConstractActivity.ConstractItem>) event.getReturnParamAtIndex(0);
				// With no match the button keeps its click handler but gets a not-registered
				// label, so a tap falls through to the phone search branch.
				if (list!=null&&list.size()>0) {
					constractItem =((List<TabConstractActivity.ConstractItem>) event.getReturnParamAtIndex(0)).get(0);
					pushEvent(EventCode.IM_AddFriendApply, constractItem.getUser_id(),constractItem.getName());
				}else {
					contacts_Addfriend.setText("他(她)未注册店讯通");
				}
			}else if (event.getEventCode()==DXTEventCode.IM_AddFriendApply&&event.isSuccess()) {
				// This literal must stay identical to the one compared in onClick, since the label
				// is the only record that the friend request succeeded.
				contacts_Addfriend.setText("发送消息");
			}
	}

	private void setData() {
		contacts_Name.setText(contactspeople.getStaff());
		contacts_Pos.setText(contactspeople.getPosition());
		contacts_Department.setText(contactspeople.getDepartment());
		contacts_Ems.setText(contactspeople.getEmail());
		contacts_Tellphone.setText(contactspeople.getTel());
		contacts_Movephone.setText(contactspeople.getMobile());
		contacts_Intro.setText(contactspeople.getRemark());
		// The call icon is only made visible here and never hidden, so it appears when the mobile
		// number is non-empty.
		if (!TextUtils.isEmpty(contactspeople.getMobile())) {
			call.setVisibility(View.VISIBLE);
		}
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent phoneIntent = new Intent("android.intent.action.CALL");  
				phoneIntent.setAction("android.intent.action.CALL");  
				phoneIntent.setData(Uri.parse("tel:"+contacts_Movephone.getText().toString()));   
				startActivity(phoneIntent); 
			}
		});
	}

	private void initView() {
		contacts_Name = (TextView) findViewById(R.id.contacts_name);
		contacts_Pos = (TextView) findViewById(R.id.contacts_pos);
		contacts_Department = (TextView) findViewById(R.id.contacts_department);
		contacts_Store = (TextView) findViewById(R.id.contacts_store);
		contacts_Ems = (TextView) findViewById(R.id.contacts_ems);
		contacts_Tellphone = (TextView) findViewById(R.id.contacts_tellphone);
		contacts_Movephone = (TextView) findViewById(R.id.contacts_movephone);
		contacts_Intro = (TextView) findViewById(R.id.contacts_intro);
		call = (ImageView) findViewById(R.id.callphone);
		contacts_Addfriend = (Button) findViewById(R.id.contacts_addfriend);
		contacts_Addfriend.setOnClickListener(this);
		contacts_Back = (Button) findViewById(R.id.contacts_back);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanagercontactsdata;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_constract;
	}

	/**
	 * The extra key "contactspeople" must match the key read in onCreate.
	 */
	public static void luanch(Activity activity,Contactspeople contactspeople) {
		Intent intent = new Intent(activity, CompanyManagerContactsdataActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("contactspeople", contactspeople);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	if (v==contacts_Addfriend) {
		// Any label other than the send-message literal, including the layout's own text, opens
		// ShowSearchResult as a member search for the contact's mobile number.
		if ("发送消息".equals(contacts_Addfriend.getText().toString())) {
			ActivityType.launchChatActivity(this,1,constractItem.getUser_id(),constractItem.getName());
		}else {
			contactspeople.getOpenStaffid();
			String phone = contactspeople.getMobile();
			ShowSearchResult.lunchActivity(this, phone, ShowSearchResult.SearchType_member);
		}
		}
	
	}

}
