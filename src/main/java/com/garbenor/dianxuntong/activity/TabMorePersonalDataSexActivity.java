/*
 * Edits the user's sex with two radio buttons. launch passes the current code in the "sex" extra
 * (0 unset, 1 man, 2 woman), and initView checks the matching button. The confirm button stores
 * the chosen code in personsex before sending it as an HTTP_EditUserInfo event. When that event
 * succeeds, onEventRunEnd reads personsex to set the local User, passes the User to
 * DXTVCardProvider, and closes. personsex is the state shared between the click and the result, so
 * the click must come first.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

public class TabMorePersonalDataSexActivity extends XBaseActivity{

	private RadioButton mRadioButtonman,mRadioButtonwoman;
	/**
	 * Starts as the launch value and is overwritten with 1 or 2 on each confirm click that sends a
	 * request.
	 */
	private int personsex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.more_ok);
		initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.editsex;
		baseAttribute.mAddBackButton = true;
	}
	
	private void initView(){
		mRadioButtonman = (RadioButton)findViewById(R.id.tabmorepersonalman_id);
		mRadioButtonwoman = (RadioButton)findViewById(R.id.tabmorepersonalwoman_id);
		
		// 0 = unset, 1 = man, 2 = woman
		personsex = getIntent().getIntExtra("sex", 0);
		// A value outside 0 to 2 matches default and leaves both buttons as the layout defines
		// them.
		switch (personsex) {
		case 0:
			mRadioButtonman.setChecked(false);
			mRadioButtonwoman.setChecked(false);
			break;
		case 1:
			mRadioButtonman.setChecked(true);
			break;
		case 2:
			mRadioButtonwoman.setChecked(true);
			break;
		default:
			break;
		}
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
			if (event.isSuccess()) {
				Toast.makeText(TabMorePersonalDataSexActivity.this, "修改性别成功",Toast.LENGTH_SHORT).show();
				User user = DXTApplication.getLocalUser();
				// For a request sent from this screen personsex is 1 or 2, so 1 gives true and 2
				// falls to false.
				if (personsex==1) {
					user.setSex(true);
				}else {
					user.setSex(false);
				}
				DXTVCardProvider.getInstance().UpdataUser(user);
			}else {
				Toast.makeText(TabMorePersonalDataSexActivity.this, "修改性别失败",Toast.LENGTH_SHORT).show();
			}
		}
		// Only a successful HTTP_EditUserInfo closes the screen.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo && event.isSuccess()) {
			finish();
		}
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		HashMap<String, String> map = new HashMap<String, String>();
		// With neither button checked nothing is sent.
		if (mRadioButtonman.isChecked()) {
			personsex = 1;
		}else if (mRadioButtonwoman.isChecked()) {
			personsex = 2;
		}else {
			return;
		}
		// Sent as a string; for example, choosing woman gives "sex" mapped to "2".
		map.put("sex", personsex+"");
		pushEvent(DXTEventCode.HTTP_EditUserInfo,map);
	}
	
	/**
	 * The int given here is read back in initView; 0 shows both buttons unchecked.
	 */
	public static void launch(Activity activity,int sex){
		Intent intent = new Intent(activity, TabMorePersonalDataSexActivity.class);
		intent.putExtra("sex", sex);
		activity.startActivity(intent);
	}
}
