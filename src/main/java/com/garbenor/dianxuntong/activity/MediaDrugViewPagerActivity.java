/*
 * Reuses the drug pager screen for media items: setData turns each entry of the shared static
 * media list into one page entry with its URL and name, and the starting page comes from the
 * "position" extra written by launch.
 */
package com.garbenor.dianxuntong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.dallanix.three.util.DXTAddViewUtil;

import java.util.ArrayList;

public class MediaDrugViewPagerActivity extends DrugViewPagerActivity {


	private String[] listUrls;

	@Override
	public void setData() {
		
		// The array is sized from the media list at this moment, and both loops index that list
		// again, so its size must not change while setData runs.
		listUrls=new String[DXTAddViewUtil.mediaList.size()];
		
		for (int i = 0; i <listUrls.length; i++) {
			listUrls[i]=DXTAddViewUtil.mediaList.get(i).getUrl();
		}	
		position = getIntent().getIntExtra("position", 0);
		groupPosition=0;
		mClassTitle=new ArrayList<TabCircleChildInfo>();
		for(int i=0;i<listUrls.length;i++){
			TabCircleChildInfo childInfo=new TabCircleChildInfo();
			childInfo.setListUrl(listUrls[i]);
			childInfo.setName(DXTAddViewUtil.mediaList.get(i).getName());
			mClassTitle.add(childInfo);
		}
	}
	
	@Override
	public void setPosition(int position) {
	}

	@Override
	public String setTitle() {
		return getString(R.string.title_media_media);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mViewBack.setVisibility(View.VISIBLE);
	}
	
	
	public static void launch(Context act, int position) {
		Intent intent = new Intent(act, MediaDrugViewPagerActivity.class);
		Bundle b = new Bundle();
		b.putInt("position", position);
		intent.putExtras(b);
		act.startActivity(intent);
	}

}
