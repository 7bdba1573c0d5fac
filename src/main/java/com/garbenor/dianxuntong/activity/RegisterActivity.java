/*
 * Runs phone-number registration: the user requests a verification code, then submits it together
 * with the protocol checkbox. Requests go out through pushEvent, and their results return in
 * onEventRunEnd, which branches on the event code and then on the returned status string. A
 * successful code request remembers the phone in mPhone and disables the code button for a
 * 60-second countdown driven by mHandler re-posting itself once a second. Submission passes only
 * when the typed phone still matches mPhone, once that is set; a verified code opens
 * SetPwdActivity. A successful MainActivityLaunched event closes this screen.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

/**
 * 注册APP  获取验证码
 */
public class RegisterActivity extends XBaseActivity implements View.OnClickListener{
	
	/**
	 * Tag for countdown messages, so onDestroy and onCountDownFinish can drop pending ticks by
	 * what-code.
	 */
	private static final int MSG_COUNTDOWN = 1;
	
	private EditText 	mEditPhone,mEditVerif;
	private Button		mBtnGetVerif;
	private CheckBox	mCBProtocol;
	private TextView	mTextProtocol;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.next);
		initView();
		// Lets onEventRunEnd finish this screen once the main screen reports launch; onDestroy
		// removes this listener.
		addAndManageEventListener(DXTEventCode.MainActivityLaunched);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.register_mobilephone;
		ba.mAddBackButton = true;
	}

	private void initView(){
		mEditPhone = (EditText) findViewById(R.id.et_phone);
		mEditVerif = (EditText) findViewById(R.id.et_verif);
		mBtnGetVerif = (Button) findViewById(R.id.btn_verif);
		mCBProtocol = (CheckBox) findViewById(R.id.cb_protocol);
		mTextProtocol = (TextView) findViewById(R.id.tv_protocol);
		mBtnGetVerif.setOnClickListener(this);
		mTextProtocol.setOnClickListener(this);
		registerEditTextForClickOutSideHideIMM(mEditPhone);
		registerEditTextForClickOutSideHideIMM(mEditVerif);
	}

	@Override
	public void onClick(View v) {
		if(v == mBtnGetVerif){
			String phone = mEditPhone.getText().toString().trim();
			if(phoneIsOk(phone)){
				// The phone is parameter 0, which onEventRunEnd reads back with getParamAtIndex(0)
				// to know which number the code went to.
				pushEvent(DXTEventCode.HTTP_GetVerif, phone,"1");
			}
		}else if(v==mTextProtocol){
			ProgressWebViewActivity.launch(this, DXTUtils.addUrlCommonParams("http://www.sample-site.example/law.html"), getString(R.string.title_protocol));
		}
	}
	
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_GetVerif){
			if(event.isSuccess()){
				// Only "1" records the phone and starts the countdown; "2" and "5" just show a
				// toast, and any other status is ignored.
				String status = (String)event.getReturnParamAtIndex(0);
				if(status.equals("1")){
					// Kept so codeIsOk can reject a submission whose phone differs from the one
					// the code was sent to.
					mPhone = (String)event.getParamAtIndex(0);
					mToastManager.show(R.string.reg_verif_send);
					startCountDown(60);
					// The button stays disabled until onCountDownFinish re-enables it and restores
					// its selector background.
					mBtnGetVerif.setEnabled(false);
					mBtnGetVerif.setBackgroundResource(R.drawable.friend_img_btn);
				}else if(status.equals("2")){
					mToastManager.show(R.string.phone_fail);
				}else if(status.equals("5")){
					mToastManager.show(R.string.verif_one_minute);
				}
			}
		}else if(event.getEventCode() == DXTEventCode.HTTP_Verif){
			if(event.isSuccess()){
				String status = (String)event.getReturnParamAtIndex(0);
				if(status.equals("1")){
					String phoneNum = (String)event.getParamAtIndex(0);
					SetPwdActivity.launch(this, phoneNum);
					// Stops pending ticks and resets the button, so the countdown does not keep
					// running after verification.
					onCountDownFinish();
				}else if(status.equals("0")){
					mToastManager.show(R.string.code_fail);
				}
			}
		}else if(DXTEventCode.MainActivityLaunched == event.getEventCode()){
			if(event.isSuccess()){
				finish();
			}
		}
	}
	
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		String phone = mEditPhone.getText().toString().trim();
		String code = mEditVerif.getText().toString().trim();
		// Checks run in order and only the first failure shows a toast; the protocol box is looked
		// at only after code and phone pass.
		if(codeIsOk(code,phone)){
			if(mCBProtocol.isChecked()){
				pushEvent(DXTEventCode.HTTP_Verif,phone,"1",code);
			}else{
				mToastManager.show(R.string.reg_protocol_check);
			}
		}
		
	}
	
	public static void launch(final Activity activity) {
        Intent it = new Intent(activity, RegisterActivity.class);
        activity.startActivity(it);
    }
	
	/**
	 * Accepts only a non-empty string that starts with "1" and has exactly 11 characters, so "1"
	 * followed by ten digits passes while a 10-character or "2"-prefixed entry shows bad_phone.
	 */
	private boolean phoneIsOk(String phone){
		boolean isOk = false;
		if(TextUtils.isEmpty(phone)){
			mToastManager.show(R.string.no_phonenum);
		}else if(!phone.startsWith("1")){
			mToastManager.show(R.string.bad_phone);
		}else if(phone.length() != 11){
			mToastManager.show(R.string.bad_phone);
		}else{
			isOk = true;
		}
		return isOk;
	}
	private String mPhone;
	/**
	 * Before any code was sent (mPhone null), any non-empty phone passes; afterwards the phone
	 * must equal mPhone exactly.
	 */
	private boolean codeIsOk(String code,String phone){
		boolean isOk = false;
		if(TextUtils.isEmpty(code)){
			mToastManager.show(R.string.no_codenum);
		}else if(TextUtils.isEmpty(phone)){
			mToastManager.show(R.string.error_phone);
		}else if(mPhone != null){
			if(!mPhone.equals(phone)){
				mToastManager.show(R.string.error_phone);
			}else{
				isOk = true;
			}
		}else {
			isOk = true;
		}
		return isOk;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEditTextForClickOutSideHideIMM(mEditPhone);
		unregisterEditTextForClickOutSideHideIMM(mEditVerif);
		removeEventListener(DXTEventCode.MainActivityLaunched);
		// Drops the queued tick so the handler does not update the button after the activity is
		// destroyed.
		mHandler.removeMessages(MSG_COUNTDOWN);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			startCountDown(msg.arg1 - 1);
		}
	};
	
	/**
	 * Trace: startCountDown(60) shows 60 and posts arg1=60 for one second later, the handler calls
	 * startCountDown(59), and so on until startCountDown(0) calls onCountDownFinish, so the label
	 * counts 60 down to 1.
	 */
	private void startCountDown(int second){
		if(second > 0){
			mBtnGetVerif.setText(getString(R.string.login_register_restart_key,String.valueOf(second)));
			Message msg = new Message();
			msg.what = MSG_COUNTDOWN;
			msg.arg1 = second;
			mHandler.sendMessageDelayed(msg, 1000);
		}else{
			onCountDownFinish();
		}
	}
	
	public void onCountDownFinish(){
		// Also stops any tick still queued when the countdown ends early.
		mHandler.removeMessages(MSG_COUNTDOWN);
		mBtnGetVerif.setText(getString(R.string.get_v));
		mBtnGetVerif.setEnabled(true);
		mBtnGetVerif.setBackgroundResource(R.drawable.selector_verif_btn);
	}

}
