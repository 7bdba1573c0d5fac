/*
 * Shows the user's collected training items as a web page in a JavaScript-enabled view and offers
 * to clear them. The right title button asks for confirmation, then pushes XML_Clear_Training,
 * which the Palm_DeleteTrainingCollect runner registered in onCreate handles; on a true result the
 * same list page is reloaded. Tapping the title, or a CollectionTabChanged event naming this
 * class, updates the shared Collection tab visibility and the arrow icon. That event also sets the
 * sized title.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Palm_DeleteTrainingCollect;
import com.garbenor.dianxuntong.modle.OverrideWebNoMoreClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

public class TrainCollection extends XBaseActivity implements View.OnClickListener{

	private ProgressWebView mWebView;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Empty subclass of OverrideWebNoMoreClient, which takes over page navigation.
		mWebView.setWebViewClient(new OverrideWebNoMoreClient(this) {});
		
		// Wide viewport together with overview mode fits the page to the screen width.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// type=1 is appended after the common parameters; the same URL is reloaded after a
		// successful clear.
		mWebView.loadUrl(DXTUtils.addUrlCommonParams("http://www.training.example:9099/app/impage/trainingList.jsp")+ "&type=1");
		mTextViewTitle.setOnClickListener(this);
		addTextButtonInTitleRight(R.string.friendcircle_clean);

		addAndManageEventListener(DXTEventCode.CollectionTabChanged);
		// The runner is registered before the listener, so the event pushed on confirm has a
		// handler.
		mEventManager.registerEventRunner(DXTEventCode.XML_Clear_Training, new Palm_DeleteTrainingCollect());
		addAndManageEventListener(DXTEventCode.XML_Clear_Training);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		MyDialog dialog = new MyDialog(this, 0);
		dialog.setTitleAndMsg("", "\n" + getString(R.string.clear_collection_sure));
		dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View view) {// 确定
				pushEvent(DXTEventCode.XML_Clear_Training);
			}
		});
		dialog.dialogButton2(android.R.string.cancel, null);
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		if(v==mTextViewTitle)
		{
		
			Collection.setTabVisible();
			// The arrow points down while the tab bar is hidden and up while it shows.
			if(!Collection.getTabVisible()){
				mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_down, 0);
			}else{
				mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_up, 0);
			}
		}
	}
	@Override
	protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams() {
		RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		return rlLayout;
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode()==DXTEventCode.CollectionTabChanged)
		{
			String name = (String)event.getParamAtIndex(0);
			// Only reacts when the selected tab is this class, compared by fully qualified class
			// name.
			if(name.equals(TrainCollection.class.getName())){
				final String title = getString(R.string.mycollection, getString(R.string.Peixun));
				SpannableString msp = new SpannableString(title);
				// Characters from index 4 to the end are drawn at 20 pixels while the first four
				// keep the default size, so the title needs at least four characters.
				msp.setSpan(new AbsoluteSizeSpan(20), 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTextViewTitle.setText(msp);
				Collection.setTabVisible(false);
				if(!Collection.getTabVisible()){
					mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_down, 0);
				}else{
					mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_icon_up, 0);
				}
			}
		}
		else if(event.getEventCode() == DXTEventCode.XML_Clear_Training)
		{
			if(event.isSuccess())
			{
				// The runner's first return value is a Boolean telling whether the clear worked.
				boolean isok = (Boolean)event.getReturnParamAtIndex(0);
				if(isok)
				{
					mToastManager.show(R.string.clear_collection_success);
					mWebView.loadUrl(DXTUtils.addUrlCommonParams("http://www.training.example:9099/app/impage/trainingList.jsp") + "&type=1");
				}
				else
				{
					mToastManager.show(R.string.clear_collection_fail);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the clear listener is removed here.
		removeEventListener(DXTEventCode.XML_Clear_Training);
	}
}
