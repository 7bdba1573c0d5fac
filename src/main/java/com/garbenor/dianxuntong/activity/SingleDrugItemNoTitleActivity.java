/*
 * Shows a titled, back-navigable list of drug items from the "url" extra, with pull-down refresh
 * only and a right-hand title button. onStartRun pushes an XML_GetDrugOneList refresh handled by
 * Drug_GetOneListRunner. onRefreshEventEnd replaces the adapter contents when the response matches
 * url. The title, read from the "titleText" extra in onInitAttribute, is used both as the screen
 * title and as the argument passed to TougaoActivity when the right button is pressed.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.DrugClasslAdapter;
import com.garbenor.dianxuntong.httprunner.Drug_GetOneListRunner;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 单独的只有listView布局界面
 *
 */
public class SingleDrugItemNoTitleActivity extends BottomLoadActivity {

	private DrugClasslAdapter mSingleCoursewareDetailAdapter;
	private String url = null;
	private String title = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleCoursewareDetailAdapter = new DrugClasslAdapter(this);
		mListView.setAdapter(mSingleCoursewareDetailAdapter);
		mListView.setIsAutoLoad(true);
		// Paging is off and the footer hidden, so onBottomLoad has nothing to do.
		mListView.hasMoreLoad(false);
		mListView.setOnItemClickListener(this);
		mListView.hideBottomView();
		url = getIntent().getStringExtra("url");

		Log.v("TAG", url == null ? "null" : url);

		mEventManager.registerEventRunner(DXTEventCode.XML_GetDrugOneList,
				new Drug_GetOneListRunner());
		addAndManageEventListener(DXTEventCode.XML_GetDrugOneList);

		// Right title button; its clicks arrive in onTitleRightButtonClicked.
		addTextButtonInTitleRight(R.string.contribution);
	}

	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mActivityLayoutId = R.layout.activity_mbottomload;
		// Stored for the right-button launch and as the preference key in getMaxNewsIdToSave.
		title = getIntent().getStringExtra("titleText");
		ba.mTitleText = getIntent().getStringExtra("titleText");
	}
	
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Opens the TougaoActivity screen for this list's title.
		TougaoActivity.launch(this, title);
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {

	}

	@Override
	public void onStartRun(PulldownableListView view) {
		if (url != null) {
			Log.v("URL", url);
		} else {
			Log.v("URL", "url = null");
		}

		// The refresh is pushed even when url is null; the log above only records which case
		// occurred.
		pushEventRefresh(DXTEventCode.XML_GetDrugOneList, url);

	}

	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		int code = event.getEventCode();
		if (event.isSuccess()
				&& code == DXTEventCode.XML_GetDrugOneList
				&& ((String) event.getParamAtIndex(0)).equals(url)) {
			// 获取文章列表
			ArrayList<DrugCircleInfoItem> list = (ArrayList<DrugCircleInfoItem>) event
					.getReturnParamAtIndex(0);

			mSingleCoursewareDetailAdapter.replaceAll(list);
			// Hidden again after each successful refresh so no loading footer appears.
			mListView.hideBottomView();
		}

	}

	/**
	 * Finds the largest item id, starting from 0, and stores it under title in the per-user
	 * preferences only when it exceeds the stored value. Example: ids 3 and 7 with 5 stored writes
	 * 7. Null or empty input writes nothing.
	 */
	private void getMaxNewsIdToSave(ArrayList<DrugCircleInfoItem> lise) {
		if (lise != null) {
			if (lise.size() > 0) {
				int newId = 0;
				for (Iterator iterator = lise.iterator(); iterator.hasNext();) {
					DrugCircleInfoItem info = (DrugCircleInfoItem) iterator
							.next();
					if (info.getItemId() > newId) {
						newId = info.getItemId();
					}
				}
				SharedPreferences sp = getSharedPreferences(DXTApplication
						.getLocalUser().getId(), MODE_PRIVATE);
				if (newId > sp.getInt(title, 0)) {
					sp.edit().putInt(title, newId).commit();
				}
				Log.e("Title", title);
			}
		}
	}

	/**
	 * @param titleText
	 *            标题文字
	 */
	public static void launch(Activity act, String url, String titleText) {
		Intent it = new Intent(act, SingleDrugItemNoTitleActivity.class);
		Bundle b = new Bundle();
		// The URL goes in as a Serializable String and is read back in onCreate with
		// getStringExtra("url").
		b.putSerializable("url", url);
		b.putString("titleText", titleText);
		it.putExtras(b);
		act.startActivity(it);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		try {
			DrugCircleInfoItem mInfoItem = (DrugCircleInfoItem) parent
					.getItemAtPosition(position);
			// Items with any non-null URL open the detail screen; a null item throws and is caught
			// below.
			if (mInfoItem.getUrl() != null) {
				DXTInfoDetailActivity.launch(this, mInfoItem);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
