/*
 * Runs the first step of password recovery: the user enters a phone number and requests a code
 * through HTTP_GetVerif, then submits the code through HTTP_Verif with the title-bar "next"
 * button. A successful request stores the phone in mPhone and starts a 60-second countdown on the
 * code button, driven by one delayed Handler message per second. A verified code opens
 * RSetPwdActivity. This screen closes when PwdFinded, raised by that activity after a successful
 * change, or MainActivityLaunched succeeds.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

public class PwdBackActivity extends XBaseActivity implements View.OnClickListener{

	private EditText mEditPhone;
	private EditText mEditVerif;
	private Button mBtnGetVerif;
	private String mPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addTextButtonInTitleRight(R.string.next);
		initView();
		
		addAndManageEventListener(DXTEventCode.MainActivityLaunched);
		addAndManageEventListener(DXTEventCode.PwdFinded);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		
		ba.mTitleTextStringId = R.string.register_retrieve_pwd;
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
		
		if(v == mBtnGetVerif){
			String phone = mEditPhone.getText().toString().trim();
			if(phoneIsOk(phone)){
				// The request is sent only after phoneIsOk passes; on failure phoneIsOk has
				// already shown a toast.
				pushEvent(DXTEventCode.HTTP_GetVerif, phone,"2");
			}
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		
		if(event.getEventCode() == DXTEventCode.HTTP_GetVerif){
			if(event.isSuccess()){
				String status = (String)event.getReturnParamAtIndex(0);
				// Status strings pick the outcome: "1" means the code was sent, "3" and "5" each
				// show their own message, and any other status is ignored.
				if(status.equals("1")){
					
					// The phone is taken from the event's own parameters, not the text field, so
					// edits made while the request ran don't change what codeIsOk compares
					// against.
					mPhone = (String) event.getParamAtIndex(0);
					
					mToastManager.show(R.string.reg_verif_send);
					startCountDown(60);
					mBtnGetVerif.setEnabled(false);
					mBtnGetVerif.setBackgroundResource(R.drawable.friend_img_btn);
				}else if(status.equals("3")){
					
					mToastManager.show(R.string.phone_not_exist);
				}else if(status.equals("5")){
					
					mToastManager.show(R.string.verif_one_minute);
				}
			}
		}else if(event.getEventCode() == DXTEventCode.HTTP_Verif){
			if(event.isSuccess()){
				String status = (String)event.getReturnParamAtIndex(0);
				if(status.equals("1")){
					
					String phoneNum = (String) event.getParamAtIndex(0);
					RSetPwdActivity.launch(this, phoneNum);
					// Clears any pending tick and re-enables the code button, so a return to this
					// screen allows a fresh request.
					onCountDownFinish();
				}else if(status.equals("0")){
					
					mToastManager.show(R.string.code_fail);
				}
			}
		}else if(DXTEventCode.MainActivityLaunched == event.getEventCode()){
			if(event.isSuccess()){
				finish();
			}
		}else if(DXTEventCode.PwdFinded == event.getEventCode()){
			if(event.isSuccess()){
				finish();
			}
		}
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		
		String phone = mEditPhone.getText().toString().trim();
		String code = mEditVerif.getText().toString().trim();
		
		if(codeIsOk(code,phone)){
			pushEvent(DXTEventCode.HTTP_Verif, phone,"2",code);
		}
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity,PwdBackActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Accepts only a non-empty string that starts with "1" and has exactly 11 characters. A
	 * 10-character input fails with the same bad_phone message as one not starting with "1", and
	 * the other characters are not checked.
	 */
	private boolean phoneIsOk(String phone){
		
		boolean b = false;
		
		if(TextUtils.isEmpty(phone)){
			
			mToastManager.show(R.string.no_phonenum);
			
		}else if(!phone.startsWith("1")){
			
			mToastManager.show(R.string.bad_phone);
			
		}else if(phone.length()!=11){
			
			mToastManager.show(R.string.bad_phone);
			
		}else
			b = true;
		
		return b;
	}
	
	private boolean codeIsOk(String code,String phone){
		
		boolean b = false;
		
		if(TextUtils.isEmpty(code)){
			
			mToastManager.show(R.string.no_codenum);
			
		}else if(TextUtils.isEmpty(phone)){
			
			mToastManager.show(R.string.error_phone);
			
		}else if(mPhone != null && !mPhone.equals(phone)){
			
			mToastManager.show(R.string.error_phone);
			
		}else
			
			b = true;
		
		return b;
	}
	
	/**********************发送验证码*****************************/
	
	private static final int MSG_COUNTDOWN = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			startCountDown(msg.arg1 - 1);
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterEditTextForClickOutSideHideIMM(mEditPhone);
		unregisterEditTextForClickOutSideHideIMM(mEditVerif);
		
		removeEventListener(DXTEventCode.MainActivityLaunched);
		removeEventListener(DXTEventCode.PwdFinded);
		// Drops a pending tick so the handler stops updating the button once the activity is
		// destroyed.
		mHandler.removeMessages(MSG_COUNTDOWN);
	}
	
	/**
	 * Example: startCountDown(60) shows 60 and posts arg1=60. One second later the handler calls
	 * startCountDown(59), and so on until startCountDown(0), about 60 seconds in, calls
	 * onCountDownFinish.
	 */
	private void startCountDown(int time){
		if(time > 0){
			
			mBtnGetVerif.setText(getString(R.string.login_register_restart_key, ""+time));
			Message msg = new Message();
			msg.what = MSG_COUNTDOWN;
			msg.arg1 = time;
			mHandler.sendMessageDelayed(msg, 1000);
		}else{
			
			onCountDownFinish();
		}
	}
	
	public void onCountDownFinish() {
		// Removing messages first lets this run mid-countdown without a pending tick writing
		// countdown text back onto the button.
		mHandler.removeMessages(MSG_COUNTDOWN);
		mBtnGetVerif.setText(getString(R.string.get_v));
		mBtnGetVerif.setEnabled(true);
		mBtnGetVerif.setBackgroundResource(R.drawable.selector_verif_btn);
	}

}
