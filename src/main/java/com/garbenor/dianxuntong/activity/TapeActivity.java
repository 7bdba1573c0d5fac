/*
 * Shows the object's name as a header and hands the intent's ownerid, objectid, name, userid and
 * type to the TapView, with "old" as the fixed last argument; the view does the recording, upload
 * and playback. The activity forwards onPause and onDestroy to the view so that it follows the
 * screen's lifecycle.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dallanix.oa.view.TapView;
import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

/**
 * Voice notes (录音) about an OA object of ownerid: records, uploads and plays them through a
 * TapView; type is the notes' vFTYPE.
 */
public class TapeActivity extends XBaseActivity {

	private TapView mTapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String objectName = intent.getStringExtra("objectName");
		((TextView) findViewById(R.id.contacnames)).setText(objectName);
		mTapView = (TapView) findViewById(R.id.tape_view);
		// The argument order matters: owner, object, name, user, type, then the mode string.
		mTapView.setView(this, intent.getStringExtra("ownerid"), intent.getStringExtra("objectid"), objectName,
				intent.getStringExtra("userid"), intent.getStringExtra("type"), "old");
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tape_title;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The view is paused after the activity's own pause.
		mTapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The view is released before super.onDestroy tears down the activity.
		mTapView.onDistory();
		super.onDestroy();
	}

	public static void launch(Activity activity, String ownerid, String objectid, String objectName, String userid,
			String type) {
		// The extra keys here must match the ones onCreate reads.
		Intent intent = new Intent(activity, TapeActivity.class);
		intent.putExtra("ownerid", ownerid);
		intent.putExtra("objectid", objectid);
		intent.putExtra("objectName", objectName);
		intent.putExtra("userid", userid);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
}
