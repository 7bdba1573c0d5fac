/*
 * Hosts a full-screen web page with no title bar, loaded from the url extra, and intercepts every
 * navigation in mWebViewClient. Links starting with return close the activity. Links starting with
 * sharecommon are decoded by parseUrl into a NameObjectInfo and offered in the bottom share sheet
 * PopDialog. Links starting with scan:: open SweepActivity. Any other link is reloaded in the same
 * view, with common parameters appended except for one host. mViewLoad shows while a page loads,
 * and the back key steps through web history before leaving.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.modle.NameObjectInfo;
import com.garbenor.im.ui.XBaseActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物页
 *
 */
public class ProgressWebViewForShoppingActivity extends XBaseActivity {
	
	protected View mViewLoad;
	private WebView mWebView;
	private String mUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = false;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		mWebView = (WebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mViewLoad = findViewById(R.id.viewLoad);
		mUrl = getIntent().getStringExtra("url");
		mWebView.loadUrl(mUrl);
	}
	
	public static void launch(Activity activity, String url) {
		Intent it = new Intent(activity, ProgressWebViewForShoppingActivity.class);
		it.putExtra("url", url);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks web history first; only when there is no earlier page does the key reach
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private WebViewClient mWebViewClient = new WebViewClient() {
		private ArrayList<NameObjectInfo> urlList;
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			urlList = new ArrayList<NameObjectInfo>();
			urlList = (ArrayList<NameObjectInfo>)parseUrl(url);
			if(url.startsWith("return")){
				returnOperation(view);
			}else if(url.startsWith("sharecommon")){
				 doShareCommon(urlList);
			}else if(url.startsWith("scan::")){
				SweepActivity.launch(ProgressWebViewForShoppingActivity.this);
			}else {
				// Links containing that host load as given, and all others go through
				// DXTUtils.addUrlCommonParams first. Returning true below means the WebView never
				// loads the original link by itself.
				mWebView.loadUrl(url.contains("wappaygw.alipay.com") ? url : DXTUtils.addUrlCommonParams(url));
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Paired with onPageStarted, so mViewLoad is visible only while a page is loading.
			mViewLoad.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mViewLoad.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
	};
	
	/**
	 * 返回操作
	 * @param view
	 */
	protected void returnOperation(WebView view) {
		finish();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	private List<NameObjectInfo> parseUrl(String url) {
		List<NameObjectInfo> list = null;
		if(url.startsWith("http://")){
			
		}else{
			url = URLDecoder.decode(url);
			// For sharecommon:{"content":"hi"} this keeps {"content":"hi"}; if there is no {, the
			// cut starts at index 0.
			url = url.substring(url.indexOf("{")>=0?url.indexOf("{"):0,url.lastIndexOf("}")+1);
			// Repairs a value cut off before its closing quote. An odd quote count with no closing
			// "} means one quote is still open, so the final } becomes "}. For example,
			// {"content":"hi} has three quotes and becomes {"content":"hi"}.
			if(!url.endsWith("\"}") && (url.length() - url.replace("\"", "").length()) % 2 == 1){
				url = url.substring(0, url.length() - 1) + "\"}";
			}
			list = new ArrayList<NameObjectInfo>();
			
			NameObjectInfo nameObjectInfo;
			try {
				nameObjectInfo = new NameObjectInfo(new JSONObject(url));
				list.add(nameObjectInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * 分享
	 * @param mList
	 */
	protected void doShareCommon(ArrayList<NameObjectInfo> mList) {
		// Only the first parsed entry is used, and an empty list shows no sheet. Missing content
		// becomes an empty string; a missing pic stays null, which every sheet branch treats as no
		// picture.
		if(mList.isEmpty()){
			return;
		}
		String content = "";
		String pic = null;
		String url;
		if(mList.get(0).getContent()!=null){
			content = mList.get(0).getContent();
		}
		if(mList.get(0).getPic()!=null){
			pic = mList.get(0).getPic();
		}
		if(mList.get(0).getUrl()!=null){
			url = mList.get(0).getUrl();
		}else{
			// Fallback share link, used when the parsed data carries no url.
			url = "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0";
		}
		
		PopDialog dialog = new PopDialog(ProgressWebViewForShoppingActivity.this,content,pic,url);
		dialog.show();
	}

	/**
	 * Bottom-anchored share sheet holding the content, picture and link of one share; each row
	 * starts one share target.
	 */
	public class PopDialog extends Dialog implements android.view.View.OnClickListener{
		
		private String content; 
		private String pic;
		private String url;
		
		private ImageView mImageCancel;
		private RelativeLayout mLayoutShareChat,mLayoutShareCircle,mLayoutShareSina,
		mLayoutShareWechatMoment,mLayoutShareWechat,mLayoutShareQzone;
		
		public PopDialog(Context context, String content, String pic, String url) {
			super(context, R.style.dialog);
			
			this.content = content;
			this.pic = pic;
			this.url = url;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.pop_share);
			mImageCancel = (ImageView) findViewById(R.id.iv_cancel);
			mLayoutShareChat = (RelativeLayout) findViewById(R.id.layout_share_ql);
			mLayoutShareCircle = (RelativeLayout) findViewById(R.id.layout_share_circle);
			mLayoutShareSina = (RelativeLayout) findViewById(R.id.layout_share_sina);
			mLayoutShareWechatMoment = (RelativeLayout) findViewById(R.id.layout_share_wechatmoment);
			mLayoutShareWechat = (RelativeLayout) findViewById(R.id.layout_share_wechat);
			mLayoutShareQzone = (RelativeLayout) findViewById(R.id.layout_share_qzone);
			mImageCancel.setOnClickListener(this);
			mLayoutShareChat.setOnClickListener(this);
			mLayoutShareCircle.setOnClickListener(this);
			mLayoutShareSina.setOnClickListener(this);
			mLayoutShareWechatMoment.setOnClickListener(this);
			mLayoutShareWechat.setOnClickListener(this);
			mLayoutShareQzone.setOnClickListener(this);
			Window w = getWindow();
			// Anchors the sheet to the bottom with the popup animation; show() then sets full
			// width and content height.
			w.setWindowAnimations(R.style.popup_animation);
			w.setGravity(Gravity.BOTTOM);
		}
		@Override
		public void show() {
			super.show();
			this.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗体大小
		}
		@Override
		public void onClick(View v) {
			// The sheet closes on any click before the chosen target runs, so the cancel branch
			// only has to return.
			dismiss();
			if(v == mImageCancel){
				dismiss();
				return;
			}
			if(v == mLayoutShareChat){
				String softNoUrl = content;
				if(content.contains("http://")){
					softNoUrl = content.substring(0, content.lastIndexOf("http://"));
				}
				// The chat payload joins the stripped text and the link with "  split  " markers
				// and also starts with one. With no picture, the literal string null is passed in
				// place of a picture path.
				String softInfo = "  split  "+softNoUrl+"  split  "+url;
				if(TextUtils.isEmpty(pic)){
					String picInfo = "null";
					ChooseFriendWithGroupActivity.launch(ProgressWebViewForShoppingActivity.this, softInfo, picInfo );
				}else{
					String sharePicPath = DXTUtils.getSharePicPath(pic);
					ChooseFriendWithGroupActivity.launch(ProgressWebViewForShoppingActivity.this, softInfo , sharePicPath);
				}
				return;
			}
			if(v == mLayoutShareCircle){
				if(TextUtils.isEmpty(pic)){
					// Code 5 receives the full content followed by the link, and the picture only
					// when one was given.
					ShareUtils.doShare(5,DXTApplication.getApplication().getString(R.string.app_name), content+url,null,null);
				}else{
					ShareUtils.doShare(5,DXTApplication.getApplication().getString(R.string.app_name), content+url,pic,null);
				}
				return;
			}
			if(v == mLayoutShareSina){
				String softNoUrl = content;
				if(content.contains("http://")){
					softNoUrl = content.substring(0, content.lastIndexOf("http://"));
				}
				if(TextUtils.isEmpty(pic)){
					String iconPath = null;
					ShareEditActivity.launch(ProgressWebViewForShoppingActivity.this, softNoUrl,iconPath ,url);
				}else{
					ShareEditActivity.launch(ProgressWebViewForShoppingActivity.this, softNoUrl, pic, url);
				}
				return;
			}

			if(v == mLayoutShareWechatMoment){
				String softNoUrl = content;
				if(content.contains("http://")){
					softNoUrl = content.substring(0, content.lastIndexOf("http://"));
				}
				if(TextUtils.isEmpty(pic)){
					// The stripped text serves as both title and description; without a picture,
					// DXTUtils.getIconPath() is used instead.
					ShareUtils.shareToWechatMomentWeb(softNoUrl,softNoUrl, url,DXTUtils.getIconPath());
				}else{
					ShareUtils.shareToWechatMomentWeb(softNoUrl,softNoUrl, url,pic);
				}
				return;
			}
			if(v == mLayoutShareWechat){
				String softNoUrl = content;
				if(content.contains("http://")){
					softNoUrl = content.substring(0, content.lastIndexOf("http://"));
				}
				if(TextUtils.isEmpty(pic)){
					ShareUtils.shareToWechatWeb(softNoUrl,softNoUrl, url,DXTUtils.getIconPath());
				}else{
					ShareUtils.shareToWechatWeb(softNoUrl,softNoUrl, url,pic);
				}
				return;
			}
			if(v == mLayoutShareQzone){
				String iconPath;
				// Picks the app icon or the local path from DXTUtils.getSharePicPath. Code 2
				// receives the unstripped content and this path, but no link.
				if(TextUtils.isEmpty(pic)){
					 iconPath = DXTUtils.getIconPath();
				}else{
					iconPath = DXTUtils.getSharePicPath(pic);
				}
				ShareUtils.doShare(2,DXTApplication.getApplication().getString(R.string.app_name), content, null,iconPath);
				return;
			}
		}
	}
	
}
