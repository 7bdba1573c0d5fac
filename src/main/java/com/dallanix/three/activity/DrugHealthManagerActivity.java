/*
 * A health-consultant screen with three buttons. Two of them open ProgressWebViewActivity pages
 * built from the local user id. The third fills a DXTInfo and shows it in PopShareDialogExam for
 * sharing. Unlike the other screens, these addresses are used as they are, without
 * DXTUtils.addUrlCommonParams.
 */
package com.dallanix.three.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.modle.DXTInfo;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.pop.PopShareDialogExam;

public class DrugHealthManagerActivity extends XBaseActivity implements
		View.OnClickListener {

	private Button btnIn, btnSign, btnShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		btnIn = (Button) findViewById(R.id.btn_jkzx_in);
		btnSign = (Button) findViewById(R.id.btn_jkzx_sign);
		btnShare = (Button) findViewById(R.id.btn_jkzx_share);

		btnIn.setOnClickListener(this);
		btnSign.setOnClickListener(this);
		btnShare.setOnClickListener(this);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mHasTitle = true;
		ba.mTitleTextStringId = R.string.title_study_consultant;
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, DrugHealthManagerActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == btnIn) {
			// The query string is built by concatenation, giving "?user=<local
			// user>&ownerid=5336". The user id is not encoded first.
			ProgressWebViewActivity.launch(DrugHealthManagerActivity.this,
					"http://www.app-host.example:9099/ywtx/impage/consultants/index.jsp"
							+ "?user=" + IMKernel.getLocalUser() + "&ownerid="
							+ 5336, getString(R.string.title_study_consultant));
		} else if (v == btnSign) {
			ProgressWebViewActivity.launch(
					DrugHealthManagerActivity.this,
					"http://www.app-host.example:9099/ywtx/impage/jkzxy/invite.html"
							+ "?user=" + IMKernel.getLocalUser(),
					getString(R.string.title_study_consultant));
		}else if (v == btnShare) {
			String pic=  "http://www.app-host.example:9099/ywtx/impage/img/jkzzy_bg2.jpg";
			 String content = "药店健康咨询员认证，证书与能力双重收获，超越自己，现在就出发！";
			 String url = "http://www.app-host.example:9099/ywtx/impage/jkzxy.html";

			// The same text serves as both title and content. The picture address is given to
			// setImgLocalUrl, and setIsPop(true) marks the share as a pop item.
			DXTInfo dxtInfo = new DXTInfo();
			dxtInfo.setContent(content);
			dxtInfo.setTitle(content);
			dxtInfo.setImgLocalUrl(pic);
			dxtInfo.setUrl(url);
			dxtInfo.setIsPop(true);
			new PopShareDialogExam(this,dxtInfo).show();
		}
	}
}
