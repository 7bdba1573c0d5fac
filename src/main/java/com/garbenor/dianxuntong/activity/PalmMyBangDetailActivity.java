/*
 * An embedded tab page for the bang screen that only turns off the base title bar.
 */
package com.garbenor.dianxuntong.activity;

import com.garbenor.core.BaseActivity;
import com.garbenor.im.ui.XBaseActivity;

public class PalmMyBangDetailActivity extends XBaseActivity{

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		
		ba.mHasTitle = false;
	}

}
