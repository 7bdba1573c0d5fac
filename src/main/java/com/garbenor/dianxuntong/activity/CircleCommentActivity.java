/*
 * Collects a comment for the mood whose id comes from the intent, sends it with HTTP_MoodReview
 * when the title's send button is pressed, and closes once the request succeeds.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

public class CircleCommentActivity extends XBaseActivity {

	private EditText mEditEditTextContent;
	private String mood_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mood_id = getIntent().getStringExtra("mood_id");
		// finish does not end onCreate, so the rest of the setup below still runs.
		if(TextUtils.isEmpty(mood_id)){
			finish();
		}
		addTextButtonInTitleRight(R.string.send);
		mEditEditTextContent = (EditText) findViewById(R.id.etContent);
		addAndManageEventListener(DXTEventCode.HTTP_MoodReview);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.friendcircle_review;
		ba.mAddBackButton = true;
	}
	
	public static void launch(Activity activity,String mood_id){
		Intent it = new Intent(activity,CircleCommentActivity.class);
		it.putExtra("mood_id", mood_id);
		activity.startActivity(it);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		String content = mEditEditTextContent.getText().toString().trim();
		// Blank or whitespace-only text is ignored; the trimmed text is sent with null as the
		// second argument.
		if(!TextUtils.isEmpty(content)){
			pushEvent(DXTEventCode.HTTP_MoodReview, mood_id,null,content);
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_MoodReview){
			// On failure the screen stays open and keeps the typed text.
			if(event.isSuccess()){
				finish();
			}
		}
	}
}
