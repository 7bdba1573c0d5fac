/*
 * Lets the user edit a real name. launch passes the current value in the "info" extra, and
 * initView loads it into an 8-character box. The title confirm button sends the trimmed text as an
 * HTTP_EditUserInfo event. onEventRunEnd shows a success or failure toast for that event and
 * finishes only on success, so a failed request leaves the screen open to try again. Pressing
 * Enter dismisses the soft keyboard.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 * Screen for editing the real name. It sends the name under the "realname" key and closes when the
 * request succeeds.
 */
public class TabMorePersonalDataNameActivity extends XBaseActivity{

	private String mNameStr;
	private EditText mEditbox;
	/**
	 * Passed to YEditBox as the limit for this box; the position and signature screens pass 20 and
	 * 30.
	 */
	private final int mMaxlength = 8;		
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to run before the key listener is attached, because it is what assigns
		// mEditbox.
		initView();
		addTextButtonInTitleRight(R.string.more_ok);
		// Hide the soft keyboard when Enter is pressed
		mEditbox.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Becomes true only when the keyboard is actually hidden, which consumes that
				// Enter press. Key-up events, other keys, or an inactive input method return
				// false, so the box handles the key as usual.
				boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) { 
					Context context = v.getContext();
					InputMethodManager imm = (InputMethodManager) context.getSystemService(getApplication().INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						result = true;
					}
				}
				return result;
			}
		});
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.editname;
		baseAttribute.mAddBackButton = true;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		Map<String, String> map = new HashMap<String, String>();
		// Whitespace is trimmed, so "  Li " is sent as "Li". An empty box sends an empty string
		// rather than skipping the request.
		map.put("realname", mEditbox.getText().toString().trim());
		pushEvent(DXTEventCode.HTTP_EditUserInfo,map);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Events with any other code go to super and are otherwise ignored here.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
			if (event.isSuccess()) {
				Toast.makeText(TabMorePersonalDataNameActivity.this, "修改姓名成功",Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(TabMorePersonalDataNameActivity.this, "修改姓名失败",Toast.LENGTH_SHORT).show();
			}
		}
		// Only a successful HTTP_EditUserInfo closes the screen.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo && event.isSuccess()) {
			finish();
		}
	}
	
	private void initView(){
		// If the "info" extra is missing, null is passed on to YEditBox as the starting text.
		mNameStr = getIntent().getStringExtra("info");
		mEditbox = (EditText)findViewById(R.id.editbox_id);
		new YEditBox(mEditbox, mNameStr, mMaxlength, null);
	}
	
	/**
	 * Callers start the screen through here so that the current value travels under the "info" key
	 * that initView reads.
	 */
	public static void launch(Activity activity,String information){
		Intent intent = new Intent(activity, TabMorePersonalDataNameActivity.class);
		intent.putExtra("info", information);
		activity.startActivity(intent);
	}
}
