/*
 * Shows the local user's code and phone number, and opens the change-phone and change-password
 * screens from two rows. initView binds the views, fills both texts from
 * DXTApplication.getLocalUser, and registers this activity as the click listener. onResume fills
 * the texts again, so a number changed in a child screen appears on return. Nothing is edited or
 * sent from this screen.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;

public class TabMoreSystemSetAccountInfoActivity extends XBaseActivity implements View.OnClickListener{

	private TextView useridnum,userphonenumshow;
	private LinearLayout userphonenum,changepassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.accountinfo;
		baseAttribute.mAddBackButton = true;
	}
	
	private void initView(){
		User user = DXTApplication.getLocalUser();
		useridnum = (TextView)findViewById(R.id.useridnum);
		userphonenumshow = (TextView)findViewById(R.id.userphonenumshow);
		userphonenum = (LinearLayout)findViewById(R.id.userphonenum);
		changepassword = (LinearLayout)findViewById(R.id.userchangepassword);
		// These texts are set again in onResume, which also runs right after onCreate when the
		// screen is first shown.
		useridnum.setText(user.getCode());
		userphonenumshow.setText(user.getPhonenum());
		userphonenum.setOnClickListener(this);
		changepassword.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refresh in case the phone number was changed in a child screen
		User user = DXTApplication.getLocalUser();
		useridnum.setText(user.getCode());
		userphonenumshow.setText(user.getPhonenum());
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored rows; a click from any other view does
		// nothing.
		if (v==userphonenum) {
			TabMoreSystemSetChangePhoneNumActivity.launch(this);
		}
		if (v==changepassword) {
			TabMoreSystemSetChangePasswordActivity.launch(this);
		}
	}
	
	
	/**
	 * No extras are needed, since everything shown comes from the local User.
	 */
	public static void launch(Activity activity){
		Intent intent = new Intent(activity, TabMoreSystemSetAccountInfoActivity.class);
		activity.startActivity(intent);
	}
}
