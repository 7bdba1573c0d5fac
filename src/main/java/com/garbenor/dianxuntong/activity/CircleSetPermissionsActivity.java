/*
 * Shows two checkable boxes for the permissions between the current user and the user passed as
 * the "user_id" extra, loads their state from the server and sends an edit request each time one
 * is toggled. onCreate pushes a query with type "4", and onEventRunEnd writes the two returned
 * flags into the boxes. onClick flips a box at once and pushes HTTP_EditBlackList; a failed reply
 * flips it back. The clickable flag is cleared while the progress dialog shows and set again when
 * it closes, so no new toggle starts while one is pending.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

public class CircleSetPermissionsActivity extends XBaseActivity implements View.OnClickListener{
	private CheckedTextView mCtvLookOther,mCtvOtherLook;
	/**
	 * Required: onCreate finishes the activity at once when the extra is missing or empty, before
	 * any view or listener is set up.
	 */
	private String user_id;
	private boolean clickable = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user_id = getIntent().getStringExtra("user_id");
		if(TextUtils.isEmpty(user_id)){
			finish();
			return;
		}
		mCtvOtherLook = (CheckedTextView)findViewById(R.id.ctOtherLook);
		mCtvLookOther = (CheckedTextView)findViewById(R.id.ctLookOther);
		mCtvOtherLook.setOnClickListener(this);
		mCtvLookOther.setOnClickListener(this);
		
		// Registered here so replies to both event codes come back to onEventRunEnd.
		addAndManageEventListener(DXTEventCode.HTTP_QueryPermissions);
		addAndManageEventListener(DXTEventCode.HTTP_EditBlackList);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("type", "4");
		pushEvent(DXTEventCode.HTTP_QueryPermissions,map);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.friendcircle_set_permissions;
		baseAttribute.mAddBackButton = true;
	}	
	@Override
	public void onClick(View v) {
		if(clickable){
			// mCtvOtherLook sends type "3" and mCtvLookOther type "2"; action "1" goes with
			// checking a box and "2" with unchecking it. onEventRunEnd relies on this pairing to
			// undo a failed edit.
			if(v == mCtvOtherLook){
				if(mCtvOtherLook.isChecked()){//关闭黑名单
					mCtvOtherLook.setChecked(false);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "2");
					map.put("user_id", user_id);
					map.put("type", "3");
					pushEvent(DXTEventCode.HTTP_EditBlackList,map);
				}else{//设置黑名单
					mCtvOtherLook.setChecked(true);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "1");
					map.put("user_id", user_id);
					map.put("type", "3");
					pushEvent(DXTEventCode.HTTP_EditBlackList,map);
				}
			}else if(v== mCtvLookOther){
				if(mCtvLookOther.isChecked()){
					mCtvLookOther.setChecked(false);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "2");
					map.put("user_id", user_id);
					map.put("type", "2");
					pushEvent(DXTEventCode.HTTP_EditBlackList,map);
				}else{//设置黑名单
					mCtvLookOther.setChecked(true);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "1");
					map.put("user_id", user_id);
					map.put("type", "2");
					pushEvent(DXTEventCode.HTTP_EditBlackList,map);
				}
			}
		}
	}

	public static void launch(Activity activity,String user_id) {
		Intent it = new Intent(activity,CircleSetPermissionsActivity.class);
		it.putExtra("user_id", user_id);
		activity.startActivity(it);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_QueryPermissions){
			if(event.isSuccess()){
				// Return index 1 feeds mCtvLookOther and index 2 feeds mCtvOtherLook; both casts
				// need Boolean values.
				boolean me_to_other = (Boolean) event.getReturnParamAtIndex(1);
				boolean other_to_me = (Boolean) event.getReturnParamAtIndex(2);
				mCtvOtherLook.setChecked(other_to_me);
				mCtvLookOther.setChecked(me_to_other);
			}
		}else if(event.getEventCode() == DXTEventCode.HTTP_EditBlackList){
			if(event.isSuccess()){
				
			}else{
				// The box was toggled before the request; a failure toggles it back.
				HashMap<String, String> map = (HashMap<String, String>) event.getParamAtIndex(0);
				// Example: a failed request with type "3" and action "1" had checked
				// mCtvOtherLook, so it is set back to unchecked. Any type other than "3" restores
				// mCtvLookOther.
				CheckedTextView ctv = "3".equals(map.get("type")) ? mCtvOtherLook : mCtvLookOther;
				ctv.setChecked(!"1".equals(map.get("action")));
			}
		}
	}
	@Override
	protected void showXProgressDialog() {
		super.showXProgressDialog();
		clickable = false;
	}
	@Override
	protected void dismissXProgressDialog() {
		super.dismissXProgressDialog();
		clickable = true;
	}
	
	
}
