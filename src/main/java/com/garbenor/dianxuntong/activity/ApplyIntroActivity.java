/*
 * Shows an introduction chosen by the "tag" extra: TAG_PUB shows pub_text and TAG_VIP shows
 * vip_text. Any other or missing tag leaves the layout's own text. The button opens a user detail
 * page for the fixed string "57".
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

/**
 * 认证介绍
 */
public class ApplyIntroActivity extends XBaseActivity{

	/**
	 * Values a caller passes to launch; compared with equals, so a null tag matches neither.
	 */
	public static final String TAG_PUB = "pub";
	public static final String TAG_VIP = "vip";
	
	private TextView mTextIntro;
	private Button mBtnAdd;
	
	private String mTag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTextIntro = (TextView) findViewById(R.id.tv_intro);
		mBtnAdd = (Button) findViewById(R.id.btn_add_friend);
		mTag = getIntent().getStringExtra("tag");
		if(TAG_PUB.equals(mTag)){
			mTextIntro.setText(R.string.pub_text);
		}else if(TAG_VIP.equals(mTag)){
			mTextIntro.setText(R.string.vip_text);
		}
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always the same fixed id, whatever the tag.
				UserDetailinfoActivity.lunchActvity_Look(ApplyIntroActivity.this, "57");
			}
		});
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.title_kt_intro;
	}
	
	/**
	 * Slides in right to left; onBackPressed plays the mirrored animation after super finishes the
	 * activity.
	 */
	public static void launch(Activity activity,String tag){
		Intent it = new Intent(activity, ApplyIntroActivity.class);
		it.putExtra("tag", tag);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
}
