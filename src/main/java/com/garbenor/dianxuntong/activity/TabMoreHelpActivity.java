/*
 * Shows help text fetched through the app's event system instead of from a page URL. initView
 * pushes Get_HelpInfo, and onEventRunEnd receives the result. On success the first return
 * parameter is loaded as HTML into the ProgressWebView; on failure a toast reports that the
 * operation failed. The WebView field is assigned before the event is pushed, because the result
 * handler writes into it.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

public class TabMoreHelpActivity extends XBaseActivity {

	private ProgressWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);

		ba.mTitleTextStringId = R.string.helpinfo;
		ba.mAddBackButton = true;
	}

	private void initView() {
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setFocusableInTouchMode(false);
		mWebView.setFocusable(false);
		pushEvent(DXTEventCode.Get_HelpInfo);
	}

	public static void launch(Activity activity) {
		Intent it = new Intent(activity, TabMoreHelpActivity.class);
		activity.startActivity(it);
	}

	protected WebViewClient mWebViewClient = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.Get_HelpInfo) {
			if (event.isSuccess()) {
				String html = (String) event.getReturnParamAtIndex(0);
				// The fixed base URL lets relative links and resources in the returned HTML
				// resolve against that host.
				mWebView.loadDataWithBaseURL("http://203.0.113.10", html, "text/html", "utf-8", "");
			} else {
				mToastManager.show("操作失败");
			}
		}
	}
}
