/*
 * Edits the personal signature. launch puts the current text in "info". initView loads it into the
 * editbox_idd box with a 30-character limit and also hands YEditBox the editbox_numbersignal_idd
 * text view. The title confirm button sends the trimmed text as an HTTP_EditUserInfo event.
 * onEventRunEnd toasts the result of that event and finishes only on success, and no local User is
 * updated.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.YEditBox;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for editing the personal signature, which is sent under the "sign" key. It closes once
 * the request succeeds.
 */
public class TabMorePersonalDataSignalActivity extends XBaseActivity{
	
	private String mNameStr;
	private EditText mEditbox;
	/**
	 * Passed to YEditBox as its fourth argument, where the name, nickname and position screens
	 * pass null.
	 */
	private TextView mTextview;
	private final int mMaxlength = 30;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		addTextButtonInTitleRight(R.string.more_ok);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.editsignal;
		baseAttribute.mAddBackButton = true;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		Map<String, String> map = new HashMap<String, String>();
		// Trimming happens only here; the box itself keeps any spaces the user typed.
		map.put("sign", mEditbox.getText().toString().trim());
		pushEvent(DXTEventCode.HTTP_EditUserInfo,map);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only HTTP_EditUserInfo results produce a toast; other codes are left to super.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
			if (event.isSuccess()) {
				Toast.makeText(TabMorePersonalDataSignalActivity.this, "修改个性签名成功",Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(TabMorePersonalDataSignalActivity.this, "修改个性签名失败",Toast.LENGTH_SHORT).show();
			}
		}
		// Only a successful HTTP_EditUserInfo closes the screen.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo && event.isSuccess()) {
			finish();
		}
	}
	

	private void initView(){
		mNameStr = getIntent().getStringExtra("info");
		mEditbox = (EditText)findViewById(R.id.editbox_idd);
		mTextview = (TextView)findViewById(R.id.editbox_numbersignal_idd);
		// The constructed object is not stored; the call is made only for its constructor's effect
		// on the box and text view.
		new YEditBox(mEditbox, mNameStr, mMaxlength, mTextview);
	}
	
	public static void launch(Activity activity,String information){
		Intent intent = new Intent(activity, TabMorePersonalDataSignalActivity.class);
		intent.putExtra("info", information);
		activity.startActivity(intent);
	}
}
