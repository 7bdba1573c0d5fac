/*
 * Shows the new-user guide: a titled screen with a back button whose ProgressWebView loads a fixed
 * guide page on creation, opened through launch.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

public class TabMoreGuideActivity extends XBaseActivity{
	
	private ProgressWebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
	    super.onInitAttribute(ba);
	    
	    ba.mTitleTextStringId = R.string.newuserguide;
	    ba.mAddBackButton = true;
	}
	
	private void initView(){
		mWebView = (ProgressWebView)findViewById(R.id.wv);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing
		// URLs to a browser; its onPageFinished only calls super.
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setFocusableInTouchMode(false);
		mWebView.setFocusable(false);
		
		mWebView.loadUrl("http://www.portal.example/imguide.html");
	}
	
	public static void launch(Activity activity){
		Intent it = new Intent(activity, TabMoreGuideActivity.class);
		activity.startActivity(it);
	}
	
	protected WebViewClient mWebViewClient = new WebViewClient(){
		public void onPageFinished(WebView view,String url){
		   super.onPageFinished(view, url);
		}
	}; 
}
