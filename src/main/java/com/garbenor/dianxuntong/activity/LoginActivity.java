/*
 * Login screen that checks the account and password locally, then pushes HTTP_Login with both.
 * When the login event succeeds, onEventRunEnd saves the phone and user id, updates the stored
 * user card and signs in to the IM layer with the same password. It then opens MainActivity,
 * stores the three notification switches from the reply and finishes. The screen also finishes
 * when a MainActivityLaunched event succeeds, and every event handled here closes the progress
 * dialog. The phone saved under "userphone" prefills the account field on the next visit.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;

public class LoginActivity extends XBaseActivity implements View.OnClickListener {

	private EditText mEditAccount;
	private EditText mEditPwd;
	private Button mBtnLogin;
	private Button mBtnRegister;
	private Button mBtnForgetPwd;

	private ImageView mImgLoginQQ;
	private ImageView mImgLoginWX;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		addAndManageEventListener(DXTEventCode.MainActivityLaunched);
		AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_CheckVersion, this, true);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.login;
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (DXTEventCode.HTTP_Login == event.getEventCode()) {
			if (event.isSuccess()) {
				User user = (User) event.getReturnParamAtIndex(0);
				// Return values come in a fixed order: the user first, then the notify, beep and
				// vibrate switches at indexes 1 to 3.
				boolean receive = (Boolean) event.getReturnParamAtIndex(1);
				boolean openvoice = (Boolean) event.getReturnParamAtIndex(2);
				boolean openshake = (Boolean) event.getReturnParamAtIndex(3);

				// The request parameters are read back in the order onClick pushed them: account
				// at index 0, password at index 1.
				String account = (String) event.getParamAtIndex(0);
				DXTUserInfoSharePreference.setStringValue(this, DXTUserInfoSharePreference.KEY_UserPhone, account);
				SharedPreferences share = getSharedPreferences("default", MODE_PRIVATE);
				// Each put uses its own editor and commit, so both keys are written synchronously
				// before the main screen opens.
				share.edit().putString("userid", user.getId()).commit();
				share.edit().putString("userphone", account).commit();
				DXTVCardProvider.getInstance().UpdataUser(user);
				DXTApplication.imLogin(user.getName(), user.getId(), (String) event.getParamAtIndex(1));
				MainActivity.launch(this, "null");

				// The vibrate setting takes openshake and the beep setting takes openvoice; these
				// writes happen after MainActivity.launch but before finish.
				DXTUserInfoSharePreference.setBoolValue(this, DXTUserInfoSharePreference.KEY_VibrateOn, openshake);
				DXTUserInfoSharePreference.setBoolValue(this, DXTUserInfoSharePreference.KEY_BeepOn, openvoice);
				DXTUserInfoSharePreference.setBoolValue(this, DXTUserInfoSharePreference.KEY_NotifyOn, receive);
				DXTUserInfoSharePreference.setStringValue(this, DXTUserInfoSharePreference.KEY_BindPublicId,
						user.getBind_public());
				this.finish();
			} else {
				mToastManager.show(event.getFailMessage());
			}

		} else if (DXTEventCode.MainActivityLaunched == event.getEventCode()) {
			if (event.isSuccess()) {
				finish();
			}
		}else if(DXTEventCode.HTTP_CheckVersion == event.getEventCode()){
			
		}
		// Runs for every event that reaches this method, success or failure, so the dialog closes
		// after any login reply.
		dismissXProgressDialog();
	}

	private void initView() {
		mEditAccount = (EditText) findViewById(R.id.uid_et);
		mEditPwd = (EditText) findViewById(R.id.pwd_et);
		mBtnLogin = (Button) findViewById(R.id.login_bt);
		mBtnRegister = (Button) findViewById(R.id.register_bt);
		mBtnForgetPwd = (Button) findViewById(R.id.forget_bt);
		
		mBtnForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mImgLoginQQ = (ImageView) findViewById(R.id.img_login_qq);
		mImgLoginWX = (ImageView) findViewById(R.id.img_login_wx);

		mImgLoginQQ.setOnClickListener(this);
		mImgLoginWX.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mBtnForgetPwd.setOnClickListener(this);
		SharedPreferences share = getSharedPreferences("default", MODE_PRIVATE);
		// Prefills from the phone saved at a successful login; an absent key yields the empty
		// string and the field stays empty.
		String account = share.getString("userphone", "");
		if (!TextUtils.isEmpty(account)) {
			mEditAccount.setText(account);
		}
		registerEditTextForClickOutSideHideIMM(mEditAccount);
		registerEditTextForClickOutSideHideIMM(mEditPwd);
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnLogin) {
			// The account is trimmed but the password is sent exactly as typed, so leading or
			// trailing spaces count toward its length.
			String account = mEditAccount.getText().toString().trim();
			String pwd = mEditPwd.getText().toString();
			if (checkLogin(account, pwd)) {
				pushEvent(DXTEventCode.HTTP_Login, account, pwd);
			}
		} else if (v == mBtnRegister) {
			RegisterActivity.launch(this);
		} else if (v == mBtnForgetPwd) {
			PwdBackActivity.launch(this);
		} else if (v == mImgLoginQQ) {

		} 
	}

	public boolean checkLogin(String uid, String pwd) {
		if (TextUtils.isEmpty(uid)) {
			mToastManager.show(R.string.toast_no_uid);
			return false;
		}

		if (TextUtils.isEmpty(pwd)) {
			mToastManager.show(R.string.toast_no_pwd);
			return false;
		}
		// Passwords of 6 to 16 characters inclusive pass; 5 or 17 characters show the length
		// toast.
		if (pwd.length() > 16 || pwd.length() < 6) {
			mToastManager.show(R.string.toast_pwd_length);
			return false;
		}
		return true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the outside-tap keyboard registrations from initView and the MainActivityLaunched
		// listener added in onCreate.
		unregisterEditTextForClickOutSideHideIMM(mEditAccount);
		unregisterEditTextForClickOutSideHideIMM(mEditPwd);
		removeEventListener(DXTEventCode.MainActivityLaunched);
	}
}
