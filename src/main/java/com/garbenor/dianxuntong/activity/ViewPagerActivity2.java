/*
 * Shows a row of tabs over a pager of list pages, each page being an activity embedded in the
 * ActivityGroup. When the "type" extra equals NO_Information, every step defers to the base class,
 * which reads the tabs from the intent. For any other type, the tabs are built from a
 * comma-separated id string kept in SharedPreferences, and the title bar gets a "+" button that
 * shows or hides a dialog panel. Each page change is sent to the static listeners and stored in
 * DXTAddViewUtil.InformationPageCount, so a rebuild or resume returns to the same tab. A returned
 * "myInformations" result replaces the stored string and sets needNotify, so the base onResume
 * rebuilds the tabs.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.garbenor.im.IMKernel;
import com.dallanix.three.activity.MyInfomationActivity;
import com.dallanix.three.util.DXTAddViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity2 extends ViewPagerHomeActivity {
	public static final int NO_Information = 1;

	private ImageView mImageViewRight;
	private TextView tougao;
	private TextView dingyue;
	private int type;
	private SharedPreferences myInformation;
	private LinearLayout dialog;
 
	/**
	 * Static, so it is shared by every instance. It stays null until the first
	 * addSelectPageListener call.
	 */
	public static List<PageselecteListener> selList = null;
   
	@Override
	public void setData() {
		// setRightView, setTitle, onPause and setPosition all branch on type as well. They rely on
		// onCreate calling setData before initTitle.
		type = getIntent().getIntExtra("type", 0);
		if (type == NO_Information) {
			super.setData();

		} else {
			
			// Reopens the tab that was last selected, as stored by setPosition.
			position = DXTAddViewUtil.InformationPageCount;
			groupPosition = 0;
			myInformation = getSharedPreferences("my-infomation", MODE_PRIVATE);
			// The default is the fixed ids followed by each media id. For example, one media item
			// with id 120 gives "27,...,35,120".
			String defInfor = "27,28,29,30,31,32,33,34,35";
			for (int i = 0; i < DXTAddViewUtil.mediaList.size(); i++) {
				defInfor += ("," + DXTAddViewUtil.mediaList.get(i).getId());
			}
			// A stored string takes precedence over the default built above.
			String myInformationS = myInformation.getString("informations", defInfor);				

			DXTAddViewUtil.myInformation = myInformationS;
			mClassTitle = new ArrayList<TabCircleChildInfo>();
			String[] myInformationList = myInformationS.split(",");
			for (int j = 0; j < myInformationList.length; j++) {
				TabCircleChildInfo childInfo = new TabCircleChildInfo();
				 // Each entry must be a decimal integer, or parseInt throws NumberFormatException.
				 int index = Integer.parseInt(myInformationList[j]);
				 // Ids below 100 index the built-in tables: id 27 takes listUrls[0] but
				 // getTitles(this).get(27). Higher ids are looked up in mediaList, and if none
				 // matches, the tab is still added with no url or name.
				 if (index < 100) {
					 childInfo.setListUrl(DXTAddViewUtil.listUrls[index - 27]);
					 childInfo.setName(DXTAddViewUtil.getTitles(this).get(index));
				} else {
					for (int k = 0; k < DXTAddViewUtil.mediaList.size(); k++) {
						if (DXTAddViewUtil.mediaList.get(k).getId() == index) {
							childInfo.setListUrl(DXTAddViewUtil.mediaList.get(k).getUrl());
							childInfo.setName(DXTAddViewUtil.mediaList.get(k).getName());
						}
					}
				}
				mClassTitle.add(childInfo);
			}
		}
	}

	@Override
	public void setRightView(RelativeLayout title, BaseUIFactory factory) {
		if (type == NO_Information) {
			super.setRightView(title, factory);
		} else {
			// These views come from the layout, not the factory. Making tougao the mTextViewRight
			// lets the base onClick handle it.
			dialog = (LinearLayout) findViewById(R.id.dialog);
			tougao = (TextView) findViewById(R.id.tv_tougao);
			mTextViewRight = tougao;
			mTextViewRight.setOnClickListener(this);
			dingyue = (TextView) findViewById(R.id.tv_dingyue);
			dingyue.setOnClickListener(this);
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			l.rightMargin = factory.getTitleRightImageButtonRightMargin();
			l.topMargin = factory.getTitleRightImageButtonRightMargin();
			ImageView rightView = (ImageView) factory
					.createTitleRightImageButton(R.drawable.talk_add);
			title.addView(rightView, l);
			mImageViewRight = rightView;
			// Each tap flips the dialog panel between VISIBLE and GONE.
			mImageViewRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (dialog.getVisibility() == View.VISIBLE) {
						dialog.setVisibility(View.GONE);

					} else {
						dialog.setVisibility(View.VISIBLE);
					}
				}
			});

		}
	}

	protected void onResume() {
		// Set before super.onResume, so a rebuild triggered by needNotify selects the last viewed
		// tab.
		position = DXTAddViewUtil.InformationPageCount;
		super.onResume();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				DXTAddViewUtil.myInformation = data.getStringExtra("myInformations");
				if (myInformation == null) {// 本地不存在
					myInformation = getSharedPreferences("my-infomation"
							+ IMKernel.getLocalUser(), MODE_PRIVATE);
				}
				// The new id string is saved under "informations", the key that setData reads.
				myInformation
						.edit()
						.putString("informations",
								DXTAddViewUtil.myInformation).commit();
				needNotify = true;
			}
		}
	}

	@Override
	public String setTitle() {
		if (type == NO_Information) {
			return super.setTitle();
		} else {
			return getString(R.string.title_news_news);
		}
	}

	@Override
	protected void initAdapter() {
		// Each page is made by starting an activity in the local activity manager, with the page
		// index as its id, and using its decor view. groupPosition 3 selects
		// SingleDrugClassActivity2 and any other value selects SingleDrugClassActivity. If a
		// NullPointerException is caught, the page view is null.
		adapter = new TabPageIndicatorAdapter(getLocalActivityManager(), this) {
			protected View getView(int nPos, Context context) {
				View v = null;
				if (groupPosition != 3) {
					Intent i = new Intent(context, SingleDrugClassActivity.class);
					i.putExtra("url", mClassTitle.get(nPos).getListUrl());
					i.putExtra("title", mClassTitle.get(nPos).getName());
					try {
						Window window = getLocalActivityManager().startActivity(String.valueOf(nPos), i);
						v = window.getDecorView();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}

				} else {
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
		// dialog is only looked up on the non-NO_Information path, so the guard avoids touching a
		// null field.
		if (type != NO_Information) {
			dialog.setVisibility(View.GONE);
		}
		super.onPause();

	}

	/**
	 * Only this overload passes "type". The others leave it at the default 0, which is not
	 * NO_Information, so they take the preferences-driven path.
	 */
	public static void launch(Context act, ArrayList<TabCircleChildInfo> classTitle, int position,
			String titleText, int groupPosition, int type) {
		Intent intent = new Intent(act, ViewPagerActivity2.class);
		Bundle b = new Bundle();
		b.putSerializable("class", classTitle);
		b.putInt("position", position);
		b.putInt("groupPosition", groupPosition);
		b.putString("titleText", titleText);
		b.putInt("type", type);
		intent.putExtras(b);
		act.startActivity(intent);
	}

	public static void launch(Context act, ArrayList<TabCircleChildInfo> classTitle, int position,
			String titleText) {
		Intent intent = new Intent(act, ViewPagerActivity2.class);
		Bundle b = new Bundle();
		b.putSerializable("class", classTitle);
		b.putInt("position", position);
		b.putString("titleText", titleText);
		intent.putExtras(b);
		act.startActivity(intent);
	}

	public static void launch(Activity act, ArrayList<TabCircleChildInfo> classTitle, String titleText) {
		Intent intent = new Intent(act, ViewPagerActivity2.class);
		Bundle b = new Bundle();
		b.putSerializable("class", classTitle);
		b.putString("titleText", titleText);
		intent.putExtras(b);
		act.startActivity(intent);
	}

	public static void launch(Activity act, String url, String titleText) {
		Intent intent = new Intent(act, ViewPagerActivity2.class);
		Bundle b = new Bundle();
		b.putSerializable("url", url);
		b.putString("titleText", titleText);
		intent.putExtras(b);
		act.startActivity(intent);
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, ViewPagerActivity2.class);

		context.startActivity(intent);
	}

	@Override
	protected void selectPage(int cposition) {
		// Each registered listener gets the index and tab name before the index is stored.
		if (selList != null && selList.size() > 0) {
			for (PageselecteListener lis : selList) {
				Log.v("TAG", "current cposition: " + cposition);
				lis.seletWhich(cposition, mClassTitle.get(cposition).getName());
			}
		}
		setPosition(cposition);
	}

	public interface PageselecteListener {
		public void seletWhich(int cposition , String name);
	}

	public void setPosition(int position) {
		// setData and onResume read this value back to restore the tab.
		DXTAddViewUtil.InformationPageCount = position;
		if (type != NO_Information) {
			dialog.setVisibility(View.GONE);
		}
	}

	public static void addSelectPageListener(PageselecteListener l) {
		// The list is created lazily. Adding the same listener twice makes it fire twice per page
		// change.
		if (selList == null) {
			selList = new ArrayList<PageselecteListener>();
		}
		selList.add(l);
	}
	/**
	 * 移除监听
	 * @param l
	 */
	public static void removeSelectPageListener(PageselecteListener l) {
		// List.remove(Object) drops only the first occurrence of a listener added more than once.
		if (selList != null && selList.contains(l)) {
			selList.remove(l);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class already handles the back view and mTextViewRight; only dingyue is handled
		// here.
		if(v == dingyue){
			MyInfomationActivity.lunch(this);
		}
	}
	
}
