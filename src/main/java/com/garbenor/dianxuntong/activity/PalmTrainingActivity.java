/*
 * Shows a grouped list of training entries in an expandable list, one group open at a time. The
 * "tag" intent extra decides both the screen title and which of three list fetches runs. onCreate
 * registers a runner and a listener for all three fetch events but pushes only the one matching
 * the tag. onEventRunEnd takes the returned groups, builds the adapter from each group's subitems
 * and installs the one-open-group behaviour, and onDestroy removes the three listeners again.
 * onCreate reads mTag, so onInitAttribute must already have stored it by then.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.PalmTrainingAdapter;
import com.garbenor.dianxuntong.httprunner.Palm_GetDiversityTrainingList;
import com.garbenor.dianxuntong.httprunner.Palm_GetPharmacistTrainingList;
import com.garbenor.dianxuntong.httprunner.Palm_GetRegularTrainingList;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;
import com.garbenor.dianxuntong.modle.PalmTrainingTitleInfo;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;

public class PalmTrainingActivity extends XBaseActivity{
	
	/**
	 * Accepted values of the "tag" extra; only the regular tag is public, so outside callers can
	 * pass it by name while the other two are spelled out.
	 */
	public static final String TAG_REGULAR = "regular";
	private static final String TAG_PHARMACIST = "pharmacist";
	private static final String TAG_DIVERSITY = "diversity";
	/**
	 * Set from the intent in onInitAttribute. A value matching none of the three tags leaves the
	 * default title and sends no fetch, so the list stays empty.
	 */
	private String mTag;
	private ExpandableListView mExpandableListView;
	private ArrayList<PalmTrainingTitleInfo> mGroups;
	/**
	 * Kept parallel to mGroups: entry i holds the subitems of group i, in the shape the adapter
	 * expects.
	 */
	private ArrayList<ArrayList<PalmTrainingChildInfo>> mChildren;
	private PalmTrainingAdapter mPalmTrainingAdapter;
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mExpandableListView = (ExpandableListView)findViewById(R.id.exlist);
		//监听培训列表
		mEventManager.registerEventRunner(DXTEventCode.XML_GetRegularTrainingList, new Palm_GetRegularTrainingList());
		// All three runners are registered whatever the tag, so the shared handler in
		// onEventRunEnd can serve whichever fetch is pushed below.
		addAndManageEventListener(DXTEventCode.XML_GetRegularTrainingList);
		mEventManager.registerEventRunner(DXTEventCode.XML_GetPharmacistTrainingList, new Palm_GetPharmacistTrainingList());
		addAndManageEventListener(DXTEventCode.XML_GetPharmacistTrainingList);
		mEventManager.registerEventRunner(DXTEventCode.XML_GetDiversityTrainingList, new Palm_GetDiversityTrainingList());
		addAndManageEventListener(DXTEventCode.XML_GetDiversityTrainingList);
		// Exactly one fetch is pushed, with the default progress display; its result arrives in
		// onEventRunEnd.
		if (mTag.equals(TAG_REGULAR)) {
			pushEvent(DXTEventCode.XML_GetRegularTrainingList);
		} else if (mTag.equals(TAG_PHARMACIST)) {
			pushEvent(DXTEventCode.XML_GetPharmacistTrainingList);
		} else if (mTag.equals(TAG_DIVERSITY)) {
			pushEvent(DXTEventCode.XML_GetDiversityTrainingList);
		}
		//我要当老师
		addTextButtonInTitleRight(R.string.i_want_be_teacher);
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		// The button's own label string is passed on as the argument of the apply screen.
		ApplyBigVActivity.launch(this,getString(R.string.i_want_be_teacher));
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		mTag = getIntent().getStringExtra("tag");
		// Picks the title resource from the tag; for example tag "pharmacist" shows the pharmacist
		// training title.
		if (mTag.equals(TAG_REGULAR)) {
			ba.mTitleTextStringId = R.string.title_study_feature;
		} else if (mTag.equals(TAG_PHARMACIST)) {
			ba.mTitleTextStringId = R.string.college_train_pharmacist;
		} else if (mTag.equals(TAG_DIVERSITY)) {
			ba.mTitleTextStringId = R.string.college_diversity;
		}
		ba.mAddBackButton = true;
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// The three fetches share one handler because each returns the same shape, a list of group
		// infos at return index 0.
		if (DXTEventCode.XML_GetRegularTrainingList == event.getEventCode()
				|| DXTEventCode.XML_GetPharmacistTrainingList == event.getEventCode()
				|| DXTEventCode.XML_GetDiversityTrainingList == event.getEventCode()) {
			if (event.isSuccess()) {
				// Both lists are rebuilt on every successful result, so a repeated result replaces
				// the shown data instead of adding to it.
				mChildren = new ArrayList<ArrayList<PalmTrainingChildInfo>>();
				mGroups = (ArrayList<PalmTrainingTitleInfo>) event.getReturnParamAtIndex(0);
				for (int i = 0; i < mGroups.size(); i++) {
					mChildren.add(mGroups.get(i).getSubitems());
				}
				mPalmTrainingAdapter = new PalmTrainingAdapter(this,mGroups,mChildren);
				mExpandableListView.setAdapter(mPalmTrainingAdapter);
				// Divider and group indicator are removed so the adapter's own views draw the
				// group rows.
				mExpandableListView.setDivider(null);
				mExpandableListView.setGroupIndicator(null);

				// 监听组事件
				mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					// Keeps the list to one open group: with four groups and group 1 open,
					// expanding group 2 calls collapseGroup on 0, 1 and 3.
					@Override
					public void onGroupExpand(int groupPosition) {
						// 设置只展开其中的一个childteam
						for (int i = 0; i < mPalmTrainingAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								mExpandableListView.collapseGroup(i);
							}
						}
					}
				});

			}
		}
	}
	/**
	 * Starts the list screen with the given tag, which should be one of the three tag values, and
	 * slides it in from the right.
	 */
	public static void launch(Activity activity,String tag) {
		Intent intent = new Intent(activity, PalmTrainingActivity.class);
		intent.putExtra("tag", tag);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the same three listeners onCreate added.
		removeEventListener(DXTEventCode.XML_GetRegularTrainingList);
		removeEventListener(DXTEventCode.XML_GetDiversityTrainingList);
		removeEventListener(DXTEventCode.XML_GetPharmacistTrainingList);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide opposite to the one launch used, so the screen leaves to the right.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
}
