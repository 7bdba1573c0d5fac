/*
 * Runs the tabbed drug-information pager in one of two modes, chosen by the "type" extra. With
 * type 1 it shows the caller's tab list as the base class does; otherwise it builds news channels
 * from a comma-separated list saved in shared preferences. setData fills the shared tab list, and
 * initAdapter turns each tab into a child activity's view. Page changes flow through selectPage to
 * static listeners and into DXTAddViewUtil.InformationPageCount, which onResume copies back into
 * position. A changed channel list returned to onActivityResult is saved and sets needNotify, so
 * the base onResume rebuilds the pager.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseUIFactory;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.TabPageIndicatorAdapter;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.dallanix.three.activity.MyInfomationActivity;
import com.dallanix.three.util.DXTAddViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrugViewPagerActivity extends DrugViewPagerHomeActivity{
	/**
	 * Mode read from the "type" extra. getIntExtra defaults to 0, so every launch overload that
	 * omits "type" opens news mode, not NO_Information mode.
	 */
	public int type;
	private ImageView mImageViewRight;
	private LinearLayout dialog;
	/**
	 * Preferences holding the "informations" channel string. They are opened in setData only in
	 * news mode, and otherwise opened on demand in onActivityResult.
	 */
	private SharedPreferences myInformation;
	public static final int NO_Information = 1;
	private TextView dingyue;
	private TextView tougao;
	@Override
	public void setData() {
		// Reset just before it is copied into position, so news mode opens on index 1: the second
		// saved channel, which is news_drug_shop_manage under the default list.
		DXTAddViewUtil.InformationPageCount = 1;
		type = getIntent().getIntExtra("type", 0);
		if(type == NO_Information){
			super.setData();
		}else{
			position = DXTAddViewUtil.InformationPageCount;
			groupPosition = 0;
			myInformation = getSharedPreferences("my-infomation-31", MODE_PRIVATE);
			// split drops the trailing empty piece, leaving eight keys. Key i is paired with
			// listUrls[i] and listTitles[i], so both arrays need at least eight entries in this
			// order.
			String defValue = "news_first_news,news_drug_shop_manage,news_drug_shop_people" +
					",news_drug_service," +
					"news_e_business,news_drug_safe,news_health_manage,news_chinases_drug,";
			HashMap<String,String> urlMap = new HashMap<String,String>();
			HashMap<String,String> titleMap = new HashMap<String,String>();
			String[] defValues = defValue.split(",");
			for(int i = 0;i < defValues.length;i++){
				urlMap.put(defValues[i], DXTAddViewUtil.listUrls[i]);
				titleMap.put(defValues[i], getString(DXTAddViewUtil.listTitles[i]));
			}
			String myInformationS = myInformation.getString("informations", defValue);
			// Kept globally so onActivityResult can tell whether the edited list differs from the
			// one shown.
			DXTAddViewUtil.myInformation = myInformationS;
			mClassTitle = new ArrayList<TabCircleChildInfo>();
			String[] myInformationList = myInformationS.split(",");
			for(int i = 0;i < myInformationList.length;i++){
				TabCircleChildInfo childInfo = new TabCircleChildInfo();
				String title = myInformationList[i];
				// Built-in news channels contain "news"; other entries carry a media id after "_"
				if(title.contains("news")){
					childInfo.setListUrl(urlMap.get(title));
					childInfo.setName(titleMap.get(title));
				}else{
					// The id after the first underscore is matched against every media entry; an
					// entry "x_12", for example, looks for id 12. With no match, or an empty
					// mediaList, the tab is still added but has no URL or name.
					for(int j = 0;j < DXTAddViewUtil.mediaList.size();j++){
						int index = Integer.parseInt(title.split("_")[1]);
						if(DXTAddViewUtil.mediaList.get(j).getId() == index){
							childInfo.setListUrl(DXTAddViewUtil.mediaList.get(j).getUrl());
							childInfo.setName(DXTAddViewUtil.mediaList.get(j).getName());
						}
					}
				}
				mClassTitle .add(childInfo);
			}
			
			
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Key events go to the hosting activity when embedded; a standalone activity handles
		// them itself.
		if(getParent() == null){
			return super.onKeyDown(keyCode, event);
		}
		return getParent().onKeyDown(keyCode, event);
	}
	@Override
	public void setRightView(RelativeLayout title, BaseUIFactory f) {
		super.setRightView(title, f);
		// The menu and its two items come from the activity layout. They are wired here because
		// the base initTitle calls setRightView after creating the right button.
		dialog = (LinearLayout) findViewById(R.id.dialog);
		tougao = (TextView) findViewById(R.id.tv_tougao);
		dingyue = (TextView) findViewById(R.id.tv_dingyue);
		tougao.setOnClickListener(this);
		dingyue.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		// Puts position back in step with the page last recorded by setPosition before the base
		// onResume runs.
		position = DXTAddViewUtil.InformationPageCount;
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A list is saved only for a successful result whose list differs from the current one.
		// commit writes at once, and needNotify makes the following onResume rebuild the tabs.
		if(resultCode == RESULT_OK){
			if(data != null){
				if (!DXTAddViewUtil.myInformation.equals(data
						.getStringExtra("myInformations"))) {
					DXTAddViewUtil.myInformation = data
							.getStringExtra("myInformations");
					if(myInformation == null){
						myInformation = getSharedPreferences("my-infomation-31", MODE_PRIVATE);
					}
					myInformation.edit()
							.putString("informations",
									DXTAddViewUtil.myInformation).commit();
					needNotify = true;
				}
			}
		}
	}
	@Override
	public String setTitle() {
		// News mode uses a fixed string resource as its title; type 1 uses the "titleText" extra.
		return type == NO_Information?super.setTitle():this.getString(R.string.title_news_news);
	}
	@Override
	protected void initAdapter() {
		  adapter = new TabPageIndicatorAdapter(getLocalActivityManager(),this){


				@Override
				public int getCount() {
					// The page count is read from the static mClassTitle each time it is asked
					// for.
					return mClassTitle.size();
				}
				@Override
				protected View getView(int nPos, Context context) {
					View v = null;
					// Each page is a child activity started under its index as id, and that
					// child's decor view becomes the page. Group 3 uses SingleDrugClassActivity2;
					// every other group uses SingleDrugClassActivity. A NullPointerException here
					// is printed and the page is null.
					if(groupPosition != 3){
					Intent i = new Intent(context, SingleDrugClassActivity.class);
					i.putExtra("url", mClassTitle.get(nPos).getListUrl());
					i.putExtra("title", mClassTitle.get(nPos).getName());
					try {
						Window window = getLocalActivityManager().startActivity(String.valueOf(nPos), i); 
						v = window.getDecorView(); 
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					}else{
						Intent i = new Intent(context, SingleDrugClassActivity2.class);
						i.putExtra("url", mClassTitle.get(nPos).getListUrl());
						i.putExtra("title", mClassTitle.get(nPos).getName());
						try {
							Window window = getLocalActivityManager().startActivity(String.valueOf(nPos), i); 
							v = window.getDecorView(); 
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
					return v;
				}

		};
	}
	
	@Override
	protected void onPause() {
		// Closes the title menu whenever the screen leaves the foreground.
		if(type != NO_Information){
			dialog.setVisibility(View.GONE);
		}
		super.onPause();
	}

	/**
	 * Each launch overload packs the extras that setData reads: "class", "position",
	 * "groupPosition", "titleText" and, in one overload, "type".
	 */
	public static void launch(Context act,ArrayList<TabCircleChildInfo> classTitle,int position,String titleText){
		Intent intent = new Intent(act, DrugViewPagerActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("class", classTitle);
		b.putInt("position", position);
		b.putString("titleText", titleText);
		intent.putExtras(b);
		act.startActivity(intent);
		
	}
	public static void launch(Context act,ArrayList<TabCircleChildInfo> classTitle,int position,String titleText,int groupPosition,int type){
		Intent intent = new Intent(act, DrugViewPagerActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("class", classTitle);
		b.putInt("position", position);
		b.putInt("groupPosition", groupPosition);
		b.putString("titleText", titleText);
		b.putInt("type", type);
		intent.putExtras(b);
		act.startActivity(intent);
		
	}
	public static void launch(Activity act,ArrayList<TabCircleChildInfo> classTitle,String titleText){
		Intent intent = new Intent(act, DrugViewPagerActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("class", classTitle);
		b.putString("titleText", titleText);
		intent.putExtras(b);
		act.startActivity(intent);
		
	}
	
	public static void launch(Activity act,String url,String titleText){
		Intent intent = new Intent(act, DrugViewPagerActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("url", url);
		b.putString("titleText", titleText);
		intent.putExtras(b);
		act.startActivity(intent);
		
	}
	public static void launch(Context act) {
		act.startActivity(new Intent(act, DrugViewPagerActivity.class));
		
	}
	@Override
	protected void selectPage(int position) {
		if(selList != null && selList.size() > 0){
			for(PageselecteListener lis : selList){
				Log.v(tag, "current cposition: " + position);
				// Each listener gets the tab name at position, so position must be a valid index
				// into mClassTitle.
				lis.seletWhich(position, mClassTitle.get(position).getName());
			}
		}
		setPosition(position);
	}
	public void setPosition(int position){
		// Stored globally so that onResume can restore it into position; any page change also
		// closes the menu.
		DXTAddViewUtil.InformationPageCount = position;
		if(type != NO_Information){
			dialog.setVisibility(View.GONE);
		}
	}
	/**
	 * Static, so the list is shared by all instances and listeners stay until removed. It is
	 * separate from the list in DrugViewPagerActivity2, whose listener interface is a different
	 * type.
	 */
	public  static List<PageselecteListener> selList = null;
	public static void addSelectPageListener(PageselecteListener l){
		if(selList == null){
			selList = new ArrayList<PageselecteListener>();
		}
		selList.add(l);
	}
	public static void removeSelectPageListener(PageselecteListener l){
		if(selList != null && selList.contains(l)){
			selList.remove(l);
		}
	}
	public static interface PageselecteListener{
		public void seletWhich(int position,String title);
	}
	@Override
	public void onClick(View v) {
		// In the news mode the title button opens the menu (投稿, 订阅); its 投稿 does what the
		// button does elsewhere.
		if(type != NO_Information && v == mTextViewRight){
			dialog.setVisibility(dialog.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		// Passing tougao on as mTextViewRight makes the base class open TougaoActivity. The back
		// button also reaches the base class, which finishes.
		super.onClick(v == tougao ? mTextViewRight : v);
		// The subscribe item does nothing in the base class and opens MyInfomationActivity here.
		if(v == dingyue){
			MyInfomationActivity.lunch(this);
		}
	}
}
