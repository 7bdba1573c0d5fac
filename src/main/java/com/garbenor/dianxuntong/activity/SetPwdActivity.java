/*
 * Collects a new password twice during registration and, once it passes the checks, hands the
 * phone number and password on to FillInfoActivity. The caller uses launch, which stores the phone
 * number under "phone". initView reads that number back when the screen is built. The right title
 * button runs pwdIsOk, which shows a toast for the first rule that fails. Pressing back opens a
 * confirmation dialog, and the screen closes only through its OK button.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

public class SetPwdActivity extends XBaseActivity{

	/**
	 * Phone number from the "phone" extra. If it is null, the next button does nothing even after
	 * both passwords pass the checks.
	 */
	private String mPhoneNum;
	
	/**
	 * Both fields are registered for hiding the keyboard on an outside tap in initView, and
	 * unregistered in onDestroy.
	 */
	private EditText mEditPwd , mEditPwdRe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.next);
		initView();
	}
	
	private void initView(){
		mEditPwd = (EditText) findViewById(R.id.et_pwd);
		mEditPwdRe = (EditText) findViewById(R.id.et_pwd_re);
		registerEditTextForClickOutSideHideIMM(mEditPwd);
		registerEditTextForClickOutSideHideIMM(mEditPwdRe);
		// The key must match the one launch writes, or mPhoneNum stays null.
		mPhoneNum = getIntent().getStringExtra("phone");
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mTitleTextStringId = R.string.register_set_password;
		attribute.mAddBackButton = true;
	}
	
	
	public static void launch(Activity act,String phoneNum){
		Intent intent = new Intent(act,SetPwdActivity.class);
		intent.putExtra("phone", phoneNum);
		act.startActivity(intent );
		// Slides in from the right. The OK button of the back dialog plays the reverse
		// left_to_right pair.
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		String pwd = mEditPwd.getText().toString();
		String pwdre = mEditPwdRe.getText().toString();
		if(pwdIsOk(pwd, pwdre)){
			if(mPhoneNum != null){
				FillInfoActivity.launch(this, mPhoneNum, pwd);
				// Finishing here removes this screen from the back stack, so backing out of
				// FillInfoActivity does not return to it.
				finish();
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
	 * The checks run in order: empty password, empty repeat, length, then equality, and only the
	 * first failure shows a toast. Both lengths must be 6 to 16 inclusive. For example, "abc" with
	 * "abcdef" gets the length toast, not the mismatch toast.
	 */
	private boolean pwdIsOk(String pwd,String repwd){
		boolean isok = false;
		if(TextUtils.isEmpty(pwd)){
			mToastManager.show(R.string.no_pwd);
		}else if(TextUtils.isEmpty(repwd)){
			mToastManager.show(R.string.no_repwd);
		}else if(pwd.length() > 16 || pwd.length() < 6 || repwd.length() > 16  || repwd.length() < 6){
			mToastManager.show(R.string.toast_pwd_length);
    	}else if(!repwd.equals(pwd)){
			mToastManager.show(R.string.bad_pwd);
		}else{
			isok = true;
		}
		return isok;
	}
	
	@Override
	public void onBackPressed() {
		// Back does not call super, so the screen stays open unless the dialog's OK button is
		// pressed.
		MyDialog dialog = new MyDialog(SetPwdActivity.this, 0);
		dialog.setTitleAndMsg("", "\n"+getString(R.string.reg_sure_exit));
		dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
				
			}
		});
		// The second button has no listener, so choosing it leaves the registration screen open.
		dialog.dialogButton2(android.R.string.cancel, null);
		dialog.show();
	}
}
