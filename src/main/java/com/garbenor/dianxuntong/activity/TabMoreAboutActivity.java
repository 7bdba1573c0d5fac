/*
 * Shows an about screen with the app's version name and a promotional sentence whose tail is drawn
 * at a fixed 14dp size. The base class builds the title bar with the title and back button set in
 * onInitAttribute, and onCreate then fills the two text views.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

public class TabMoreAboutActivity extends XBaseActivity {
	
	private TextView version;
	private TextView bigsmall;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.about_us;
		ba.mAddBackButton = true;
	}
	
	private void initView() {
		version = (TextView) findViewById(R.id.software_version);
		bigsmall = (TextView) findViewById(R.id.bigsmalltextviewid);
		title = "店讯通让一切变得可能，是药店圈移动服务第一平台，协助药店转型与升级！";
		String versionstr = SystemUtils.getVersionName(this);
        SpannableString msp = new SpannableString(title);
        // Characters from index 11 to the end get an absolute size of 14dp converted to pixels,
        // while the first 11 keep the view's own text size.
        msp.setSpan(new AbsoluteSizeSpan(SystemUtils.dipToPixel(this, 14)), 11, title.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bigsmall.setText(msp);
        version.setText("版本号:V" + versionstr);
	}
	
	/**
	 * Opens this screen from the given activity with an explicit intent carrying no extras.
	 */
	public static void launch(Activity activity){
		Intent intent = new Intent(activity, TabMoreAboutActivity.class);
		activity.startActivity(intent);
	}
}
