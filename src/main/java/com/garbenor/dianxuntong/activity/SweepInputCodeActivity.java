/*
 * Lets the user type a barcode by hand instead of scanning it. The commit button first checks that
 * the text is non-empty and numeric. Without a request code (0), it opens the medicine search page
 * for that code and closes; when launched for a result, it returns the code as the "barcode"
 * extra. A request code of 0 passed to launchForResult behaves like a plain launch.
 */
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
import com.garbenor.dianxuntong.YEditBox;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

public class SweepInputCodeActivity extends XBaseActivity {
	/**
	 * Maximum input length, passed to YEditBox together with the counter text view.
	 */
	private final int mMaxlength = 100;
	
	private String mNameStr;
	private EditText mEditbox;
	private TextView mTextview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		addTextButtonInTitleRight(R.string.commit_result);
		
		registerEditTextForClickOutSideHideIMM(mEditbox);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.input_two_code;
		ba.mAddBackButton = true;
	}

	private void initView(){
		mNameStr = "";
		mEditbox = (EditText) findViewById(R.id.editbox_idd);
		mTextview = (TextView) findViewById(R.id.editbox_numbersignal_idd);
		new YEditBox(mEditbox, mNameStr, mMaxlength, mTextview);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		String editIdd = mEditbox.getText().toString().trim();
		
		// 0 marks the plain launch, which has no "requestCode" extra.
		int requestCode = getIntent().getIntExtra("requestCode", 0);
		if (requestCode == 0) {
			if (codeIsOk(editIdd)) {
				ProgressWebViewActivity.launch(this, DXTUtils.addUrlCommonParams("http://www.medicine.example:9099/ywtx/impage/medicine_search.jsp?barcode=" + editIdd), getString(R.string.scan_result));

				finish();
			}
		}else {
			if (codeIsOk(editIdd)) {
				Intent intent = new Intent();
				intent.putExtra("barcode", editIdd);
				// Only the barcode is returned; SweepActivity adds its funsion value before
				// passing the result on.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	public static void launch(Activity activity){
		Intent intent = new Intent(activity, SweepInputCodeActivity.class);
    	activity.startActivity(intent);
	}
	
	public static void launchForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, SweepInputCodeActivity.class);
        intent.putExtra("requestCode", code);
        activity.startActivityForResult(intent, code);
    }
	
    /**
     * Shows a toast and returns false for empty text or for text that SystemUtils.isNum rejects;
     * on a failure the screen stays open.
     */
    private boolean codeIsOk(final String code){
		boolean retval = false;
		if (TextUtils.isEmpty(code)) {
			mToastManager.show(R.string.please_input_code);
		}
		else if (!SystemUtils.isNum(code)) {
			mToastManager.show(R.string.please_input_right_code);
		}
		else{
			retval = true;
		}
		return retval;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterEditTextForClickOutSideHideIMM(mEditbox);
	}
}
