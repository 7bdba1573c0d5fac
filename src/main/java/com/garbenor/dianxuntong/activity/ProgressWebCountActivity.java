/*
 * Keeps a static count of live instances of this activity and its subclasses, raised after
 * creation and lowered before destruction.
 */
package com.garbenor.dianxuntong.activity;

import android.os.Bundle;

import com.garbenor.im.ui.XBaseActivity;

public class ProgressWebCountActivity extends XBaseActivity{
	public static int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		count++;
	}
	
	@Override
	protected void onDestroy() {
		count--;
		super.onDestroy();
	}

}
