/*
 * A DM tool menu made of four image buttons and one text link, all handled by the single onClick.
 * Three of them open ProgressWebViewActivity pages whose addresses first get the shared common
 * parameters. The VIP image shows a dialog with a fixed message, and the find-us image opens a
 * chat with a fixed contact.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.im.ui.ActivityType;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

public class DMActivity extends XBaseActivity implements View.OnClickListener {

	private ImageView imgIntuction, imgVIP, imgCourse, imgFindUs;
	private TextView tvDxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * The views are looked up in the layout set by the base class. If any id is missing from it,
	 * the matching setOnClickListener call below throws.
	 */
	private void initView() {
		imgIntuction = (ImageView) findViewById(R.id.img_dm_induction);
		imgVIP = (ImageView) findViewById(R.id.img_dm_vip);
		imgCourse = (ImageView) findViewById(R.id.img_dm_course);
		imgFindUs = (ImageView) findViewById(R.id.img_dm_find_us);
		tvDxt = (TextView) findViewById(R.id.tv_dxt_technology);

		imgIntuction.setOnClickListener(this);
		imgVIP.setOnClickListener(this);
		imgCourse.setOnClickListener(this);
		imgFindUs.setOnClickListener(this);
		tvDxt.setOnClickListener(this);

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.title_tool_dm;
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, DMActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The clicked view is compared by reference against the stored fields. A view that matches
		// none of them does nothing.
		if (v == imgIntuction) {
			ProgressWebViewActivity.launch(DMActivity.this,
					DXTUtils.addUrlCommonParams("http://www.app-host.example:9099/ywtx/impage/dm/builderIndex2.jsp"),
					getString(R.string.dm_induction));
		} else if (v == imgVIP) {
			// The dialog shows only a message, because its title is null. The numbers 18 and 13
			// are passed through to MyDialog unchanged.
			MyDialog mg = new MyDialog(DMActivity.this, 1);
			mg.setTitleAndMsg(null,
					"VIP版是为用户提供一个功能齐备的版本,用户需要凭店讯通账户和密码登录www.app-host.example,在个人中心/DM生成器进行操作。",
					18, 13);
			// Passing a null listener to the single "关闭" button leaves it with no extra action of
			// its own.
			mg.dialogButton2("关闭", null);
			mg.show();
		} else if (v == imgCourse) {
			ProgressWebViewActivity.launch(DMActivity.this,
					DXTUtils.addUrlCommonParams("http://www.app-host.example:9099/ywtx/impage/dm/intro2.html"),
					getString(R.string.dm_course));
		} else if (v == imgFindUs) {
			ActivityType.launchChatActivity(DMActivity.this, 1, "57", "李华");
		} else if (v == tvDxt) {
			ProgressWebViewActivity.launch(DMActivity.this,
					DXTUtils.addUrlCommonParams("http://www.app-host.example/appDownload.html"),
					"药店圈专属APP-店讯通：助力药店转型和升级");
		}
	}

}
