/*
 * Shows a collapsible list of training groups for the east or west side named by the "tag" extra,
 * followed by an exam-center group. onCreate registers a Palm_GetRegularTrainingList runner under
 * that side's event code, listens for it and pushes the request. onEventRunEnd picks that side's
 * groups from the result, appends the exam-center group, builds a parallel list of child lists and
 * binds them to the ExpandableListView. Expanding a group collapses the others, and expanding the
 * last group opens the exam pager screen.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.PalmTrainingAdapter;
import com.garbenor.dianxuntong.httprunner.Palm_GetRegularTrainingList;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;
import com.garbenor.dianxuntong.modle.PalmTrainingTitleInfo;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.three.activity.ExamViewPagerActivity;

import java.util.ArrayList;

public class PalmExamActivity extends XBaseActivity {
	private static final String TAG_EAST = "east";
	private static final String TAG_WEST = "west";
	
	private ExpandableListView mExpandableListView;
	private ArrayList<PalmTrainingTitleInfo> mGroups;
	private ArrayList<ArrayList<PalmTrainingChildInfo>> mChildren;
	private PalmTrainingAdapter mPalmTrainingAdapter;
	private String mTag;
	private Runnable mRunnable;
	private ViewPager mViewPager;
	
	@Override
	@SuppressLint("UseSparseArrays")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		mExpandableListView = (ExpandableListView)findViewById(R.id.exlist);
		// A tag other than "east" or "west" sends no request and instead shows the title button
		// that leads to the teacher application screen.
		mTag = getIntent().getStringExtra("tag");
		if (mTag.equals(TAG_EAST)) {
			mEventManager.registerEventRunner(DXTEventCode.XML_GetPalmTraining_EAST,new Palm_GetRegularTrainingList());
			addAndManageEventListener(DXTEventCode.XML_GetPalmTraining_EAST);
			pushEvent(DXTEventCode.XML_GetPalmTraining_EAST,mTag);
		} else if (mTag.equals(TAG_WEST)) {
			mEventManager.registerEventRunner(DXTEventCode.XML_GetPalmTraining_WEST,new Palm_GetRegularTrainingList());
			addAndManageEventListener(DXTEventCode.XML_GetPalmTraining_WEST);
			pushEvent(DXTEventCode.XML_GetPalmTraining_WEST,mTag);
		}
		if (!mTag.equals("west") && !mTag.equals("east")) {
			addTextButtonInTitleRight(R.string.i_want_be_teacher);
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		ApplyBigVActivity.launch(this, getString(R.string.i_want_be_teacher));
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
		// No title bar is added, and the content comes from the activity_palmtraining layout.
		ba.mActivityLayoutId = R.layout.activity_palmtraining;
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (DXTEventCode.XML_GetPalmTraining_WEST == event.getEventCode()|| DXTEventCode.XML_GetPalmTraining_EAST == event.getEventCode()) {
			if (event.isSuccess()) {
				mChildren = new ArrayList<ArrayList<PalmTrainingChildInfo>>();
				// Return parameter 0 holds one group list per side: index 0 is used when return
				// parameter 1 is "east", and index 1 otherwise.
				if (TAG_EAST.equals((String) event.getReturnParamAtIndex(1))) {
					mGroups = (ArrayList<PalmTrainingTitleInfo>)((ArrayList<ArrayList<PalmTrainingTitleInfo>>)event.getReturnParamAtIndex(0)).get(0);
				} else {
					mGroups = (ArrayList<PalmTrainingTitleInfo>)((ArrayList<ArrayList<PalmTrainingTitleInfo>>)event.getReturnParamAtIndex(0)).get(1);
				}
				// The appended exam-center group has an empty subitem list, so it shows no
				// children and only serves as the trigger handled in the expand listener.
				PalmTrainingTitleInfo palmTrainingTitleInfo = new PalmTrainingTitleInfo();
				palmTrainingTitleInfo.setCname("考试中心");
				palmTrainingTitleInfo.setSubitems(new ArrayList<PalmTrainingChildInfo>());
				mGroups.add(palmTrainingTitleInfo);
				// mChildren gets one subitem list per group, in the same order, so its size equals
				// the group count. With 3 groups from the result, both sizes are 4 and the exam
				// group sits at index 3.
				for (int i = 0; i < mGroups.size(); i++) {
					mChildren.add(mGroups.get(i).getSubitems());
				}
				mPalmTrainingAdapter = new PalmTrainingAdapter(this, mGroups,mChildren,1);
				mExpandableListView.setAdapter(mPalmTrainingAdapter);
				mExpandableListView.setDivider(null);
				mExpandableListView.setGroupIndicator(null);
				mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					
					@Override
					public void onGroupExpand(int groupPosition) {
						// Collapses every group except the one just expanded, so at most one group
						// stays open.
						for (int i = 0; i < mPalmTrainingAdapter.getGroupCount(); i++) {
							if (groupPosition != i) {
								mExpandableListView.collapseGroup(i);
							}
						}
						// The last group is the exam center entry
						if (groupPosition == mChildren.size()-1) {
							ExamViewPagerActivity.launch(PalmExamActivity.this);
						}
					}
				});
			}
		}
	}

	public static void launch(Activity activity,String tag) {
		Intent intent = new Intent(activity, PalmExamActivity.class);
		intent.putExtra("tag", tag);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both codes are removed without checking which side this instance requested.
		removeEventListener(DXTEventCode.XML_GetPalmTraining_EAST);
		removeEventListener(DXTEventCode.XML_GetPalmTraining_WEST);

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
	}
}
