/*
 * Screen for finding new contacts. Three tappable views share one click handler, which opens a
 * scan screen, a web page built from a fixed URL with common parameters added, or a member search.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

public class AddActivity extends XBaseActivity implements View.OnClickListener{
	private TextView findpublic;
	private ImageView search;
	private EditText edit;
	private TextView scan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		edit = (EditText)findViewById(R.id.edit);
		search = (ImageView) findViewById(R.id.search);
		findpublic = (TextView) findViewById(R.id.findpublic);
		scan = (TextView) findViewById(R.id.scan);
		findpublic.setOnClickListener(this);
		scan.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields set in onCreate, so a click from any
		// other view does nothing.
		if(scan == v){
			SweepActivity.launch(this);
		}else if(findpublic ==v){
			ProgressWebViewActivity.launch(this,DXTUtils.addUrlCommonParams("http://www.service-host.example:9099/app/impage/publicSummary.html"), getString(R.string.about_company));
		}else if(search == v){
			// The search text is trimmed first, so "  bob " is searched as "bob"; an empty box
			// still launches the search with "".
			ShowSearchResult.lunchActivity(this,edit.getText().toString().trim(), ShowSearchResult.SearchType_member);
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.addfriend_addfriend;
	}

	/**
	 * Starts this screen with a plain intent and no extras, since onCreate reads nothing from the
	 * intent.
	 */
	public static void lunchActivity(Activity activity){
		activity.startActivity(new Intent(activity,AddActivity.class));
	}
}
