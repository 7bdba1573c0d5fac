/*
 * Edits the nickname with the same flow as the real-name screen, but sends it under the "name"
 * key. launch passes the current nickname in "info", and initView loads it into an 8-character
 * box. The title confirm button pushes an HTTP_EditUserInfo event. On success, onEventRunEnd also
 * writes the new name into the local User, passes that User to DXTVCardProvider, and then
 * finishes. On failure it only shows a toast and leaves the screen open.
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
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.YEditBox;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class TabMorePersonalDataNickNameActivity extends XBaseActivity{
	
	private String mNameStr;
	private EditText mEditbox;
	private final int mMaxlength = 8;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		addTextButtonInTitleRight(R.string.more_ok);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		// The editbox_id lookup in initView is made against this layout, which is shared with the
		// position screen.
		baseAttribute.mActivityLayoutId = R.layout.activity_tabmorepersonaldataname;
		baseAttribute.mTitleTextStringId = R.string.editnickname;
		baseAttribute.mAddBackButton = true;
	}
	
	private void initView(){
		mNameStr = getIntent().getStringExtra("info");
		mEditbox = (EditText)findViewById(R.id.editbox_id);
		new YEditBox(mEditbox, mNameStr, mMaxlength, null);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		Map<String, String> map = new HashMap<String, String>();
		// The map is the event's payload; "name" is the only key this screen sends.
		map.put("name", mEditbox.getText().toString().trim());
		pushEvent(DXTEventCode.HTTP_EditUserInfo,map);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Codes other than HTTP_EditUserInfo pass to super without toasts, local updates or
		// closing.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
			if (event.isSuccess()) {
				Toast.makeText(TabMorePersonalDataNickNameActivity.this, "修改昵称成功",Toast.LENGTH_SHORT).show();
				// Keeps the local user and the vCard provider in step after a successful edit. The
				// text is read again from the box and trimmed as it was when sent.
				User user = DXTApplication.getLocalUser();
				user.setName(mEditbox.getText().toString().trim());
				// The name is set on the User before UpdataUser is called, so the provider
				// receives the new value.
				DXTVCardProvider.getInstance().UpdataUser(user);
			}else {
				Toast.makeText(TabMorePersonalDataNickNameActivity.this, "修改昵称失败",Toast.LENGTH_SHORT).show();
			}
		}
		// Only a successful HTTP_EditUserInfo closes the screen.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo && event.isSuccess()) {
			finish();
		}
	}
	
	/**
	 * The string becomes the box's starting text; passing null leaves the "info" extra null.
	 */
	public static void launch(Activity activity,String information){
		Intent intent = new Intent(activity, TabMorePersonalDataNickNameActivity.class);
		intent.putExtra("info", information);
		activity.startActivity(intent);
	}
}
