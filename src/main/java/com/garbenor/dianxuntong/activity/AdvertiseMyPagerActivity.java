/*
 * Tabbed pager for job-related pages. Each tab's content is the window of a child activity started
 * through the local activity manager. The tab's list URL decides which child activity runs. The
 * two launch methods pack either a tab list or a single URL, plus a title, into the intent extras.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.garbenor.dianxuntong.adapter.TabPageIndicatorAdapter;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;

public class AdvertiseMyPagerActivity extends ViewPagerHomeActivity {
	@Override
	protected void initAdapter() {
		adapter = new TabPageIndicatorAdapter(this.getLocalActivityManager(),this) {

			@Override
			protected View getView(int nPos, Context context) {
				View v = null;
				// Only this exact URL opens JobMyDataActivity without extras. Any other URL opens
				// MyRequestJobAcitivity and passes the URL as the "url" extra.
				if (mClassTitle.get(nPos).getListUrl().equals("http://www.app-host.example:9099/app/imAPI/hrResumeInfo.jsp")) {
					Intent i = new Intent(context, JobMyDataActivity.class);
					try {
						// The position string, such as "0" or "1", is the child's id in the local
						// activity manager.
						Window window = AdvertiseMyPagerActivity.this.getLocalActivityManager().startActivity(nPos + "", i);
						v = window.getDecorView();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}else {
					Intent i = new Intent(context, MyRequestJobAcitivity.class);
					i.putExtra("url", mClassTitle.get(nPos).getListUrl());
					try {
						Window window = AdvertiseMyPagerActivity.this.getLocalActivityManager().startActivity(nPos + "", i);
						v = window.getDecorView();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				return v;
			}
		};
	}
	
	/**
	 * Stores the tab list under "class" and the title under "titleText".
	 */
	public static void launch(Activity act, ArrayList<TabCircleChildInfo> classTitle, String titleText) {
		Intent intent = new Intent(act, AdvertiseMyPagerActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("class", classTitle);
		b.putString("titleText", titleText);
		intent.putExtras(b);
		act.startActivity(intent);
	}

	/**
	 * Stores the URL under "url" instead of a tab list; the "titleText" key is the same as in the
	 * other overload.
	 */
	public static void launch(Activity act, String url, String titleText) {
		Intent intent = new Intent(act, AdvertiseMyPagerActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("url", url);
		b.putString("titleText", titleText);
		intent.putExtras(b);
		act.startActivity(intent);
	}
}
