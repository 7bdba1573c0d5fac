/*
 * Lets the user rename a group chat. lunchActivity passes the group id and current name, and
 * onCreate puts the name in the field. The save button shows only while the field holds text. On
 * click, the rename runs at once through IM_ChangeGroupChatName. If it succeeds, HTTP_EditGroup is
 * queued with group_id and the trimmed name, and the screen closes; if it fails, a toast is shown
 * and the screen stays open.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

import java.util.HashMap;

public class ChangeGroupNameActivity extends XBaseActivity implements View.OnClickListener, TextWatcher{
	
	EditText editText = null;
	Button button = null;
	/**
	 * These are passed as intent extras by lunchActivity and set in onCreate, so the screen must be
	 * opened through lunchActivity; the latest onCreate wins.
	 */
	private static final String EXTRA_GROUP_ID = "group_id";
	private static final String EXTRA_GROUP_NAME = "group_name";
	private static String nameString;
	private static String idString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		idString = getIntent().getStringExtra(EXTRA_GROUP_ID);
		nameString = getIntent().getStringExtra(EXTRA_GROUP_NAME);

		editText = (EditText)findViewById(R.id.name);
		// The text is set before the watcher is added, so the save button stays hidden until the
		// user edits the name.
		editText.setText(nameString);
		editText.addTextChangedListener(this);
		button = (Button)findViewById(R.id.save);
		button.setOnClickListener(this);
		button.setVisibility(View.GONE);

	}
	@Override
	public void onClick(View v) {
		HashMap<String, String> params = null;
		// Input that is only spaces still shows the button, because onTextChanged checks the
		// untrimmed text, but here it trims to empty and nothing happens.
		if(!TextUtils.isEmpty(editText.getText().toString().trim())){
			// runEvent returns the finished Event here, so its result is checked on the spot
			// instead of in a callback.
			Event event = mEventManager.runEvent(DXTEventCode.IM_ChangeGroupChatName,idString,editText.getText().toString().trim());
			if(event.isSuccess()){
				params = new HashMap<String, String>();
				params.put("group_id", idString);
				params.put("name", editText.getText().toString().trim());
				// The server update is only queued with pushEvent; the success toast and finish do
				// not wait for its result.
				mEventManager.pushEvent(DXTEventCode.HTTP_EditGroup, params);
				mToastManager.show(R.string.toast_changegroupnamesuccess);
				finish();
			}else{
				mToastManager.show(R.string.toast_changegroupnamefaile);
			}
		}
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_chat_groupname;
	}

	public static void lunchActivity(Activity a,String id,String name){

		nameString = name;
		idString = id;
		final Intent intent = new Intent(a, ChangeGroupNameActivity.class);
		intent.putExtra(EXTRA_GROUP_ID, id);
		intent.putExtra(EXTRA_GROUP_NAME, name);
		a.startActivity(intent);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!TextUtils.isEmpty(s)){
			button.setVisibility(View.VISIBLE);
		}else{
			button.setVisibility(View.GONE);
		}
	}
}
