/*
 * Lets the user pick a gender with two radio buttons and returns the chosen label to the caller.
 * launch starts it for a result with an int code under "sex". initView preselects from that code:
 * 1 is man, 2 is woman, 0 is neither. The right title button sends back the localized man or woman
 * string under "ResultData" with RESULT_OK.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

public class JobDataSelectSexActivity extends XBaseActivity {

	private RadioButton mRadioButtonman;
	private RadioButton mRadioButtonwoman;
	private int personsex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		addTextButtonInTitleRight(R.string.complete);
		initView();
	}
	
	private void initView() {
		mRadioButtonman = (RadioButton) findViewById(R.id.tabmorepersonalman_id);
		mRadioButtonwoman = (RadioButton) findViewById(R.id.tabmorepersonalwoman_id);
		// A missing extra defaults to 1, so the man button starts checked.
		personsex = getIntent().getIntExtra("sex", 1);

		switch (personsex) {
		case 0:
			mRadioButtonman.setChecked(false);
			mRadioButtonwoman.setChecked(false);
			break;
		case 1:
			mRadioButtonman.setChecked(true);
			break;
		case 2:
			mRadioButtonwoman.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Anything but man counts as woman, so if neither button is checked (code 0, untouched)
		// the result is 2 and the woman label is returned.
		personsex = mRadioButtonman.isChecked() ? 1 : 2;
		String s = personsex == 1 ? getString(R.string.man) : getString(R.string.woman);
		
		Intent data = new Intent();
		// The caller receives the display text, not the numeric code.
		data.putExtra("ResultData", s);
		
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		// The layout is supplied through the attribute, so the radio buttons found in initView
		// exist once super.onCreate returns.
		ba.mActivityLayoutId = R.layout.activity_tabmorepersonaldatasex;
		ba.mTitleTextStringId = R.string.editTitle_sex;
		
	}
	
	public static void launch(Activity act,int sex, int ResultNo){
		Intent intent = new Intent(act, JobDataSelectSexActivity.class);
		intent.putExtra("sex", sex);
		
		// ResultNo is the request code the caller will see in onActivityResult.
		act.startActivityForResult(intent, ResultNo);
	}

}
