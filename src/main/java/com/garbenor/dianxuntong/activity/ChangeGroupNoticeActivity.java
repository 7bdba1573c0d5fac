/*
 * Lets the user edit a group notice of at most maxnum characters and returns it to the screen that
 * opened it. lunchActivityForResult stores the id and notice in static fields and passes them as
 * extras. onCreate reads the extras only when the static notice is null. Saving queues
 * HTTP_EditGroup, and onEventRunEnd returns the trimmed text under "data" with result code 0 and
 * closes the screen on success. On failure it stays open without a message.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

import java.util.HashMap;

public class ChangeGroupNoticeActivity extends XBaseActivity implements View.OnClickListener, TextWatcher{
	
	EditText editText = null;
	TextView number = null;
	Button button = null;
	private static String noticiString;
	private static String idString;
	/**
	 * Used both for the length filter and as the counter's denominator, for example "12/50".
	 */
	private int maxnum = 50;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		editText = (EditText)findViewById(R.id.name);
		if (noticiString == null) {
			noticiString = getIntent().getStringExtra("notice");
			idString = getIntent().getStringExtra("id");
		}
		// The text is set before the watcher is attached, so the counter and save button stay
		// hidden until the first edit.
		editText.setText(noticiString.trim());
		editText.addTextChangedListener(this);
		number = (TextView)findViewById(R.id.number);
		button = (Button)findViewById(R.id.save);
		button.setOnClickListener(this);
		button.setVisibility(View.GONE);
		number.setVisibility(View.INVISIBLE);
		SystemUtils.addEditTextLengthFilter(editText, maxnum);
	}
	@Override
	public void onClick(View v) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("group_id", idString);
		// A space is appended after trimming, so "  hi " is sent as "hi " and an empty notice is
		// sent as " ".
		hashMap.put("notice", editText.getText().toString().trim()+" ");
		pushEvent(DXTEventCode.HTTP_EditGroup, hashMap);

	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_EditGroup) {
			if(event.isSuccess()){
				Intent data = new Intent();
				// The text returned to the caller is trimmed, without the extra space that was
				// sent.
				data.putExtra("data", editText.getText().toString().trim());
				setResult(0, data);
				finish();
			}
		
		}
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.group_notice;
	}

	public static void lunchActivityForResult(Activity a,String id,String name,int requestCode){

		noticiString = name;
		idString = id;
		final Intent intent = new Intent(a, ChangeGroupNoticeActivity.class);
		intent.putExtra("notice", name);
		intent.putExtra("id", id);
		a.startActivityForResult(intent, requestCode);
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
		// Unlike the group-name screen, the button is shown after any change, even one that
		// empties the field.
		button.setVisibility(View.VISIBLE);
		number.setVisibility(View.VISIBLE);
		number.setText(s.toString().length()+"/"+maxnum);
	}
	

}
