/*
 * Shows one notice fetched by id. onCreate reads the id and sender name from the intent, finds the
 * views, and pushes an HTTP_GetNoticeData event; onEventRunEnd stores the eight returned strings
 * in fields, and update() fills the title, date, follow button and web view from them. The
 * right-hand title button is added only in update(), so PopDialog, which builds every share target
 * from those same fields, opens only after a notice has loaded. Links tapped in the page stay
 * inside the web view, and links on the BASE_URL host get the local user appended. The follow
 * button pushes HTTP_Attention with public_id and is hidden when the reply reports success.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.ToastManager;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDetailActivity extends XBaseActivity implements Runnable,View.OnClickListener {
	/**
	 * id comes from the "id" extra; from is the "name" extra and is sent as "from" when sharing to
	 * chat.
	 */
	String id = "";
	String from = "";
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final String BASE_URL = "http://203.0.113.10";
	
	private String namet;
	private String timet;
	private String pict;
	private String abstractt;
	private String url;
	private String contentt;
	/**
	 * Service account id sent with HTTP_Attention when the follow button is tapped.
	 */
	private String public_id;
	private String is_attention;//服务号是否已关注

	private TextView name;
	private TextView time;
	private RelativeLayout mButton;
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().hasExtra("name"))
			from = getIntent().getStringExtra("name");
		
		if (getIntent().hasExtra("id"))
			id = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(id)){
			finish();
		}
		
		initControl();
		// The reply is handled in onEventRunEnd under the same event code.
		pushEvent(DXTEventCode.HTTP_GetNoticeData, id);

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void initControl(){
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		mButton = (RelativeLayout) findViewById(R.id.button);
		mWebView = (WebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Every link the page tries to load goes through mWebViewClient below.
		mWebView.setWebViewClient(mWebViewClient);

		mWebView.getSettings().setAllowFileAccess(true);
		// 设置JS调用openWindow
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置是否启用localStorage
		mWebView.getSettings().setDomStorageEnabled(true);
		mButton.setOnClickListener(this);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		new PopDialog(this).show();
	}

	protected void update(){
		// Only the strings "true" and "false" change the button; any other value, including null,
		// leaves its visibility as it was.
		if("true".equals(is_attention)){
			mButton.setVisibility(View.GONE);
		}else if("false".equals(is_attention)){
			mButton.setVisibility(View.VISIBLE);
		}
		mTextViewTitle.setText(namet);
		addImageButtonInTitleRight(R.drawable.selector_icon_more);
		name.setText(namet);
		// timet is seconds since the epoch, so it is multiplied by 1000 for Date, e.g. "1500"
		// becomes 1500000 ms. A null or non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		time.setText(mSimpleDateFormat.format(new Date(Long.valueOf(timet) * 1000L)));
		// Loading the HTML with BASE_URL as base makes relative links resolve against that host,
		// the same host isOwnSiteUrl compares with.
		mWebView.loadDataWithBaseURL(BASE_URL, contentt, "text/html", "utf-8", "");
		
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.tab_chat_notifydetail;
	}

	/**
	 * CLEAR_TOP closes any activities above an existing instance of this screen in the task before
	 * delivering the intent.
	 */
	public static void lunch(Activity activity,String notifyid,String name){
		Intent intent = new Intent(activity, NotifyDetailActivity.class);
		intent.putExtra("id", notifyid);
		intent.putExtra("name", name);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_GetNoticeData) {
			if (event.isSuccess()) {
				
				// Return parameters arrive by position: name, time, picture, abstract, url,
				// content, service id, followed flag.
				namet = (String) event.getReturnParamAtIndex(0);
				timet = (String) event.getReturnParamAtIndex(1);
				pict = (String) event.getReturnParamAtIndex(2);
				abstractt = (String) event.getReturnParamAtIndex(3);
				url = (String) event.getReturnParamAtIndex(4);
				contentt = (String) event.getReturnParamAtIndex(5);
				public_id = (String) event.getReturnParamAtIndex(6);
				is_attention = (String) event.getReturnParamAtIndex(7);
				update();
				
			}
		} else if (event.getEventCode() == DXTEventCode.HTTP_PostMoments) {			
			if (event.isSuccess()) {
				mToastManager.show(R.string.shareToDxtCircleSuccess);
			}

		} else if (event.getEventCode() == DXTEventCode.HTTP_Attention) {
			if(event.isSuccess()){
				// "1" means the follow succeeded and hides the button; "0" only shows the failure
				// toast; any other value does nothing.
				if("1".equals(event.getReturnParamAtIndex(0))){
					ToastManager.getInstance(this).show(R.string.caresuccess);
					mButton.setVisibility(View.GONE);
				}else if("0".equals(event.getReturnParamAtIndex(0))){
					ToastManager.getInstance(this).show(R.string.carefail);
				}
			}
		}
	}
	
	@Override
	public void run() {
		
	}
	
	protected WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 在当前页面中打开链接，本站链接附带当前用户
			if (isOwnSiteUrl(url)) {
				// Picks '&' or '?' by whether the link already has a query, e.g. ".../a" becomes
				// ".../a?user=..." and ".../a?x=1" becomes ".../a?x=1&user=...".
				mWebView.loadUrl(url + (url.contains("?") ? "&user=" : "?user=") + IMKernel.getLocalUser());
			} else if ("http".equalsIgnoreCase(Uri.parse(url).getScheme())
					|| "https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
				mWebView.loadUrl(url);
			}
			// Returning true for every URL keeps the WebView from loading anything itself, so
			// links with schemes other than http or https are dropped.
			return true;
		}

		// True only for an http or https link whose host equals BASE_URL's host, ignoring case; a
		// link without a host is false.
		private boolean isOwnSiteUrl(String link) {
			Uri target = Uri.parse(link);
			String scheme = target.getScheme();
			String host = target.getHost();
			return host != null
					&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& host.equalsIgnoreCase(Uri.parse(BASE_URL).getHost());
		}
		
	};
	protected WebChromeClient mWebChromeClient = new WebChromeClient();

	@Override
	protected void onDestroy() {
	    super.onDestroy();	
		mWebView.removeCallbacks(this);
	}
	
	/**
	 * Bottom share sheet. Each target reads the notice fields of the enclosing activity, so it is
	 * meant to be shown after the notice has loaded.
	 */
	public class PopDialog extends Dialog implements View.OnClickListener {

		private ImageView mImageCancel;
		private RelativeLayout mLayoutShareChat;
		private RelativeLayout mLayoutShareCircle;
		private RelativeLayout mLayoutShareSina;
		private RelativeLayout mLayoutShareWechatMoment;
		private RelativeLayout mLayoutShareWechat;
		private RelativeLayout mLayoutShareQzone;

		public PopDialog(Context context) {
			super(context, R.style.dialog);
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
			
			Window window = getWindow();
			// Slides in with popup_animation and sits at the bottom of the screen.
			window.setWindowAnimations(R.style.popup_animation);
			window.setGravity(Gravity.BOTTOM);

		}

		@Override
		public void show() {
			super.show();
			// Stretches the window across the screen width, with height fitting the content.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public void onClick(View v) {
			// Every click dismisses first, so the cancel image needs no branch of its own.
			dismiss();
			if (v == mLayoutShareChat) {
				//发送到聊天
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("title",namet);
					jsonObject.put("pic",pict);
					jsonObject.put("abstractt",abstractt);
					jsonObject.put("from",from);
					jsonObject.put("notice_id",id);
					jsonObject.put("url", url);
					Notice N = new Notice(jsonObject);
					ChooseFriendWithGroupActivity.launch(NotifyDetailActivity.this, N);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (v == mLayoutShareCircle) {
				//点讯圈
				mToastManager.show(R.string.shareInbackGround);
				if(url.contains("?")) {
					pushEvent(DXTEventCode.HTTP_PostMoments, "1", namet + url + "&type=1",
							null, null, ShareUtils.getPicJSONArrayToString(pict, pict));
				}else {
					pushEvent(DXTEventCode.HTTP_PostMoments, "1", namet + url + "?type=1",
							null, null, ShareUtils.getPicJSONArrayToString(pict, pict));
				}
			} else if (v == mLayoutShareSina) {
				//分享到微博
				if (TextUtils.isEmpty(pict)) {
					// With no picture the share editor gets null instead of an empty string.
					ShareEditActivity.launch(NotifyDetailActivity.this, namet, null, url);								
				} else {
					ShareEditActivity.launch(NotifyDetailActivity.this, namet, pict, url);								
				}
			} else if (v == mLayoutShareWechatMoment) {
				//分享到朋友圈
				String sharePath;
				// Falls back to the app icon path when the notice has no picture.
				if (TextUtils.isEmpty(pict)) {
					sharePath = DXTUtils.getIconPath();								
				} else {
					sharePath = DXTUtils.getSharePicPath(pict);								
				}
				ShareUtils.shareToWechatMomentWeb(namet, namet, url, sharePath);
			} else if (v == mLayoutShareWechat) {
				//分享给微信好友
				String sharePath;
				if (TextUtils.isEmpty(pict)) {
					sharePath = DXTUtils.getIconPath();								
				} else {
					sharePath = DXTUtils.getSharePicPath(pict);								
				}
				ShareUtils.shareToWechatWeb(namet, abstractt, url, sharePath);
			} else if (v == mLayoutShareQzone) {
  				//分享到QQ空间
				String sharePath;
				if (TextUtils.isEmpty(pict)) {
					sharePath = DXTUtils.getIconPath();								
				} else {
					sharePath = DXTUtils.getSharePicPath(pict);								
				}
  				// The QQ share uses the app name as title and the title followed by the url as
  				// text.
  				ShareUtils.doShare(2, getString(R.string.app_name), namet + url, null, sharePath);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if(v == mButton){
			// The reply is handled in onEventRunEnd under HTTP_Attention.
			pushEvent(DXTEventCode.HTTP_Attention, public_id);
		}
	}
}
