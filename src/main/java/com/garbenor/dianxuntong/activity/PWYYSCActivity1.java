/*
 * Shows the same URL-loaded pick list as PWYYSCActivity but does not return a pick. With flag
 * "pwyy", the tapped name is combined with the "ypmc" value from the launch into a query URL,
 * which opens in ProgressWebViewActivity while this list stays open. With flag "ypmc", taps do
 * nothing. Loading works through the same XML_GetLHYY runner, refresh and parse hooks.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Drug_GetLHYYInfoRunner;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;

public class PWYYSCActivity1 extends CJBLHYYSCActivity {
	private String url;
	private String flag;
	private String ypmc;

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		flag  = this.getIntent().getStringExtra("flag");
		// Only the four-argument launch puts a "ypmc" extra, so after the three-argument launch
		// this field is null.
		ypmc = this.getIntent().getStringExtra("ypmc");
		if("ypmc".equals(flag)) {
			ba.mTitleTextStringId = R.string.tools_ywpwjj_ypmc;
		} else if("pwyy".equals(flag)) {
			ba.mTitleTextStringId = R.string.tools_ywpwjj_pwyy;
		}
	}

	@Override
	public void RegistEven() {
		// The runner is registered with this URL, so the list loads from whatever source the
		// launcher passed.
		url = getIntent().getStringExtra("url");
		mEventManager.registerEventRunner(DXTEventCode.XML_GetLHYY,
				new Drug_GetLHYYInfoRunner(url));
		addAndManageEventListener(DXTEventCode.XML_GetLHYY);
	}

	@Override
	public void pushEvent() {
		pushEventRefresh(DXTEventCode.XML_GetLHYY);
	}

	@Override
	public void removeEven() {
		removeEventListener(DXTEventCode.XML_GetLHYY);
	}

	@Override
	public void parse(Event event) {
		if (event.getEventCode() == DXTEventCode.XML_GetLHYY) {
			if (event.isSuccess()) {
				// Return value 0 replaces mListFriends before update redraws it. A failed load
				// only shows a toast.
				mListFriends = (ArrayList) event
						.getReturnParamAtIndex(0);
				update();
			} else {
				mToastManager.show("解析失败");
			}
		}
	}

	@Override
	protected void onItenClick(View v, int index) {
		// The click index is one past the adapter position, for example index 4 checks item 3.
		// Only TabCircleChildInfo rows respond.
		if ((mSectionAdapter.getItem(index - 1)) instanceof TabCircleChildInfo) {
			TabCircleChildInfo info = (TabCircleChildInfo) ((MyViewHolder) v
					.getTag()).name.getTag();
			Intent it = new Intent();
			if("ypmc".equals(flag)) {
				// picking a drug name does nothing on this screen
			} else if("pwyy".equals(flag)) {
				// The query joins the ypmc from launch with the picked name, both percent-encoded
				// as query values.
				String url = "http://www.drugref.example:9099/svc/impage/Incom/result.html?vYPMC=" + Uri.encode(ypmc) + "&vPWYP=" + Uri.encode(info.getName());
				// This screen is not finished here, so going back from the result page returns to
				// the list for another pick.
				ProgressWebViewActivity.launch(this, url, getString(R.string.tools_ywpwjj));
			}
		}
	}

	/**
	 * This form leaves ypmc unset and starts the screen with request code 112.
	 */
	public static void launch(Activity activity, String url, String flag) {
		Intent it = new Intent(activity, PWYYSCActivity1.class);
		it.putExtra("url", url);
		it.putExtra("flag", flag);
		activity.startActivityForResult(it, 112);
	}
	
	/**
	 * This form carries the ypmc value that the pwyy result query pairs with each tapped name.
	 */
	public static void launch(Activity activity, String url, String flag, String ypmc) {
		Intent it = new Intent(activity, PWYYSCActivity1.class);
		it.putExtra("url", url);
		it.putExtra("flag", flag);
		it.putExtra("ypmc", ypmc);
		activity.startActivityForResult(it, 112);
	}
}
