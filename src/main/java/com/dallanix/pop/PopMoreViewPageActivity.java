/*
 * Hosts two tabbed pages ("本机" and "在线下载") for one MatterTypes item. Each page is a
 * PopMoreActivity started inside this activity through the local activity manager. setData builds
 * the two tab entries from the parallel titles and urls arrays. initAdapter reads the "item" extra
 * that launch or launchForResult put in. Each page gets its index as "position", which
 * PopMoreActivity uses to choose between deleting (page 0) and downloading (page 1).
 */
package com.dallanix.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ViewPagerHomeActivity;
import com.garbenor.dianxuntong.adapter.TabPageIndicatorAdapter;
import com.garbenor.dianxuntong.modle.MatterTypes;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;

public class PopMoreViewPageActivity extends ViewPagerHomeActivity {
	/**
	 * Parallel to urls; setData reads both at indexes 0 and 1.
	 */
	private String[] titles = { "本机", "在线下载" };
	private String[] urls = {
			"http://www.vendor.example:9099/app/impage/OA/api/getOaPermitList.jsp",
			"http://www.vendor.example:9099/app/impage/OA/api/getOaPermitList.jsp" };
	private MatterTypes matterTypes;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_company);
	}

	@Override
	protected void initAdapter() {
		// Requires the "item" extra set by launch or launchForResult; without it getSerializable
		// returns null and setTitle fails.
		matterTypes = (MatterTypes) getIntent().getExtras().getSerializable(
				"item");
		// Builds each page on demand by embedding a PopMoreActivity whose window decor view
		// becomes the page.
		adapter = new TabPageIndicatorAdapter(getLocalActivityManager(), this) {
			@Override
			protected View getView(int nPos, Context context) {
				View v = null;
				Intent i = new Intent(context, PopMoreActivity.class);
				i.putExtra("matterTypes", PopMoreViewPageActivity.this.matterTypes);
				i.putExtra("position", nPos);
				try {
					// The page index as a string is the embedded activity's id, so each tab keeps
					// its own instance.
					Window window = PopMoreViewPageActivity.this.getLocalActivityManager().startActivity(
							String.valueOf(nPos), i);
					v = window.getDecorView();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Returns null if starting the embedded activity threw a NullPointerException.
				return v;
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Callers that used launchForResult always receive RESULT_OK on back, whatever changed.
		setResult(RESULT_OK);
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which reads it during setup.
		position = 1;
		super.onCreate(savedInstanceState);
		mViewBack.setVisibility(View.VISIBLE);
		mTextViewRight.setVisibility(View.GONE);
	}

	@Override
	public void setData() {
		// Only one group exists; the two children become the tabs.
		groupPosition = 0;
		mClassTitle = new ArrayList<TabCircleChildInfo>();
		for (int i = 0; i < 2; i++) {
			TabCircleChildInfo childInfo = new TabCircleChildInfo();
			childInfo.setListUrl(urls[i]);
			childInfo.setName(titles[i]);
			childInfo.setId(i);
			mClassTitle.add(childInfo);
		}
	}

	@Override
	public String setTitle() {
		// An empty or null title falls back to the generic string resource.
		return TextUtils.isEmpty(matterTypes.getTitle()) ? getString(R.string.matter_manage) : matterTypes.getTitle();
	}

	public static void launch(Context act, MatterTypes item) {
		Intent intent = new Intent(act, PopMoreViewPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("item", item);
		intent.putExtras(bundle);
		act.startActivity(intent);
	}

	public static void launchForResult(Activity act, MatterTypes item,
			int requestCode) {
		Intent intent = new Intent(act, PopMoreViewPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("item", item);
		intent.putExtras(bundle);
		act.startActivityForResult(intent, requestCode);
	}
}
