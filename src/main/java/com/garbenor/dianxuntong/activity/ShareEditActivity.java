package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.YEditBox;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

public class ShareEditActivity extends XBaseActivity {

	private EditText mEditbox;
	private TextView mTextview;
	private String mNameStr;
	/**
	 * Character limit handed to YEditBox together with the counter TextView.
	 */
	private final int mMaxlength = 140;
	private String mText;
	private String mUrl;
	private String mScore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		addTextButtonInTitleRight(R.string.share);
		
		registerEditTextForClickOutSideHideIMM(mEditbox);
		mText = getIntent().getStringExtra("text");
		mScore = getIntent().getStringExtra("score");
		mUrl = getIntent().getStringExtra("url");
		// Only a numeric score formats the text through R.string.share_exam_text; every other case
		// shows the raw text. Placing the selection at s.length() puts the cursor after the
		// prefilled text.
		if(mScore != null ){
			if(SystemUtils.isNum(mScore)){
				String s = getString(R.string.share_exam_text, mText);
				mEditbox.setText(s);
				mEditbox.setSelection(s.length());
			}else{	
				mEditbox.setText(mText);
				mEditbox.setSelection(mText.length());
			}
		}else{
			mEditbox.setText(mText);
			mEditbox.setSelection(mText.length());
		}
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mTitleTextStringId = R.string.share_content;
		attribute.mAddBackButton = true;
	}
	
	private void initView(){
		mNameStr = "";
		mEditbox = (EditText) findViewById(R.id.editbox_idd);
		mTextview = (TextView) findViewById(R.id.editbox_numbersignal_idd);
		// The YEditBox is not kept in a field; it is built from the editor, an empty name, the
		// limit and the counter view.
		new YEditBox(mEditbox, mNameStr, mMaxlength, mTextview);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Trimming means text made only of whitespace counts as empty and is rejected by
		// contentIsOk.
		String content = mEditbox.getText().toString().trim();
		if(contentIsOk(content)){
			if(mScore != null){
				if(SystemUtils.isNum(mScore)){
					String scorePath = DXTUtils.getScorePath(this, mScore);
					// The URL is joined straight onto the content with no separator, so content
					// "hi" and url "x" share "hix".
					ShareUtils.doShare(1, getString(R.string.app_name), content + mUrl, null, scorePath);
				}else if(mScore.startsWith("http://")){
					String sharePath = DXTUtils.getSharePicPath(mScore);
					ShareUtils.doShare(1, getString(R.string.app_name), content + mUrl, null, sharePath);
				}else{
					ShareUtils.doShare(1, getString(R.string.app_name), content + mUrl, null, mScore);
				}
			}else{
				ShareUtils.doShare(1, getString(R.string.app_name), content + mUrl, null, DXTUtils.getIconPath());
			}
			// The screen closes only after a share call. Empty content leaves it open with a
			// toast.
			finish();
		}
	}
	
	public static void launch(Activity act,String text,String score,String url){
		Intent intent = new Intent(act, ShareEditActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("score", score);
		intent.putExtra("url", url);
		act.startActivity(intent );
	}
	
	private boolean contentIsOk(String content){
		boolean isok = true;
		if(TextUtils.isEmpty(content)){
			mToastManager.show(R.string.share_toast_not_null);
			isok = false;
		}
		return isok;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEditTextForClickOutSideHideIMM(mEditbox);
	}
}
