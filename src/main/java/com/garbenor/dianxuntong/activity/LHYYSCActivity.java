/*
 * Fills a CJBLHYYSCActivity list from a URL passed in the intent, by overriding that class's
 * hooks. RegistEven registers a Drug_GetLHYYInfoRunner for the URL and pushEvent asks it for a
 * refresh. parse stores the returned list in mListFriends and calls update, and removeEven drops
 * the listener. Tapping a child row opens its list URL in ProgressWebViewActivity.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Drug_GetLHYYInfoRunner;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;

import java.util.ArrayList;

public class LHYYSCActivity extends CJBLHYYSCActivity {
	private String url;
	private int title;
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		// A title of -1, the default when the extra is absent, selects the common-drugs title
		// string.
		title = getIntent().getIntExtra("title", -1);
		if(title!=-1){
			baseAttribute.mTitleTextStringId = title;
		}else{
			baseAttribute.mTitleTextStringId = R.string.title_tool_commomdrugs;
		}
	}
	
	@Override
	public void RegistEven() {
		// The URL must be read before the runner is built, because the runner receives it at
		// construction.
		url = getIntent().getStringExtra("url");
		mEventManager.registerEventRunner(DXTEventCode.XML_GetLHYY, new Drug_GetLHYYInfoRunner(url));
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
		if(event.getEventCode() == DXTEventCode.XML_GetLHYY){
			if(event.isSuccess()){
				mListFriends = (ArrayList) event.getReturnParamAtIndex(0);
				update();
			}else{
				mToastManager.show("药店圈图标解析失败");
			}
		}
	}
	

	@Override
	protected void onItenClick(View v, int index) {
		// The adapter item is looked up at index - 1, and only child entries open a page; the
		// child record comes from the tag on the row holder's name view.
		if(mSectionAdapter.getItem(index-1) instanceof TabCircleChildInfo){
			TabCircleChildInfo childInfo = (TabCircleChildInfo) ((CJBLHYYSCActivity.MyViewHolder)(v.getTag())).name.getTag();
			ProgressWebViewActivity.launch(LHYYSCActivity.this,DXTUtils.addUrlCommonParams(childInfo.getListUrl()),childInfo.getName());
		}
	}
	
	public static void launch(Activity activity, String url,int title) {
		Intent intent = new Intent(activity, LHYYSCActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}
}
