/*
 * Screen for changing the local user's password, with three fields for the old password and the
 * new one entered twice. The title-bar confirm button checks the new entries and pushes an
 * HTTP_ChangePwd event carrying "1", the user's phone number, the old password and the new one.
 * The reply arrives in onEventRunEnd. Its first return value is parsed as an integer status: 1
 * shows a toast and leaves the screen, 2 and 3 show error toasts, and a failed event shows a
 * failure toast.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;

public class TabMoreSystemSetChangePasswordActivity extends XBaseActivity{
	private EditText oldpassword;
	private EditText password1;
	private EditText password2;
	/**
	 * Local user read in initView; its phone number identifies the account in the change request.
	 */
	User user;
	String oldstr;
	String pass1;
	String pass2;
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The button added here is the one whose clicks reach onTitleRightButtonClicked.
		addTextButtonInTitleRight(R.string.more_ok);
		initView();
	}
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.changepassword;
		ba.mAddBackButton = true;
	
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	

	}
	private void initView(){
		user = DXTApplication.getLocalUser();
		oldpassword=(EditText) findViewById(R.id.oldpassword);
		password1=(EditText) findViewById(R.id.changepassword1);
		password2=(EditText) findViewById(R.id.changepassword2);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) 
	{
		super.onTitleRightButtonClicked(v);
		oldstr=oldpassword.getText().toString();
		pass1=password1.getText().toString();
		pass2=password2.getText().toString();
		// Both new entries must be 6 to 16 characters inclusive; a 5- or 17-character entry stops
		// here with a toast, and no request is sent.
		if (pass1.length()<6||pass2.length()<6||pass1.length()>16||pass2.length()>16) {
			pass1="";
			pass2="";
			Toast.makeText(getApplicationContext(), "密码长度6-16位",Toast.LENGTH_SHORT).show();
		}else {
			// The request is sent only when both entries match. The old password is not checked
			// locally; the server reports a wrong one with status 2.
			if(pass1.equals(pass2))
				pushEvent(DXTEventCode.HTTP_ChangePwd, "1",user.getPhonenum(),oldstr,pass1);
			else {
				pass1="";
				pass2="";
				Toast.makeText(getApplicationContext(), "密码不一致\n请重新输入",Toast.LENGTH_SHORT).show();
			}
			
		}

	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_ChangePwd) {
			if (event.isSuccess()) {
				// The first return value must be a numeric string, or this line throws
				// NumberFormatException. Any status other than 1, 2 or 3 falls to default and does
				// nothing.
				Integer ret = new Integer((String) event.getReturnParamAtIndex(0));
				switch (ret) {
				case 1:
					Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
					onBackPressed();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "旧密码输入错误", Toast.LENGTH_SHORT).show();
					oldstr = "";
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "修改密码失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				
			} else {
				Toast.makeText(getApplicationContext(), "修改密码失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static void launch(Activity activity){
		Intent intent = new Intent(activity, TabMoreSystemSetChangePasswordActivity.class);
		activity.startActivity(intent);
	}
}
