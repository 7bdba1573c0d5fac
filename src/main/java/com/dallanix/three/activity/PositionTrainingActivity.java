/*
 * Lists position training courses for one of two roles, picked from the launching intent's "type"
 * (0 for salesclerk, anything else for manager). A pull-down refresh sends the request for that
 * role; the result's groups are kept by index, and the primary/high buttons copy group 0 or 1 into
 * the list the adapter shows. Tapping an item opens its URL in a web view. The event listeners are
 * added in onCreate and removed in onDestroy.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ApplyBigVActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.PullDownloadRefreshActivity;
import com.garbenor.dianxuntong.httprunner.Palm_GetRegularTrainingList;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;
import com.garbenor.dianxuntong.modle.PalmTrainingTitleInfo;
import com.garbenor.view.PulldownableListView;
import com.dallanix.three.adapter.PositionTrainingAdapter;

import java.util.ArrayList;

public class PositionTrainingActivity extends PullDownloadRefreshActivity implements
		View.OnClickListener {

	int SALESCLERK = 0;
	private PositionTrainingAdapter adapter;
	private Button mBtnPrimary;
	private Button mBtnHigh;
	private ArrayList<ArrayList<PalmTrainingChildInfo>> mChildren;
	private ArrayList<PalmTrainingChildInfo> mList;
	/**
	 * type comes from the intent; selsetType (0 primary, 1 high) starts at 0 and keeps the user's
	 * choice across refreshes.
	 */
	private int type, selsetType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which must already have set the layout and mListView, because
		// initView looks up views and uses mListView.
		initView();
		// Both request codes are served by separate instances of the same runner class.
		mEventManager.registerEventRunner(DXTEventCode.XML_GetSalesclerkTrainingList,
				new Palm_GetRegularTrainingList());
		addAndManageEventListener(DXTEventCode.XML_GetSalesclerkTrainingList);
		mEventManager.registerEventRunner(DXTEventCode.XML_GetManagerTrainingList,
				new Palm_GetRegularTrainingList());
		addAndManageEventListener(DXTEventCode.XML_GetManagerTrainingList);

		addTextButtonInTitleRight(R.string.i_want_be_teacher);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		ApplyBigVActivity.launch(this, getString(R.string.i_want_be_teacher));
	}

	private void initView() {
		mBtnPrimary = (Button) findViewById(R.id.btn_training_primary);
		mBtnHigh = (Button) findViewById(R.id.btn_training_high);
		mBtnPrimary.setOnClickListener(this);
		mBtnHigh.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row's tag is a TrainingViewHolder whose title view carries the
				// PalmTrainingChildInfo; rows without a tag are ignored.
				if (view.getTag() != null) {
					PalmTrainingChildInfo childInfo = (PalmTrainingChildInfo) ((PositionTrainingAdapter.TrainingViewHolder) view
							.getTag()).trainingTitle.getTag();
					ProgressWebViewActivity.launch(PositionTrainingActivity.this,
							childInfo.getUrl(), childInfo.getName());
				}
			}
		});
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;

		// type is read here and later chooses the request in onStartRun; a missing extra gives 0,
		// the salesclerk case.
		type = getIntent().getIntExtra("type", 0);
		if (type == SALESCLERK) {
			ba.mTitleTextStringId = R.string.title_study_salesclerk;
		} else {
			ba.mTitleTextStringId = R.string.title_study_manager;
		}
	}

	public static void launch(Activity activity, int type) {
		Intent intent = new Intent(activity, PositionTrainingActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	public void onStartRun(PulldownableListView view) {
		if (type == SALESCLERK) {
			pushEventRefresh(DXTEventCode.XML_GetSalesclerkTrainingList);
		} else {
			pushEventRefresh(DXTEventCode.XML_GetManagerTrainingList);
		}
	}

	@Override
	public void onEventRunEnd(Event evt) {
		super.onEventRunEnd(evt);
		if ((DXTEventCode.XML_GetManagerTrainingList == evt.getEventCode() || DXTEventCode.XML_GetSalesclerkTrainingList == evt
				.getEventCode()) && evt.isSuccess()) {
			// Each group's subitems are stored at the group's index, and selsetType (0 primary, 1
			// high) selects one of them. If the response has fewer than selsetType+1 groups, the
			// list is shown empty.
			mChildren = new ArrayList<ArrayList<PalmTrainingChildInfo>>();
			ArrayList<PalmTrainingTitleInfo> mGroups = (ArrayList<PalmTrainingTitleInfo>) evt
					.getReturnParamAtIndex(0);
			// Adds each group's subitems at the same index as the group, so selsetType can be used
			// as that index.
			for (int i = 0; i < mGroups.size(); i++) {
				mChildren.add(mGroups.get(i).getSubitems());
			}
			// mList and the adapter are rebuilt on each successful load; until the first one,
			// mList stays null and onClick shows a toast instead.
			mList = new ArrayList<PalmTrainingChildInfo>();
			adapter = new PositionTrainingAdapter(this, mList);
			mListView.setAdapter(adapter);
			setAdapter(selsetType);
		}
	}

	private void setAdapter(int type) {
		// Refills the adapter's own list in place, so notifyDataSetChanged is enough and no rebind
		// is needed.
		mList.clear();
		if (type < mChildren.size()) {
			mList.addAll(mChildren.get(type));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes both listeners that onCreate added.
		removeEventListener(DXTEventCode.XML_GetSalesclerkTrainingList);
		removeEventListener(DXTEventCode.XML_GetManagerTrainingList);
	}

	@Override
	public void onClick(View v) {
		// The chosen button gets a light background with grey text and the other a darker
		// background with white text, then the matching group is shown.
		if (mList != null) {
			if (v == mBtnPrimary) {
				mBtnPrimary.setBackgroundColor(0xfff0f0f0);
				mBtnPrimary.setTextColor(0xffa8a8a8);
				mBtnHigh.setBackgroundColor(0xffcccccc);
				mBtnHigh.setTextColor(0xffffffff);
				selsetType = 0;
			} else if (v == mBtnHigh) {
				mBtnHigh.setBackgroundColor(0xfff0f0f0);
				mBtnHigh.setTextColor(0xffa8a8a8);
				mBtnPrimary.setBackgroundColor(0xffcccccc);
				mBtnPrimary.setTextColor(0xffffffff);
				selsetType = 1;
			}
			setAdapter(selsetType);
		} else {
			mToastManager.show("数据更新中，请稍后！");
		}
	}
}
