/*
 * Shows the exam collection page in a web view and lets the user clear it. onCreate loads the
 * page, registers Palm_DeleteExamCollect as the runner for XML_Clear_Exam, and listens for that
 * code and for CollectionTabChanged. Confirming the title-right dialog pushes XML_Clear_Exam. Its
 * result arrives in onEventRunEnd, which shows a toast and reloads the page on success. Tapping
 * the title, or a tab change naming this class, sets the arrow icon from Collection's tab
 * visibility.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.Palm_DeleteExamCollect;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

public class ExamCollection extends XBaseActivity implements View.OnClickListener{

	private ProgressWebView mWebView;	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mWebView = (ProgressWebView)this.findViewById(R.id.wv);
		this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.mWebView.setWebViewClient(new OverrideWebClient(this)
		{
		});
		  // Wide viewport together with overview mode fits the page width to the screen.
		  mWebView.getSettings().setUseWideViewPort(true);
		  mWebView.getSettings().setLoadWithOverviewMode(true);
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		this.mWebView.loadUrl(DXTUtils.addUrlCommonParams("http://www.app-server.example:9099/app/impage/examcenter.jsp")+"&type=1");
		
		mTextViewTitle.setOnClickListener(this);		
		addTextButtonInTitleRight(R.string.friendcircle_clean);
		this.addAndManageEventListener(DXTEventCode.CollectionTabChanged);
		// Registering the runner lets pushEvent(XML_Clear_Exam) from the dialog run the delete
		// request, and the listener added next routes its outcome to onEventRunEnd.
		this.mEventManager.registerEventRunner(DXTEventCode.XML_Clear_Exam, new Palm_DeleteExamCollect());
		this.addAndManageEventListener(DXTEventCode.XML_Clear_Exam);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		MyDialog dialog = new MyDialog(this,
				1);
		dialog.setTitleAndMsg("", "\n"+getString(R.string.clear_collection_sure));
		dialog.dialogButton1(android.R.string.ok,
				new MyDialog.DialogButtonClickListener() {
					@Override
					public void onClick(View view) {	
						pushEvent(DXTEventCode.XML_Clear_Exam);
					}
				});
		dialog.dialogButton2(android.R.string.cancel, null);
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		// Only the title text reacts. After Collection changes its visibility, the arrow points
		// down when the tabs are hidden and up when they are shown.
		if(v==mTextViewTitle){
			Collection.setTabVisible();
			if(Collection.getTabVisible()==false){
				mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.nav_icon_down, 0);
			}else{
				mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.nav_icon_up, 0);
			}
		}
	}
	
	
	@Override
	protected RelativeLayout.LayoutParams onCreateTitleTextViewLayoutParams(){
		RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
		if(event.getEventCode() == DXTEventCode.CollectionTabChanged){
			// Parameter 0 is the class name of the newly selected tab. Only a match with this
			// class retitles the bar and resets the arrow.
			String name = (String)event.getParamAtIndex(0);
			if(name.equals(ExamCollection.class.getName())){
				 String title = this.getString(R.string.mycollection, this.getString(R.string.collection_exam));
				 SpannableString msp = new SpannableString(title);
				 // Characters from index 4 to the end are drawn at 20 pixels, and the first four
				 // keep the title's normal size.
				 msp.setSpan(new AbsoluteSizeSpan(20), 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.mTextViewTitle.setText(msp);	

				Collection.setTabVisible(false);
				if(Collection.getTabVisible()==false){
					mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(
							0, 0, R.drawable.nav_icon_down, 0);
				}else{
					mTextViewTitle.setCompoundDrawablesWithIntrinsicBounds(
							0, 0, R.drawable.nav_icon_up, 0);
				}
			}
		}else if (event.getEventCode() == DXTEventCode.XML_Clear_Exam){
			if(event.isSuccess()){
				// Return parameter 0 is a Boolean telling whether the clear succeeded. A failed
				// event shows no toast at all.
				boolean isok = (Boolean)event.getReturnParamAtIndex(0);
				if(isok){
					mToastManager.show(R.string.clear_collection_success);
					// Reloads the same page so it reflects the cleared collection.
					this.mWebView.loadUrl(DXTUtils.addUrlCommonParams("http://www.app-server.example:9099/app/impage/examcenter.jsp")+"&type=1");
				}else{
					mToastManager.show(R.string.clear_collection_fail);
				}
			}
		}
	}
	
	@Override
	 protected void onDestroy() {
		super.onDestroy();
		this.removeEventListener(DXTEventCode.XML_Clear_Exam);
	}
}
