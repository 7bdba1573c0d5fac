/*
 * Edits the remark (display name) of one contact, whose id arrives as the "userId" extra. The box
 * is pre-filled from the cached contact list. The title-bar save button pushes an IM_AddRemark
 * event. The screen closes only when onEventRunEnd sees that event succeed.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.IMContact;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

public class AddRemarkActivity extends XBaseActivity {
	private String mUserId;
	private EditText mEditRemark;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.save);
		mEditRemark = (EditText) findViewById(R.id.et_remark);
		registerEditTextForClickOutSideHideIMM(mEditRemark);
		mUserId = getIntent().getStringExtra("userId");
		// Loads the user's profile so its nickname can be compared with the contact's stored name
		// below; mUser may be null, which the next check allows for.
		mUser = DXTVCardProvider.getInstance().loadUserInfo(mUserId, true, null);
		HashMap<String, IMContact> map = DXTUtils.getContacts();
		if(map != null && map.size()>0  && map.get(mUserId) != null){
			// If the stored contact name equals the nickname, no custom remark has been set, so
			// the box is left empty. Otherwise the existing remark is shown with the cursor after
			// its last character. For a 5-letter name the selection is 5. Nothing is pre-filled
			// when the contact is missing from the map.
			if(mUser !=null && mUser.getNichen()!=null && map.get(mUserId).getName().equals(mUser.getNichen())){
				mEditRemark.setText("");
				mEditRemark.setSelection(0);
			}else{
				mEditRemark.setText(map.get(mUserId).getName());
				mEditRemark.setSelection(map.get(mUserId).getName().length());
			}
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.remark_info;
	}

	/**
	 * Both branches send the trimmed text, so a blank box sends "". The event carries the user id
	 * first, then the remark.
	 */
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		String remark = mEditRemark.getText().toString().trim();
		if (!TextUtils.isEmpty(remark)) {
			pushEvent(DXTEventCode.IM_AddRemark, mUserId,remark);
		}else{
			pushEvent(DXTEventCode.IM_AddRemark, mUserId,"");
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Failed or unrelated events leave the screen open. On success the exit uses the
		// left-to-right slide that reverses the one set in launch.
		if (event.getEventCode() == DXTEventCode.IM_AddRemark && event.isSuccess()) {
			mToastManager.show(R.string.add_remark_success);
			finish();
			overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
		}
	}

	public static void launch(Activity activity, String userId){
		Intent intent = new Intent(activity, AddRemarkActivity.class);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
		// The animation is applied to the caller right after startActivity, so this screen slides
		// in from the right.
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate for this same EditText.
		unregisterEditTextForClickOutSideHideIMM(mEditRemark);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the same closing slide as a successful save, so back and save leave the screen the
		// same way.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
}
