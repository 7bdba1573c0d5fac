/*
 * Shows a group by its id and lets the user join it or, once a member, open its chat. Loading is a
 * chain of events: initData requests the group info, and onEventRunEnd stores the name on success
 * and then asks whether the user is already in the group. A successful membership check or join
 * sets mIsJoined, which decides what the single button does.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

public class EnterGroupActivity extends XBaseActivity implements View.OnClickListener{
	private TextView mTextGroupName;
	private Button mBtnEnterGroup;
	private TextView mTextEnter;

	private String mGroupName;
	private String mGroupId;
	/**
	 * False until either the membership check or a join request succeeds. It switches the button
	 * from joining to opening the chat.
	 */
	private boolean mIsJoined;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		mTextGroupName = (TextView) findViewById(R.id.tv_group_name);
		mBtnEnterGroup = (Button) findViewById(R.id.btn_enter_group);
		mTextEnter = (TextView) findViewById(R.id.tv_enter);
		mBtnEnterGroup.setOnClickListener(this);
	}

	private void initData() {
		mGroupId = getIntent().getStringExtra("groupId");
		pushEvent(DXTEventCode.HTTP_GetGroupInfo, mGroupId,null);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_GetGroupInfo && event.isSuccess()) {
			mGroupName = (String) event.getReturnParamAtIndex(0);
			mTextGroupName.setText(mGroupName);
			// Membership is checked only after the group info arrives, so mGroupName is already
			// set when the chat is opened with it.
			pushEvent(DXTEventCode.CheckedIdInGroup_IM, mGroupId);
		} else if (event.getEventCode() == DXTEventCode.CheckedIdInGroup_IM) {
			// A failed check leaves the join button as it is.
			if (event.isSuccess()) {
				mBtnEnterGroup.setText(R.string.enter_chat);
				mTextEnter.setText(R.string.group_entered);
				mIsJoined = true;
			}
		}else if (event.getEventCode() == DXTEventCode.IM_JoinGroup) {
			if (event.isSuccess()) {
				mToastManager.show(R.string.join_group_success);
				mBtnEnterGroup.setText(R.string.enter_chat);
				mTextEnter.setText(R.string.group_entered);
				mIsJoined = true;
			}
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mTitleTextStringId = R.string.group_enter_title;
		attribute.mAddBackButton = true;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnEnterGroup) {
			if (mIsJoined) {
				DXTGroupChatActivity.launch(this, mGroupId, mGroupName);
				// Runs the GroupActivityLaunched event synchronously and marks it successful so
				// its listeners learn the chat was opened, then this screen closes.
				Event event = AndroidEventManager.getInstance().runEvent(DXTEventCode.GroupActivityLaunched);
				event.setSuccess(true);
				finish();
			} else {
				// The outcome arrives in onEventRunEnd, which updates the button and label only on
				// success.
				pushEvent(DXTEventCode.IM_JoinGroup, mGroupId);
			}
		}
	}

	public static void launch(Activity activity, String groupId) {
		Intent intent = new Intent(activity, EnterGroupActivity.class);
		intent.putExtra("groupId", groupId);
		activity.startActivity(intent);
		// Slides in from the right; onBackPressed plays the reverse slide.
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
}
