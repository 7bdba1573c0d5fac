/*
 * Edits the job position. launch carries the current value in "info", and initView loads it into
 * the editbox_id box with a 20-character limit. The title confirm button sends the trimmed text
 * under "store_post" as an HTTP_EditUserInfo event. onEventRunEnd shows a toast for either outcome
 * of that event and finishes the screen only on success. Unlike the nickname and sex screens, it
 * does not write the new value into the local User.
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
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.YEditBox;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for editing the job position, which is sent under the "store_post" key. It closes once
 * the request succeeds.
 */
public class TabMorePersonalDataPositionActivity extends XBaseActivity{

	private String mNameStr;
	private EditText mEditbox;
	/**
	 * Passed to YEditBox as the limit, which allows longer text than the 8 used on the name
	 * screens.
	 */
	private final int mMaxlength = 20;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		addTextButtonInTitleRight(R.string.more_ok);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mActivityLayoutId = R.layout.activity_tabmorepersonaldataname;
		baseAttribute.mTitleTextStringId = R.string.editposition;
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
		// Trimmed before sending, so leading and trailing spaces never reach the request; an empty
		// box sends an empty value.
		map.put("store_post", mEditbox.getText().toString().trim());
		pushEvent(DXTEventCode.HTTP_EditUserInfo,map);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Events with other codes are handed to super and otherwise ignored here.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
			if (event.isSuccess()) {
				Toast.makeText(TabMorePersonalDataPositionActivity.this, "修改职位成功",Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(TabMorePersonalDataPositionActivity.this, "修改职位失败",Toast.LENGTH_SHORT).show();
			}
		}
		// Only a successful HTTP_EditUserInfo closes the screen.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo && event.isSuccess()) {
			finish();
		}
	}
	
	public static void launch(Activity activity,String information){
		Intent intent = new Intent(activity, TabMorePersonalDataPositionActivity.class);
		intent.putExtra("info", information);
		activity.startActivity(intent);
	}
}
