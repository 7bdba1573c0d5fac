package com.garbenor.im.ui.simpleimpl;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.activity.CircleChoosePictureActivity;
import com.garbenor.library.R;

/**
 * Picks up to a number of pictures from the album for a result: the app's picture grid
 * (CircleChoosePictureActivity), which returns them in the extra "pics".
 */
public class ChoosePictureActivity extends CircleChoosePictureActivity {

	public static void launchForResult(Activity activity, int maxChooseCount, int requestCode) {
		Intent it = new Intent(activity, ChoosePictureActivity.class);
		it.putExtra("maxchoosecount", maxChooseCount);
		activity.startActivityForResult(it, requestCode);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_circlechoosepicture;
	}
}
