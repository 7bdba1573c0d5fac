/*
 * Shows a search box for public accounts plus two buttons that open the apply-for-public and
 * apply-for-BigV screens. Each click only starts another activity with the trimmed query or a
 * fixed argument; nothing is kept here.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

public class FindPublicActivity extends XBaseActivity implements View.OnClickListener{
	private EditText edit;
	private ImageView search;
	private Button mBtnApplyPublic,mBtnApplyBigV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		edit = (EditText) findViewById(R.id.edit);
		search = (ImageView) findViewById(R.id.search);
		mBtnApplyPublic = (Button) findViewById(R.id.apply_public);
		mBtnApplyBigV = (Button) findViewById(R.id.apply_bigv);
		search.setOnClickListener(this);
		mBtnApplyPublic.setOnClickListener(this);
		mBtnApplyBigV.setOnClickListener(this);
	} 

	@Override
	public void onClick(View v) {
		if(search==v){
			// The trimmed text is passed as is, so an empty box still opens the results screen.
			ShowSearchResult.lunchActivity(this, edit.getText().toString().trim(), ShowSearchResult.SearchType_public);
		}else if(v==mBtnApplyPublic){
			ApplyPublicActivity.launch(this);
		}else if(v==mBtnApplyBigV){
			ApplyBigVActivity.launch(this, null);
		}
	}
	
	/**
	 * Starts this screen with no extras and the default transition.
	 */
	public static void lunchActivity(Activity activity){
		Intent intent=new Intent(activity, FindPublicActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		// The base class builds the back button and title from these attributes.
		attribute.mAddBackButton=true;
		attribute.mTitleTextStringId=R.string.tab_findpublic;
	}
	
}
