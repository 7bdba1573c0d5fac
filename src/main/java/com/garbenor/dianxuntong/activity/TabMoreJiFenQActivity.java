/*
 * Hosts the integral wall page in a SkipBaseWebViewJFQ, which is given its progress bar and this
 * activity before any page loads. initView turns on the WebView features the page uses and
 * prepares a local storage directory. It then loads either the URL passed through launch or a
 * default page. Leaving with Back plays a left-to-right slide.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.SkipBaseWebViewJFQ;
import com.garbenor.im.ui.XBaseActivity;

import java.io.File;

public class TabMoreJiFenQActivity extends XBaseActivity {
	private SkipBaseWebViewJFQ mWebView;
	private ProgressBar bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.user_integralwall;
		ba.mAddBackButton = true;
	}
	private void initView(){
		mWebView = (SkipBaseWebViewJFQ)findViewById(R.id.webview);
		bar = (ProgressBar) findViewById(R.id.progressbar);
		mWebView.setprogressbar(bar);
		mWebView.setactivity(this);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true); 
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setGeolocationEnabled(true);
		
        // External cache is preferred; getExternalCacheDir() returns null when shared storage is
        // unavailable, and the internal cache dir is used then. The localstorage folder is created
        // if missing before it is set as the database path.
        String dir = (getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir()).getPath() + "/localstorage/";
        File dirFile = new File(dir);
        if(!dirFile.exists()) {
        	dirFile.mkdirs();
        }
        settings.setDatabasePath(dir);
        // A missing "url" extra selects the default page; otherwise the extra is trimmed. Either
        // URL goes through addUrlCommonParams.
        if (getIntent().getStringExtra("url")==null) {
        	mWebView.loadUrl(DXTUtils.addUrlCommonParams("http://www.portal.example/ywtx/impage/74.html"));
		}else {
			mWebView.loadUrl(DXTUtils.addUrlCommonParams(getIntent().getStringExtra("url").trim()));
		}
	}
	
	public static void launch(Activity activity){
		Intent it = new Intent(activity, TabMoreJiFenQActivity.class);
		activity.startActivity(it);
	}
	
	public static void launch(Activity activity, String url) {
		Intent it = new Intent(activity, TabMoreJiFenQActivity.class);
		it.putExtra("url", url);
		activity.startActivity(it);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after super has finished the activity, so the slide applies to this exit.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
}
