/*
 * Edits the user's store counter. The current value arrives in the "info" extra and fills an edit
 * box limited to 20 characters. The title's OK button submits the trimmed text as store_counter
 * through an HTTP_EditUserInfo event. onEventRunEnd shows a success or failure toast for that
 * event and leaves other event codes to the base class.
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

public class TabMorePersonalDataCounterActivity extends XBaseActivity{

	private String mNameStr;
	private EditText mEditbox;
	private final int mMaxlength = 20;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initView();
        addTextButtonInTitleRight(R.string.more_ok);
    }

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_tabmorepersonaldataname;
		ba.mTitleTextStringId = R.string.editcount;
		ba.mAddBackButton = true;
	}

	
    
	private void initView(){
		mNameStr = getIntent().getStringExtra("info");
		mEditbox = (EditText)findViewById(R.id.editbox_id);
		// YEditBox receives the box, the initial text and the 20-character limit; the created
		// object is not kept.
		new YEditBox(mEditbox,mNameStr,mMaxlength,null);
	}
	
	public static void launch(Activity activity,String information){
		Intent it = new Intent(activity, TabMorePersonalDataCounterActivity.class);
		it.putExtra("info", information);
		activity.startActivity(it);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		
		Map<String, String> params = new HashMap<String, String>();
		// Trimming turns a value of only spaces into an empty string, and that empty value is
		// still sent.
		String counter = mEditbox.getText().toString().trim();
		
		params.put("store_counter", counter);
		pushEvent(DXTEventCode.HTTP_EditUserInfo, params);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
			if (event.isSuccess()) {
				Toast.makeText(this, "修改所在柜台成功", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "修改所在柜台失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Only a successful HTTP_EditUserInfo closes the screen.
		// On failure the screen stays open so the value can be saved again.
		if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo && event.isSuccess()) {
			finish();
		}
	}
}
