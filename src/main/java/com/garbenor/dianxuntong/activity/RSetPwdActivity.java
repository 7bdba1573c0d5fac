/*
 * Second step of password recovery: it takes the phone number from the "phone" extra, checks the
 * two typed passwords and sends HTTP_ChangePwd with that number. On success it closes and runs
 * PwdFinded with success set, which PwdBackActivity listens for so it closes too. Pressing back
 * asks for confirmation before leaving.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

public class RSetPwdActivity extends XBaseActivity{
	
	private EditText mEditPwd;
	private EditText mEditPwdRe;
	
	private String mPhoneNum;
	
	public static void launch(Activity from, String phoneNum) {
		
		Intent intent = new Intent(from,RSetPwdActivity.class);
		intent.putExtra("phone", phoneNum);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addTextButtonInTitleRight(R.string.complete);
		
		initView();
	}
	
	private void initView() {
		
		mEditPwd = (EditText) findViewById(R.id.et_pwd);
		mEditPwdRe = (EditText) findViewById(R.id.et_pwd_re);
		registerEditTextForClickOutSideHideIMM(mEditPwd);
		registerEditTextForClickOutSideHideIMM(mEditPwdRe);
		
		mPhoneNum = getIntent().getStringExtra("phone");
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		
		ba.mTitleTextStringId = R.string.register_set_password_new;
		ba.mAddBackButton = true;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		
		// Passwords are read without trimming, so spaces count toward the 6 to 16 character limit.
		String pwd = mEditPwd.getText().toString();
		String pwdre = mEditPwdRe.getText().toString();
		
		if(pwdIsOk(pwd, pwdre)){
			// Without a "phone" extra nothing is sent and no message appears.
			if(mPhoneNum != null)
				pushEvent(DXTEventCode.HTTP_ChangePwd, "2",mPhoneNum,null,pwd);
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		
		if(event.getEventCode() == DXTEventCode.HTTP_ChangePwd){
			if(event.isSuccess()){
				mToastManager.show(R.string.register_set_password_new_s);
				finish();
				this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
				// PwdFinded is marked successful so the listening PwdBackActivity finishes as
				// well.
				AndroidEventManager.getInstance().runEvent(DXTEventCode.PwdFinded).setSuccess(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterEditTextForClickOutSideHideIMM(mEditPwd);
		unregisterEditTextForClickOutSideHideIMM(mEditPwdRe);
	}
	
	/**
	 * Checks run in order and only the first failure is shown: empty password, empty repeat, a
	 * length outside 6 to 16 for either, then a mismatch. For example, "abc12" typed twice fails
	 * on length, since 5 is less than 6.
	 */
	private boolean pwdIsOk(String pwd,String repwd){
		
		boolean b = false;
		
		if(TextUtils.isEmpty(pwd)){
			mToastManager.show(R.string.no_pwd);
		}else if(TextUtils.isEmpty(repwd)){
			mToastManager.show(R.string.no_repwd);
		}else if(pwd.length() > 16 || pwd.length() < 6 || repwd.length() > 16 || repwd.length() < 6){
			mToastManager.show(R.string.toast_pwd_length);
		}else if(!repwd.equals(pwd)){
			mToastManager.show(R.string.bad_pwd);
		}else
			
			b = true;
		
		return b;
	}
	
	@Override
	public void onBackPressed() {
		// Back never leaves directly: only the OK button finishes the screen, and cancel passes a
		// null listener.
		MyDialog dialog = new MyDialog(this, 0);
		dialog.setTitleAndMsg("", "\n" + getString(R.string.reset_sure_exit));
		dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				RSetPwdActivity.this.finish();
				RSetPwdActivity.this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
			}
		});
		dialog.dialogButton2(android.R.string.cancel, null);
		dialog.show();
	}

}
