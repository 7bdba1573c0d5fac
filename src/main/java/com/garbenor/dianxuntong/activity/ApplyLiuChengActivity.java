/*
 * Shows the application-flow picture chosen by the "tag" extra: TAG_PUB uses gzh_liucheng and
 * TAG_VIP uses vip_liucheng, both set as the ImageView background. Any other or missing tag leaves
 * the background unchanged.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

/**
 * 申请流程
 */
public class ApplyLiuChengActivity extends XBaseActivity{

	/**
	 * Same tag values as ApplyIntroActivity, so one tag can drive both screens.
	 */
	public static final String TAG_PUB = "pub";
	public static final String TAG_VIP = "vip";
	
	private ImageView mImgBg;
	
	private String mTag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImgBg = (ImageView) findViewById(R.id.img_bg);
		mTag = getIntent().getStringExtra("tag");
		if(TAG_PUB.equals(mTag)){
			mImgBg.setBackgroundResource(R.drawable.gzh_liucheng);
		}else if(TAG_VIP.equals(mTag)){
			mImgBg.setBackgroundResource(R.drawable.vip_liucheng);
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.title_kt_liucheng;
	}
	
	/**
	 * Opens with the right-to-left slide that onBackPressed reverses.
	 */
	public static void launch(Activity activity,String tag){
		Intent it = new Intent(activity, ApplyLiuChengActivity.class);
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
