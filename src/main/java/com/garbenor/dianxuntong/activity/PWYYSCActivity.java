/*
 * Shows a pick list loaded from a URL passed in the intent and hands the tapped name back to the
 * caller. It overrides the CJBLHYYSCActivity hooks. RegistEven binds a Drug_GetLHYYInfoRunner for
 * that URL to XML_GetLHYY, pushEvent requests a refresh, and parse stores the returned list in
 * mListFriends and calls update. A tap returns the item's name under the key that matches the
 * "flag" extra.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Drug_GetLHYYInfoRunner;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;

public class PWYYSCActivity extends CJBLHYYSCActivity {
	private String url;
	private String flag;

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// The flag is read here because the title is chosen from it. A flag other than "ypmc" or
		// "pwyy" leaves the base class title.
		flag  = this.getIntent().getStringExtra("flag");
		if("ypmc".equals(flag)) {
			ba.mTitleTextStringId = R.string.tools_ywpwjj_ypmc;
		} else if("pwyy".equals(flag)) {
			ba.mTitleTextStringId = R.string.tools_ywpwjj_pwyy;
		}
	}

	@Override
	public void RegistEven() {
		// The runner is bound to this URL when it is registered, so each screen loads from its own
		// source.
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
				// Return value 0 replaces the whole list before update redraws it. On failure only
				// a toast is shown, and the old list stays.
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
		// The click index is one past the adapter position, so a tap at index 3 checks item 2.
		// Only TabCircleChildInfo rows respond, and the info object is taken from the tag on the
		// row's name view.
		if ((mSectionAdapter.getItem(index - 1)) instanceof TabCircleChildInfo) {
			TabCircleChildInfo info = (TabCircleChildInfo) ((MyViewHolder) v
					.getTag()).name.getTag();
			Intent it = new Intent();
			// The result extra uses the same key as the flag. With any other flag the tap does
			// nothing and the screen stays open.
			if("ypmc".equals(flag)) {
				it.putExtra("ypmc", info.getName());
				this.setResult(RESULT_OK, it);
				finish();
			} else if("pwyy".equals(flag)) {
				it.putExtra("pwyy", info.getName());
				this.setResult(RESULT_OK, it);
				finish();
			}
		}
	}

	public static void launch(Activity activity, String url, String flag) {
		Intent it = new Intent(activity, PWYYSCActivity.class);
		it.putExtra("url", url);
		it.putExtra("flag", flag);
		// Callers match request code 112 in onActivityResult to receive the picked name.
		activity.startActivityForResult(it, 112);
	}
}
