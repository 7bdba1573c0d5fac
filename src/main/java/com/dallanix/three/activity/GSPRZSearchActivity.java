/*
 * Reuses GSPRZActivity to list one search result or category, configured by the key, type and
 * title extras that launch packs. onInitAttribute switches the event code to XML_Get_GSP_Info and
 * reads the extras, and RegistEven passes key and type to the runner after the parent registers
 * it. Tapping a row opens a detail web page for that entry, with the local user added.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.modle.GSPInfo;
import com.garbenor.im.IMKernel;

public class GSPRZSearchActivity extends GSPRZActivity {
	private String key;
	private String type;//0表示列表点入，1表示搜索点入
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.layout_search).setVisibility(View.GONE);
		// Set after super.onCreate has set 1, so holders created afterwards show the q view.
		myType=2;
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleText=getIntent().getStringExtra("title");
		myCode=DXTEventCode.XML_Get_GSP_Info;
		 // Key and type are kept for RegistEven to hand to the runner.
		 key= getIntent().getStringExtra("key");
		 type=getIntent().getStringExtra("type");
	}

	@Override
	public void RegistEven() {
		super.RegistEven();
		getGSPInfo.setKeyAndType(key,type);
	}
	
	@Override
	protected void onItenClick(View v, int index) {
		// Same one-off offset as the parent: position 1 opens the first entry's detail page.
		GSPInfo childInfo=mListGSP.get(index-1);
		String url="http://www.app-host.example:9099/ywtx/imAPI/GSPManaul/detail.jsp?id=";
		ProgressWebViewActivity.launch(this, url+childInfo.getId()+"&user="+IMKernel.getLocalUser(), "详情");
	}

   public static void launch(Activity act,String key,String type,String title) {
		Intent i = new Intent(act, GSPRZSearchActivity.class);
		i.putExtra("key", key);
		i.putExtra("type", type);
		i.putExtra("title", title);
		act.startActivity(i);
	}
}
