/*
 * Shows the profile of one public account, whose id arrives in the "pubid" extra, and lets the
 * user follow it, unfollow it, share it or view its history. HTTP_GetPublicInfo fills the views
 * and stores the IM id and the follow, force and black flags. The attention button sends
 * HTTP_Attention. A follow reply saves and broadcasts a local welcome message, and an unfollow
 * reply deletes the chat and the messages keyed by the IM id plus "otherpublic". The title's more
 * button shows or hides a panel whose clear action deletes those same messages after confirmation.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.ToastManager;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.MessageShare;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

public class PublicInfoActivity extends XBaseActivity implements View.OnClickListener{

	private ImageView head;
	private TextView name,ID,sign,info;
	/**
	 * It is only ever compared with the literal "true", so null or any other value counts as not
	 * followed.
	 */
	private String mIsAtt;//是否被关注
	/**
	 * publicid comes from the intent extra; imid comes from return parameter 8 of the info reply
	 * and, with "otherpublic" added, keys the chat and its messages.
	 */
	private String publicid,imid;
	private Button attention;
	private Button recommend;
	private TextView lookheistory;
	private View mView;
	private String headpic;
	private String mIsForce,mIsBlack;
	private String public_name;
	
	private TextView tv_clear;
	private LinearLayout dialog;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The more button stays hidden until the info reply or a follow reply shows the account is
		// followed.
		mView = addImageButtonInTitleRight(R.drawable.nav_icon_more);
		mView.setVisibility(View.INVISIBLE);
		if(getIntent().hasExtra("pubid")){
			publicid=getIntent().getStringExtra("pubid");
		}
		head=(ImageView) findViewById(R.id.head);
		name=(TextView) findViewById(R.id.name);
		ID=(TextView) findViewById(R.id.ID);
		sign=(TextView) findViewById(R.id.sign);
		info=(TextView) findViewById(R.id.info);
		lookheistory=(TextView) findViewById(R.id.lookheistory);
		recommend=(Button) findViewById(R.id.recommend);
		attention=(Button) findViewById(R.id.attention);
		
		
		dialog = (LinearLayout) findViewById(R.id.dialog);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		
		// The clear-history panel starts hidden and is toggled by onTitleRightButtonClicked.
		dialog.setVisibility(View.GONE);
		
		attention.setOnClickListener(this);
		recommend.setOnClickListener(this);
		lookheistory.setOnClickListener(this);
		
		// The attention button stays hidden until the info reply decides whether it may be shown.
		attention.setVisibility(View.INVISIBLE);
		
		
		tv_clear.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.setVisibility(View.GONE);
				MyDialog dialog=new MyDialog(PublicInfoActivity.this, 1);
		    	  dialog.setTitleAndMsg("", "\n"+getString(R.string.toast_clearmessage));
		    	  dialog.dialogButton1(R.string.yes, new MyDialog.DialogButtonClickListener() {
		  			
		  			@Override
		  			public void onClick(View view) {
		  				 // Deletes the stored messages of this account's chat, using the same key
		  				 // that the unfollow path uses.
		  				 mEventManager.runEvent(EventCode.DB_DeleteMessage, imid+"otherpublic");
		  				mToastManager.show(R.string.toast_clearchatmessage);
		  			}
		  		});
		    	  dialog.dialogButton2(android.R.string.cancel, null);
		    	  dialog.show();
			}
		});
		
		
		// In_to_Black is registered directly on the global event manager, with the flag false, so
		// that it hides the attention button.
		AndroidEventManager.getInstance().addEventListener(DXTEventCode.In_to_Black, this, false);
		pushEvent(DXTEventCode.HTTP_GetPublicInfo, publicid);
	}
	
	public static void lunch(Activity activity,String publicid){
		Intent intent =new Intent(activity, PublicInfoActivity.class);
		intent.putExtra("pubid", publicid);
		activity.startActivity(intent);
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton=true;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		
		// Reply layout: 0 name, 1 head picture, 2 sign, 3 info, 6 followed flag, 7 display id, 8
		// IM id, 9 force flag, 10 black flag; indexes 4 and 5 are not read.
		if(event.getEventCode()==DXTEventCode.HTTP_GetPublicInfo){
			if(event.isSuccess()){
				name.setText((String)event.getReturnParamAtIndex(0));
				public_name =(String)event.getReturnParamAtIndex(0);
				mTextViewTitle.setText(name.getText().toString());
				// A null picture becomes "" before setBitmapEx, which is also given
				// talk_head_public as the default image.
				if(event.getReturnParamAtIndex(1)!=null){
					headpic= (String)event.getReturnParamAtIndex(1);
				}else{
					headpic="";
				}
				DXTApplication.setBitmapEx(head, headpic, R.drawable.talk_head_public);
				sign.setText((String)event.getReturnParamAtIndex(2));
				info.setText((String)event.getReturnParamAtIndex(3));
				mIsAtt=(String)event.getReturnParamAtIndex(6);
				ID.setText(getString(R.string.idid)+(String)event.getReturnParamAtIndex(7));
				imid=(String)event.getReturnParamAtIndex(8);
				mIsForce = (String) event.getReturnParamAtIndex(9);
				mIsBlack = (String) event.getReturnParamAtIndex(10);
				if("true".equals(mIsAtt)){
					attention.setText(R.string.canclecare);
					attention.setBackgroundResource(R.drawable.btn_red);
					mView.setVisibility(View.VISIBLE);
				}else{
					attention.setText(R.string.care);
					attention.setBackgroundResource(R.drawable.btn_green);
					mView.setVisibility(View.INVISIBLE);
				}
				// Black wins over force: black "true" hides the button, otherwise force "false"
				// shows it, and any other force value, including null, hides it.
				if("true".equals(mIsBlack)){
					attention.setVisibility(View.INVISIBLE);
				}else if("false".equals(mIsForce)){
					attention.setVisibility(View.VISIBLE);
				}else{
					attention.setVisibility(View.INVISIBLE);
				}
			}else{
				// If the info request fails, the screen closes.
				finish();
			}
		}else if(event.getEventCode()==DXTEventCode.HTTP_Attention){
			if(event.isSuccess()){
				// Reply 0 is "1" after a follow, "2" after an unfollow and "0" when nothing is
				// done.
				if("1".equals(event.getReturnParamAtIndex(0))){
					ToastManager.getInstance(this).show(R.string.caresuccess);
					attention.setText(R.string.canclecare);
					attention.setBackgroundResource(R.drawable.btn_red);
					mView.setVisibility(View.VISIBLE);
					mIsAtt = "true";
					// Parameter 1 is the ConstractItem built in onClick; only the follow path
					// fills in its id, name and type.
					TabConstractActivity.ConstractItem item = (TabConstractActivity.ConstractItem) event.getParamAtIndex(1);
					if(item.getName()!=null){
						// Type 5 or 6 was set in onClick from whether publicid contains "pub" or
						// "vip", and it picks the welcome text.
						if(item.getConstracttype()==5){
							onReceiveDefaultAttentionMessage(item,
									getString(R.string.attention_pub_msg, item.getName()));
						}else if(item.getConstracttype()==6){
							onReceiveDefaultAttentionMessage(item,
									getString(R.string.attention_vip_msg, item.getName()));
						}
					}
				}else if("2".equals(event.getReturnParamAtIndex(0))){
					ToastManager.getInstance(this).show(R.string.canclecaresuccess);
					attention.setText(R.string.care);
					attention.setBackgroundResource(R.drawable.btn_green);
					mView.setVisibility(View.INVISIBLE);
					// After an unfollow, the recent chat is deleted, the remaining list is
					// broadcast and the stored messages are removed.
					RecentChatManager.getInstance().deleteRecentChat(imid+"otherpublic");
					pushEvent(DXTEventCode.RecentChatChanged,RecentChatManager.getInstance().getAllRecentChat());
					mEventManager.runEvent(EventCode.DB_DeleteMessage, imid+"otherpublic");
					mIsAtt = "false";
				}else if("0".equals(event.getReturnParamAtIndex(0))){
					
				}
			}
		}else if(event.getEventCode() == DXTEventCode.In_to_Black){
			attention.setVisibility(View.INVISIBLE);
		}
		
	}
	@Override
	public void onClick(View v) {
		if(v==attention){
			// Unfollowing needs confirmation and sends an empty item; following is sent at once
			// with a filled item.
			if("true".equals(mIsAtt)){
				MyDialog dialog=new MyDialog(PublicInfoActivity.this, 0);
				dialog.setTitleAndMsg("", "\n"+getString(R.string.sure_cancel_attention));
				dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
					
					@Override
					public void onClick(View view) {
						TabConstractActivity.ConstractItem pubItem = new TabConstractActivity.ConstractItem();
						pushEvent(DXTEventCode.HTTP_Attention, publicid, pubItem);
					}
				});
				dialog.dialogButton2(android.R.string.cancel, null);
				dialog.show();
			}else{
				TabConstractActivity.ConstractItem pubItem = new TabConstractActivity.ConstractItem();
				pubItem.setUser_id(imid+"otherpublic");
				pubItem.setName(public_name);
				// "pub" is checked first, so an id containing both words gets type 5.
				if (publicid.contains("pub")) {
					pubItem.setConstractType(5);
				} else if (publicid.contains("vip")) {
					pubItem.setConstractType(6);
				}
				
				pushEvent(DXTEventCode.HTTP_Attention, publicid , pubItem);
			}
		}else if(v==recommend){
			// The card text joins the id, the name and the picture with "  split  "; with no
			// picture, id "p1" and name "News" give "p1  split  News  split  _null_pub".
			StringBuilder sb = new StringBuilder(publicid+"  split  "+name.getText().toString() + "  split  ");
			if(headpic==null || TextUtils.isEmpty(headpic)){
				sb.append("_null_pub");
			}else{
				sb.append(headpic);
			}
			MessageShare share = new MessageShare();
			share.setCardInfo(sb.toString());
			share.setType(13);
			ChooseFriendWithGroupActivity.launch(this, share);
			// The profile screen closes once the friend chooser is opened.
			finish();
		}else if(v==lookheistory){
			HeistoryActivity.lunch(this,publicid);
		}
	}

	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		if(dialog.getVisibility()==View.GONE){
			dialog.setVisibility(View.VISIBLE);
		}else{
			dialog.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds an incoming message of type 10 with fromType 1 and not from self, for the item's user
	 * id and name. It is saved first, then the recent chat is updated, and only then is
	 * IM_ReceiveMessage pushed, so any listener can already find it stored. The local event
	 * manager hides the inherited field of the same name.
	 */
	protected void onReceiveDefaultAttentionMessage(TabConstractActivity.ConstractItem item, String content){
		XMessage xm = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), 
				10);
		xm.setFromType(1);
		xm.setSendTime(System.currentTimeMillis());
		xm.setContent(content);
		xm.setFromSelf(false);
		xm.setUserId(item.getUser_id());
		xm.setUserName(item.getName());

		AndroidEventManager mEventManager = AndroidEventManager.getInstance();
		mEventManager.runEvent(EventCode.DB_SaveMessage, xm);
		mEventManager.runEvent(EventCode.HandleRecentChat, xm);
		mEventManager.pushEvent(EventCode.IM_ReceiveMessage, xm);
	}

}
