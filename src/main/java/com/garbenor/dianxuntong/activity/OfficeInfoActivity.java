/*
 * Shows the profile of a public account whose id and name arrive as intent extras. onCreate binds
 * the views, sets the title to the name and pushes HTTP_GetPublicInfo with the id. onEventRunEnd
 * fills the views from that event's return values and closes the screen if the request failed. The
 * title's right button asks for confirmation and then runs DB_DeleteMessage for the same id.
 * Tapping the history text opens HeistoryActivity for that id.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

public class OfficeInfoActivity extends XBaseActivity implements
		View.OnClickListener {

	private TextView name, ID, sign, info, lookheistory, tip;
	private ImageView head, twocode;
	private String idt, namet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addImageButtonInTitleRight(R.drawable.selector_icon_more);

		idt = getIntent().getStringExtra("id");
		namet = getIntent().getStringExtra("name");
		head = (ImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		ID = (TextView) findViewById(R.id.ID);
		sign = (TextView) findViewById(R.id.sign);
		info = (TextView) findViewById(R.id.info);
		lookheistory = (TextView) findViewById(R.id.lookheistory);
		twocode = (ImageView) findViewById(R.id.twocode);
		tip = (TextView) findViewById(R.id.tip);
		mTextViewTitle.setText(namet);
		lookheistory.setOnClickListener(this);
		// The reply is handled in onEventRunEnd, which reads idt again, so idt must be assigned
		// before this push.
		pushEvent(DXTEventCode.HTTP_GetPublicInfo, idt);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
	}

	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_GetPublicInfo) {
			if (event.isSuccess()) {
				// An id containing "tip" uses the talk_head_dianxuntong fallback for the head
				// image; any other id uses talk_head_gsp.
				if (idt.contains("tip")) {
					DXTApplication.setBitmapEx(head, (String) event.getReturnParamAtIndex(1),
							R.drawable.talk_head_dianxuntong);
				} else {
					DXTApplication.setBitmapEx(head, (String) event.getReturnParamAtIndex(1),
							R.drawable.talk_head_gsp);
				}
				// Return values are read by fixed index: 0 name, 1 head image, 2 sign, 3 info, 5
				// twocode image and 7 the ID shown after the idid string; indices 4 and 6 are not
				// read here.
				name.setText((String) event.getReturnParamAtIndex(0));
				sign.setText((String) event.getReturnParamAtIndex(2));
				info.setText((String) event.getReturnParamAtIndex(3));
				ID.setText(getString(R.string.idid)
						+ (String) event.getReturnParamAtIndex(7));
				// Only "tip" ids show the twocode image and the scandownapp text; for other ids
				// both views are hidden.
				if (idt.contains("tip")) {
					DXTApplication.setBitmapEx(twocode,
							(String) event.getReturnParamAtIndex(5), 0);
					tip.setText(R.string.scandownapp);
				} else {
					twocode.setVisibility(View.GONE);
					findViewById(R.id.tip).setVisibility(View.GONE);
				}

			} else {
				// A failed profile request closes the screen instead of showing empty fields.
				finish();
			}
		}
	}

	/**
	 * Puts the "id" and "name" extras that onCreate reads back.
	 */
	public static void lunch(Activity ativity, String id, String name) {
		Intent it = new Intent(ativity, OfficeInfoActivity.class);
		it.putExtra("id", id);
		it.putExtra("name", name);
		ativity.startActivity(it);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		final MyDialog dialog = new MyDialog(this, 1);
		dialog.setTitleAndMsg("", "\n" + getString(R.string.toast_clearmessage));
		dialog.dialogButton1(R.string.yes, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the delete for this id through the event manager, then shows the cleared
				// toast; the No button is given no listener.
				mEventManager
						.runEvent(EventCode.DB_DeleteMessage, idt);
				mToastManager.show(R.string.toast_clearchatmessage);
			}
		});
		dialog.dialogButton2(R.string.no, null);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == lookheistory) {
			HeistoryActivity.lunch(this, idt);
		}

	}
}
