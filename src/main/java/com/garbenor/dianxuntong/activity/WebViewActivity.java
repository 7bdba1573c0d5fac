/*
 * Activity that shows a URL, or a string of HTML, in a WebView under a title bar with optional
 * refresh and back handling. The launch overloads put the url, title, "loaddata" and "back"
 * extras, and onCreate reads them to configure and load the WebView. Link clicks stay inside the
 * same WebView, and a loading view shows between page start and finish. When no title extra was
 * given, the page's own title fills the title bar.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends XBaseActivity{

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	
	protected WebView mWebView;
	protected View mViewLoad;
	
	protected String mUrl;
	protected boolean mHasTitle;
	protected boolean mDirectBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mUrl = getIntent().getStringExtra(EXTRA_URL);
		
		// The refresh button is added only when a URL is loaded, not for static HTML.
		if(!getIntent().getBooleanExtra("loaddata", false)){
			addTextButtonInTitleRight(R.string.refresh);
		}
		// When true, the back key closes the activity instead of stepping back through web
		// history.
		mDirectBack = getIntent().getBooleanExtra("back", false);
		
		mWebView = (WebView) findViewById(R.id.webView);
		// A transparent background, so the layout behind shows through.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(mWebViewClient);
		
		mWebView.setWebChromeClient(mWebChromeClient); 
		
		mViewLoad = findViewById(R.id.viewLoad);
		mViewLoad.setVisibility(View.GONE);
		 // 允许JavaScript自动打开窗口  
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		// 启用DOM存储  
        mWebView.getSettings().setDomStorageEnabled(true); 
        // 启用地理定位  
        mWebView.getSettings().setGeolocationEnabled(true); 
        // 设置数据库路径  
        File cacheDir = this.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so internal cache
        // is used instead.
        if(cacheDir == null){
        	cacheDir = this.getCacheDir();
        }
        String dir = cacheDir.getPath()+"/localstorage/";
        File databasePathFile = new File(dir);
        if(!databasePathFile.exists()){
        	databasePathFile.mkdirs();
        }
        mWebView.getSettings().setDatabasePath(dir);
        
		mWebView.requestFocus();
		if(!TextUtils.isEmpty(mUrl)){
			// In "loaddata" mode, the url extra holds the HTML itself.
			if(getIntent().getBooleanExtra("loaddata", false)){
				mWebView.loadDataWithBaseURL("http://203.0.113.10", mUrl, "text/html", "utf-8", "");
			}else{
				if(!mUrl.startsWith("http")){
					mUrl = "http://"+mUrl;
				}
				mWebView.loadUrl(mUrl);	
			}
			
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		
	};
	

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_webview;
		ba.mAddBackButton = true;
		ba.mSetContentView = false;
		ba.mTitleText = getIntent().getStringExtra(EXTRA_TITLE);
		// When a title was supplied, onReceivedTitle leaves it in place.
		mHasTitle = !TextUtils.isEmpty(ba.mTitleText);
	}
 
	public static void launch(Activity activity,String strUrl){
		launch(activity,strUrl,null);
	}

	public static void launch(Activity activity,String strUrl,String title){
		// Strings beginning with "none" open nothing.
		if(!strUrl.startsWith("none")){
			launch(activity,strUrl,title,false);	
		}
	
	}
	/**
	 * 
	 * @param activity
	 * @param strUrl
	 * @param title
	 * @param bLoadData 加载静态内容
	 */
	public static void launch(Activity activity,String strUrl,String title,boolean bLoadData){
		// A null or empty URL opens nothing.
		if(!TextUtils.isEmpty(strUrl)){
			Intent intent = new Intent(activity,WebViewActivity.class);
			if(!TextUtils.isEmpty(title)){
				intent.putExtra(EXTRA_TITLE, title);
			}
			intent.putExtra(EXTRA_URL, strUrl);
			intent.putExtra("loaddata", bLoadData);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 
	 * @param activity
	 * @param strUrl
	 * @param title
	 * @param bLoadData 加载静态内容
	 */
	public static void launch(Activity activity,String strUrl,String title,boolean bLoadData,boolean bDirectBack){
		if(!TextUtils.isEmpty(strUrl)){
			Intent intent = new Intent(activity,WebViewActivity.class);
			if(!TextUtils.isEmpty(title)){
				intent.putExtra(EXTRA_TITLE, title);
			}
			intent.putExtra(EXTRA_URL, strUrl);
			intent.putExtra("loaddata", bLoadData);
			intent.putExtra("back", bDirectBack);
			activity.startActivity(intent);
		}
	}
	@Override
	protected void onTitleRightButtonClicked(View v){
		mWebView.reload();
	}
			
	private WebViewClient mWebViewClient = new WebViewClient(){

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every navigation inside this WebView.
			mWebView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The loading view is shown from onPageStarted until this point.
			mViewLoad.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mViewLoad.setVisibility(View.VISIBLE);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
	
	};
	
	 private WebChromeClient mWebChromeClient = new WebChromeClient() {
		
	        @Override
	        public void onReceivedTitle(WebView view, String title) {
	            super.onReceivedTitle(view, title);
	            // The page title replaces the title text only when no title extra was given.
	            if(!mHasTitle){
	            	mTextViewTitle.setText(title);
	            }
	        }
	    };
		@Override
		public void onBackPressed() {
			// Without the "back" flag, the back key first walks the WebView history and closes
			// only when there is none left.
			if(mDirectBack){
				super.onBackPressed();
			}else{
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					super.onBackPressed();
				}
			}
		}
		protected void onBackPressedWeb(){
			finish();
		}
}
