/*
 * Shows the extra actions for one contact named by the "userid" extra: edit remark, send a contact
 * card, star the friend, two "not look" permission toggles, blacklist and delete friend. initView
 * reads the extras and checks friendship and blacklist status at once through synchronous
 * mEventManager.runEvent calls. It then asks the server for the permission state with pushEvent
 * and hides the friend-only rows. Clicks on the blacklist and delete-friend rows run local IM
 * events synchronously and update the rows at once. The other toggles push HTTP events whose
 * replies arrive in onEventRunEnd, which flips a checkbox only when the reply reports status "1".
 * Each toggle's current checked state decides which request onClick sends.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserInfoMoreActivity  extends XBaseActivity implements View.OnClickListener{
	/**
	 * Separator between the fields of the contact-card string built in onEventRunEnd; it is
	 * public, so other classes can refer to it.
	 */
	public final static String SPLIT_STRING ="  split  ";
	public final static String SPLIT_SUB_STRING =" zofz ";
	/**
	 * Tag passed as the extra parameter of HTTP_EditBlackList; onEventRunEnd reads it back with
	 * getParamAtIndex(1) to learn which toggle the reply belongs to.
	 */
	private final String TYPE_NOT_LOOK_ME="me";
	private final String TYPE_NOT_LOOK_OTHER="other";
	private CheckedTextView mCTVShowStarFriend;
	private CheckedTextView mCTVNotLookMe;
	private CheckedTextView mCTVNotLookOther;
	private CheckedTextView mCTVAddToBlack;
	private TextView mTextSendCard;
	private TextView mTextRemarkInfo;
	private Button mBtnDeleteFriend;
	private LinearLayout mLayoutShowStarFriend;
	private LinearLayout mLayoutNotLookMe;
	private LinearLayout mLayoutNotLookOther;
	/**
	 * Recomputed after a successful unblock; the delete-friend click is only handled while it is
	 * true.
	 */
	private boolean mIsFriend;
	private boolean mIsBlack;
	/**
	 * Taken from the "star" extra only, never queried here, so the initial star box is as accurate
	 * as the caller's value.
	 */
	private boolean mIsStarFriend;
	private String mUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		mTextRemarkInfo = (TextView) findViewById(R.id.tv_remark_info);
		mTextSendCard = (TextView) findViewById(R.id.tv_send_infocard);
		mLayoutShowStarFriend = (LinearLayout) findViewById(R.id.layout_show_star_friend);
		mLayoutNotLookMe = (LinearLayout) findViewById(R.id.layout_not_look_me);
		mLayoutNotLookOther = (LinearLayout) findViewById(R.id.layout_not_look_other);
		mCTVShowStarFriend = (CheckedTextView) findViewById(R.id.ctv_show_star_friend);
		mCTVNotLookMe = (CheckedTextView) findViewById(R.id.ctv_not_look_me);
		mCTVNotLookOther = (CheckedTextView) findViewById(R.id.ctv_not_look_other);
		mCTVAddToBlack = (CheckedTextView) findViewById(R.id.ctv_add_to_black);
		mBtnDeleteFriend = (Button) findViewById(R.id.btn_delete_friend);
		
		// Keys must match those written by lunchActivity; without the extra this is null.
		mUserId = getIntent().getStringExtra("userid");
		mIsStarFriend = getIntent().getBooleanExtra("star", false);
		mIsFriend = IMKernel.getInstance().isFriend(mUserId);

		// runEvent returns its result synchronously, so the blacklist state is known before the
		// rows are laid out; success means the id is blocked.
		Event event = mEventManager.runEvent(DXTEventCode.CheckeIdInBlack_IM, mUserId);
		mIsBlack = event.isSuccess();
		

		mTextRemarkInfo.setOnClickListener(this);
		mTextSendCard.setOnClickListener(this);
		mCTVShowStarFriend.setOnClickListener(this);
		mCTVNotLookMe.setOnClickListener(this);
		mCTVNotLookOther.setOnClickListener(this);
		mCTVAddToBlack.setOnClickListener(this);
		mBtnDeleteFriend.setOnClickListener(this);
		
		// Friend-only rows stay hidden for non-friends and while blocked. For friends, the "not look" toggles start
		// unchecked until the permission query (type "4") answers in onEventRunEnd.
		if(mIsFriend){
			HashMap<String, String> mHttpParamMap = new HashMap<String, String>();
			mHttpParamMap.put("user_id", mUserId);
			mHttpParamMap.put("type", "4");
			pushEvent(DXTEventCode.HTTP_QueryPermissions,mHttpParamMap);
		}
		if(!mIsFriend || mIsBlack){
			mLayoutShowStarFriend.setVisibility(View.GONE);
			mLayoutNotLookMe.setVisibility(View.GONE);
			mLayoutNotLookOther.setVisibility(View.GONE);
			// The delete button is also hidden, and onClick ignores it unless mIsFriend is true.
			mBtnDeleteFriend.setVisibility(View.GONE);
		}

		// The blacklist box mirrors mIsBlack; onClick uses this checked state to choose between
		// removing and adding.
		if(mIsBlack){
			mCTVAddToBlack.setChecked(true);
		}else{
			mCTVAddToBlack.setChecked(false);
		}
		if(mIsStarFriend){
			mCTVShowStarFriend.setChecked(true);
		}else{
			mCTVShowStarFriend.setChecked(false);
		}
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_more;
	}
	/**
	 * Writes the "userid" and "star" extras that initView reads.
	 */
	public static void lunchActivity(Activity activity,String userId,boolean star){
		Intent intent = new Intent(activity, UserInfoMoreActivity.class);
		intent.putExtra("userid", userId);
		intent.putExtra("star", star);
		activity.startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		// After the default back handling, the detail screen for the same user is started again in
		// look mode rather than relying on the back stack.
		super.onBackPressed();
		UserDetailinfoActivity.lunchActvity_Look(this, mUserId);
		finish();
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_QueryPermissions){
			if(event.isSuccess()){
				// Reply layout as read here: index 1 holds not-look-other and index 2 holds
				// not-look-me, both as non-null Booleans because they are unboxed directly; index
				// 0 is not used.
				boolean not_look_other = (Boolean) event.getReturnParamAtIndex(1);
				boolean not_look_me = (Boolean) event.getReturnParamAtIndex(2);
				if(not_look_other){
					mCTVNotLookOther.setChecked(true);
				}else{
					mCTVNotLookOther.setChecked(false);
				}
				if(not_look_me){
					mCTVNotLookMe.setChecked(true);
				}else{
					mCTVNotLookMe.setChecked(false);
				}
			}
		}else if(event.getEventCode() == DXTEventCode.HTTP_EditBlackList){
			if(event.isSuccess()){
				String status = (String) event.getReturnParamAtIndex(0);
				if("1".equals(status)){
					// Index 1 is the tag given as the third argument of pushEvent in onClick;
					// index 0 is the parameter map.
					String type = (String) event.getParamAtIndex(1);
					if(TYPE_NOT_LOOK_ME.equals(type)){
						if(mCTVNotLookMe.isChecked()){
							mCTVNotLookMe.setChecked(false);
						}else{
							mCTVNotLookMe.setChecked(true);
						}
					}else if(TYPE_NOT_LOOK_OTHER.equals(type)){
						if(mCTVNotLookOther.isChecked()){
							mCTVNotLookOther.setChecked(false);
						}else{
							mCTVNotLookOther.setChecked(true);
						}

					}
				}else if("0".equals(status)){
					mToastManager.show(R.string.toast_op_fail);
				}
			}
		}else if(event.getEventCode() == DXTEventCode.HTTP_GetUserInfor){
			if(event.isSuccess()){
				User user = (User) event.getReturnParamAtIndex(0);
				StringBuilder cardInfo = new StringBuilder(user.getId()+SPLIT_STRING
						+ user.getName() +SPLIT_STRING);
				if(user.getPicUrl()!=null&&!TextUtils.isEmpty(user.getPicUrl())){
					cardInfo.append(user.getPicUrl());
				}else {
					cardInfo.append("_null");
				}
				AskFriendActivity.launch(UserInfoMoreActivity.this ,cardInfo.toString()
						, "");
			}
		}else if(event.getEventCode() == DXTEventCode.HTTP_AddStarFriend){
			if(event.isSuccess()){
				String status =  (String) event.getReturnParamAtIndex(0);
				// Acts only when the server reports "1" and the box is still unchecked, so a
				// repeated reply does not repeat the work; the cached user record is updated and
				// ContactsChanged is pushed.
				if("1".equals(status)&&!mCTVShowStarFriend.isChecked()){
					mCTVShowStarFriend.setChecked(true);
					User user = DXTVCardProvider.getInstance().loadUserInfo(mUserId, false, null);
					user.setFriendStar(true);
					DXTVCardProvider.getInstance().UpdataUser(user);
					pushEvent(DXTEventCode.ContactsChanged);
				}
			}
		}else if(event.getEventCode() == DXTEventCode.HTTP_DeleteStarFriend){
			if(event.isSuccess()){
				String status =  (String) event.getReturnParamAtIndex(0);
				// Mirror of the add case: only a "1" reply while the box is checked clears it and
				// updates the cached record.
				if("1".equals(status)&&mCTVShowStarFriend.isChecked()){
					mCTVShowStarFriend.setChecked(false);
					User user = DXTVCardProvider.getInstance().loadUserInfo(mUserId, false, null);
					user.setFriendStar(false);
					DXTVCardProvider.getInstance().UpdataUser(user);
					pushEvent(DXTEventCode.ContactsChanged);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(v==mTextRemarkInfo){
			AddRemarkActivity.launch(UserInfoMoreActivity.this, mUserId);
		}else if(v==mTextSendCard){
			pushEvent(DXTEventCode.HTTP_GetUserInfor,mUserId);
		}else if(v == mCTVShowStarFriend){
			if(mCTVShowStarFriend.isChecked()){
				pushEvent(DXTEventCode.HTTP_DeleteStarFriend,mUserId);
			}else{
				pushEvent(DXTEventCode.HTTP_AddStarFriend,mUserId);
			}
		}else if(v==mCTVNotLookMe){
			// Checked sends action "2" and unchecked sends action "1"; on a "1" reply the box
			// inverts, so "2" turns the setting off and "1" turns it on. Type "3" is the value
			// sent for this toggle.
			if(mCTVNotLookMe.isChecked()){
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("action", "2");
				param.put("user_id", mUserId);
				param.put("type", "3");
				pushEvent(DXTEventCode.HTTP_EditBlackList, param,TYPE_NOT_LOOK_ME);
			}else{
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("action", "1");
				param.put("user_id", mUserId);
				param.put("type", "3");
				pushEvent(DXTEventCode.HTTP_EditBlackList, param,TYPE_NOT_LOOK_ME);
			}
		}else if(v==mCTVNotLookOther){
			// Same pattern as the toggle above, with type "2" sent for this toggle.
			if(mCTVNotLookOther.isChecked()){
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("action", "2");
				param.put("user_id", mUserId);
				param.put("type", "2");
				pushEvent(DXTEventCode.HTTP_EditBlackList, param,TYPE_NOT_LOOK_OTHER);
			}else{
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("action", "1");
				param.put("user_id", mUserId);
				param.put("type", "2");
				pushEvent(DXTEventCode.HTTP_EditBlackList, param,TYPE_NOT_LOOK_OTHER);
			}
		}else if(v==mCTVAddToBlack){
			// A checked box means the user is blocked, so the click unblocks synchronously.
			// Friendship is then re-read because the friend-only rows depend on it.
			if(mCTVAddToBlack.isChecked()){
				List<String> deleteIds = new ArrayList<String>();
				deleteIds.add(mUserId);
				Event event = mEventManager.runEvent(DXTEventCode.DeleteIdFromBlack_IM, deleteIds);
				if(event.isSuccess()){
	            	mToastManager.show(R.string.toast_removeblacksuccess);
	            	mIsFriend = IMKernel.getInstance().isFriend(mUserId);
	            	if(mIsFriend){
	        			mLayoutShowStarFriend.setVisibility(View.VISIBLE);
	        			mLayoutNotLookMe.setVisibility(View.VISIBLE);
	        			mLayoutNotLookOther.setVisibility(View.VISIBLE);
	        			mBtnDeleteFriend.setVisibility(View.VISIBLE);
	            	}else{
	        			mLayoutShowStarFriend.setVisibility(View.GONE);
	        			mLayoutNotLookMe.setVisibility(View.GONE);
	        			mLayoutNotLookOther.setVisibility(View.GONE);
	        			mBtnDeleteFriend.setVisibility(View.GONE);
	            	}
	            	mCTVAddToBlack.setChecked(false);
	            }else{
	            	mToastManager.show(R.string.toast_removeblackfail);
	            }
			}else{
				MyDialog dialog = new MyDialog(UserInfoMoreActivity.this, 0);
				dialog.setTitleAndMsg("", "\n"+getString(R.string.sure_add_to_black));
				dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
					
					@Override
					public void onClick(View v) {
						List<String> deleteIds = new ArrayList<String>();
						deleteIds.add(mUserId);
						Event event = mEventManager.runEvent(DXTEventCode.AddIdToBlack_IM, deleteIds);
						if(event.isSuccess()){
			            	mToastManager.show(R.string.toast_addblacksuccess);
			            	mLayoutShowStarFriend.setVisibility(View.GONE);
		        			mLayoutNotLookMe.setVisibility(View.GONE);
		        			mLayoutNotLookOther.setVisibility(View.GONE);
		        			mBtnDeleteFriend.setVisibility(View.GONE);
			            	mCTVAddToBlack.setChecked(true);
			            }else{
			            	mToastManager.show(R.string.toast_addblackfail);
			            }
					}
				});
				dialog.dialogButton2(android.R.string.cancel, null);
				dialog.show();
			}
		}else if(v==mBtnDeleteFriend&&mIsFriend){
			MyDialog dialog = new MyDialog(UserInfoMoreActivity.this, 0);
			dialog.setTitleAndMsg("", "\n"+getString(R.string.sure_delete_friend));
			dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
				
				@Override
				public void onClick(View v) {
					Event event = mEventManager.runEvent(DXTEventCode.IM_DeleteFriend, mUserId);
					if(event.isSuccess()){
		            	mToastManager.show(R.string.toast_deleteblacksuccess);
		            	mLayoutShowStarFriend.setVisibility(View.GONE);
	        			mLayoutNotLookMe.setVisibility(View.GONE);
	        			mLayoutNotLookOther.setVisibility(View.GONE);
	        			mBtnDeleteFriend.setVisibility(View.GONE);
		            }else{
		            	mToastManager.show(R.string.toast_deleteblackfail);
		            }
				}
			});
			dialog.dialogButton2(android.R.string.cancel, null);
			dialog.show();
		}
	}
	
}
