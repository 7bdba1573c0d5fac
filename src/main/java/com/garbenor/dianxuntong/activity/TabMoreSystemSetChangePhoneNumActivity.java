/*
 * Screen for changing the bound phone number in two steps, with every request sent as type "5".
 * The get-code button validates the number and pushes HTTP_GetVerif; the title-bar submit button
 * pushes HTTP_Verif with the number and the entered code. onEventRunEnd handles both replies. A
 * successful code request records the number in mPhone and starts a 60-second countdown that
 * disables the button, driven by mHandler posting a delayed message each second. A successful
 * verification writes the new number to the local user, the card provider and the "userphone"
 * preference, then closes the screen.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;

public class TabMoreSystemSetChangePhoneNumActivity extends XBaseActivity implements View.OnClickListener {
	private static final int MSG_COUNTDOWN = 1;
	private EditText mEditPhone;
	private EditText mEditVerif;
	private Button mBtnGetVerif;
	/**
	 * Number for which a code was last sent successfully. It stays null until then, and codeIsOk
	 * rejects a submission whose number differs from it.
	 */
	private String mPhone;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each message carries the remaining seconds in arg1, so decrementing and re-entering
			// startCountDown steps 60, 59 and so on until 0 ends the countdown.
			startCountDown(msg.arg1 - 1);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.tijiao);
		initView();
		addAndManageEventListener(DXTEventCode.MainActivityLaunched);
	}
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.modifyphonenum;
		ba.mAddBackButton = true;
	
	}
	private void initView() {
		mEditPhone = (EditText) findViewById(R.id.et_phone);
		mEditVerif = (EditText) findViewById(R.id.et_verif);
		mBtnGetVerif = (Button) findViewById(R.id.btn_verif);
		mBtnGetVerif.setOnClickListener(this);
		registerEditTextForClickOutSideHideIMM(mEditPhone);
		registerEditTextForClickOutSideHideIMM(mEditVerif);
	}
	@Override
	public void onClick(View v) {
		if (v == mBtnGetVerif) {
			String str = mEditPhone.getText().toString().trim();
			if (phoneIsOk(str) == true) {
				pushEvent(DXTEventCode.HTTP_GetVerif,str,"5");
			}
		} 
		
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode()==DXTEventCode.HTTP_GetVerif) {
			if (event.isSuccess()) {
				String ret=(String) event.getReturnParamAtIndex(0);
				if (ret.equals("1")) {
					// The number is taken from the request's own parameters, so editing the field
					// after the request does not change what is recorded.
					mPhone=(String) event.getParamAtIndex(0);
					mToastManager.show(R.string.reg_verif_send);
					startCountDown(60);
					mBtnGetVerif.setEnabled(false);
					mBtnGetVerif.setBackgroundResource(R.drawable.friend_img_btn);
				}else if (ret.equals("4")) {
					mToastManager.show("该手机已绑定\n请您重新输入");
				}else if (ret.equals("5")) {
					mToastManager.show(R.string.verif_one_minute);
				}
			}
		}else if (event.getEventCode()==DXTEventCode.HTTP_Verif) {
			if (event.isSuccess()) {
				String ret=(String) event.getReturnParamAtIndex(0);
				if (ret.equals("1")) {
					User user=DXTApplication.getLocalUser();
					// Parameter 0 of HTTP_Verif is the trimmed number passed in
					// onTitleRightButtonClicked.
					user.setPhonenum((String) event.getParamAtIndex(0));
					DXTVCardProvider.getInstance().UpdataUser(user);
					SharedPreferences shared=getSharedPreferences("default", MODE_PRIVATE);
					SharedPreferences.Editor editor=shared.edit();
					// Within one commit, removals are applied before puts, so the key ends up
					// holding the new number.
					editor.remove("userphone");
					editor.putString("userphone", (String) event.getParamAtIndex(0));
					editor.commit();
					mToastManager.show(R.string.modifyphonesuccess);
					finish();
				}else if (ret.equals("0")) {
					mToastManager.show(R.string.code_fail);
				}else if (ret.equals("2")) {
					mToastManager.show(R.string.modifyphonefailure);
				}
			}
		}
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		String phone=mEditPhone.getText().toString().trim();
		String code=mEditVerif.getText().toString().trim();
		// The code's content is not checked here. Only emptiness is checked, plus a match with
		// mPhone once a code has been requested.
		if (codeIsOk(code,phone)) {
			pushEvent(DXTEventCode.HTTP_Verif,phone,"5",code);
		}
		
	}
	public static void launch(Activity activity){
		Intent intent = new Intent(activity, TabMoreSystemSetChangePhoneNumActivity.class);
		activity.startActivity(intent);
    }
	/**
	 * Accepts only a non-empty string that starts with "1" and is exactly 11 characters long;
	 * characters after the first are not checked for being digits. A 10-character or 12-character
	 * entry shows bad_phone and returns false.
	 */
	private boolean phoneIsOk(String phone)
	{
		boolean isOk = false;
		if (TextUtils.isEmpty(phone))
			mToastManager.show(R.string.no_phonenum);
		else if (!phone.startsWith("1"))
		{
			mToastManager.show(R.string.bad_phone);
		}
		else if (phone.length() != 11)
		{
			mToastManager.show(R.string.bad_phone);
		}else {
			isOk = true;
		}
		
		return isOk;
	}
	private boolean codeIsOk(String code,String phone){
		boolean isOk=false;
		if (TextUtils.isEmpty(code)) {
			mToastManager.show(R.string.no_codenum);
		}else if (TextUtils.isEmpty(phone)) {
			mToastManager.show(R.string.error_phone);
		}else if (mPhone!=null && mPhone.equals(phone)!=true) {
			mToastManager.show(R.string.error_phone);
		}else {
			isOk=true;
		}
		return isOk;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEditTextForClickOutSideHideIMM(mEditPhone);
		unregisterEditTextForClickOutSideHideIMM(mEditVerif);
		removeEventListener(DXTEventCode.MainActivityLaunched);
		// Dropping a queued tick keeps the handler from calling startCountDown after the activity
		// is destroyed.
		mHandler.removeMessages(MSG_COUNTDOWN);
	}
	/**
	 * time is the number of seconds left. At zero or below, the countdown ends at once instead of
	 * posting another message.
	 */
	private void startCountDown(int time) {
		if(time > 0){
			mBtnGetVerif.setText(getString(R.string.login_register_restart_key, ""+time));
			Message msg = new Message();
			msg.what = MSG_COUNTDOWN;
			msg.arg1 = time;
			mHandler.sendMessageDelayed(msg, 1000);
		}else {
			onCountDownFinish();
		}
	}
	public void onCountDownFinish() {
		// Clears any tick still queued, then restores the button's default label, enabled state
		// and background.
		mHandler.removeMessages(MSG_COUNTDOWN);
		mBtnGetVerif.setText(getString(R.string.get_v));
		mBtnGetVerif.setEnabled(true);
		mBtnGetVerif.setBackgroundResource(R.drawable.selector_verif_btn);
	}
}
