/*
 * Shows a group's card: its head picture, its name, the image named by the ttwo_code extra and a
 * join hint. launch passes the name, that image's location and the group id as extras, and
 * onCreate reads all three before filling the views. The head picture is read from a locally saved
 * file whose path sits in the same per-user preferences that GroupList uses, keyed by group id.
 * Unlike GroupList there is no remote fallback, only the default group drawable.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.RoundAngleImageView;

import java.io.File;

public class GroupTwoCodeCard extends XBaseActivity {
	ImageView maxcard_headimage;
	TextView maxcard_name;
	ImageView maxcard_maxcardimage;
	RoundAngleImageView maxcard_maxcardimage_smid;
	private String tname;
	private String ttwo_code;
	private String id;
	TextView tip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxcard_headimage=(ImageView) findViewById(R.id.maxcard_headimage_id);
		maxcard_name=(TextView) findViewById(R.id.maxcard_name_id);
		maxcard_maxcardimage=(ImageView) findViewById(R.id.maxcard_maxcardimage_id);
		maxcard_maxcardimage_smid=(RoundAngleImageView) findViewById(R.id.maxcard_maxcardimage_smid);
		tname=getIntent().getStringExtra("tname");
		ttwo_code=getIntent().getStringExtra("ttwo_code");
		tip=(TextView)findViewById(R.id.tip);
		id=getIntent().getStringExtra("id");
		SharedPreferences groupheadshared=getSharedPreferences(IMKernel.getLocalUser()+"$grouphead", Context.MODE_PRIVATE);
		// An empty string is the default, so an id with no stored path lands in the else branch.
		if(groupheadshared!=null&&!groupheadshared.getString(id, "").equals("")){
			  File  file=new File(groupheadshared.getString(id, ""));
		    // The saved file may have been deleted since its path was stored; in that case the
		    // default drawable is shown.
		    if(file.exists()){
		    	maxcard_headimage.setImageBitmap(BitmapFactory.decodeFile(groupheadshared.getString(id, "")));
		    }else
		    	maxcard_headimage.setImageResource(R.drawable.addressbook_head_group_norm);
		}else
			maxcard_headimage.setImageResource(R.drawable.addressbook_head_group_norm);
		
		maxcard_name.setText(tname);
		DXTApplication.setBitmapEx(maxcard_maxcardimage, ttwo_code, 0);
		// This small round image shows the default group drawable whatever the stored head is.
		maxcard_maxcardimage_smid.setImageResource(R.drawable.addressbook_head_group_norm);
		tip.setText(R.string.group_joinin);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId=R.string.group_twocode;
		ba.mAddBackButton=true;
		ba.mActivityLayoutId=R.layout.activity_grouptwocode;
	}
	
	public static void launch(Activity activity, String tname, String ttwo_code,String id) {
		Intent i = new Intent(activity, GroupTwoCodeCard.class);
		i.putExtra("tname", tname);
		i.putExtra("ttwo_code", ttwo_code);
		i.putExtra("id", id);
		activity.startActivity(i);
	}
}
