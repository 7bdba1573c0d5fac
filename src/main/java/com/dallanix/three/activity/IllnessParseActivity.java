package com.dallanix.three.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.garbenor.dianxuntong.R;

/**
 * Shows only the activity_illnessparse layout plus the illness_parse options menu.
 */
public class IllnessParseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illnessparse);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.illness_parse, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
