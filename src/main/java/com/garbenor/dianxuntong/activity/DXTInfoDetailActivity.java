/*
 * Shows a DXTInfo page from its URL in a ProgressWebView, with a bottom bar to save the page to
 * local favourites or remove it, copy its title and URL to the clipboard, or open a share dialog.
 * The info object comes from the "info" extra. onInitAttribute sets the title bar from
 * "mTitleText" or a fixed string, and when no title was passed the page's own title replaces both
 * the bar text and info's title. ShareSDK platform callbacks close the progress dialog, and a
 * Share_Success event calls the page's JavaScript shareCallBack.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.db.DXTInfoSQLHelper;
import com.garbenor.dianxuntong.modle.DXTInfo;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;

import java.io.File;
import java.util.HashMap;

public class DXTInfoDetailActivity<T extends DXTInfo> extends XBaseActivity implements View.OnClickListener, PlatformActionListener {
	private T info;
	private ImageView bLeft;
	private ImageView bCenter;
	private ImageView bRight;
	private ProgressWebView wv;
	private String url;
	
	private String mTitle;
	
	/**
	 * Stays -1 until init queries the database. A value above 0 means the URL is stored as a
	 * favourite, and onClick resets it to 0 after removal.
	 */
	private long existCount = -1;
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setDomStorageEnabled(true);
		wv.setWebChromeClient(new MyWebChromeClient());
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setGeolocationEnabled(true);
		// Web storage lives under the external cache dir when there is one, else the internal
		// cache, and the directory is created before it is handed to the WebView.
		String databasePath = (getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir()).getPath()+"/localstorage/";
		File  databasePathFile = new File(databasePath);
		if(!databasePathFile.exists()){
			databasePathFile.mkdirs();
		}
		wv.getSettings().setDatabasePath(databasePath);
		wv.requestFocus();
		wv.loadUrl(DXTUtils.addUrlCommonParams(url));
		wv.enablecrossdomain();
		// Closes the progress dialog when a page finishes loading; onResume and the platform
		// callbacks close it too.
		wv.setWebViewClient(new OverrideWebClient(this){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissXProgressDialog();
			}
		});
		// Registers this activity as the share listener and context; onDestroy removes this
		// listener and the Share_Success listener.
		ShareUtils.addListener(this);
		ShareUtils.setShareContext(this);
		addAndManageEventListener(DXTEventCode.Share_Success);
	}
	private void init(){
		bLeft = (ImageView) findViewById(R.id.bottomLeft);
		bCenter = (ImageView) findViewById(R.id.bottomCenter);
		bRight = (ImageView) findViewById(R.id.bottomRight);
		
		wv = (ProgressWebView) findViewById(R.id.webView);
		
		// If onInitAttribute has already read info, it is kept; otherwise the extra is read here.
		// Either way info must be non-null, because its getters are called next.
		if(info==null)
		info = (T) getIntent().getSerializableExtra("info");
		
		url = info.getUrl();
		
		if (!TextUtils.isEmpty(info.getImgUrl())) {
			DXTUtils.getSharePicPath(info.getImgUrl());
		}
		Log.v("TAG", url);
		// The bottom-left icon shows the pressed favourite image only when the stored count for
		// this URL is above 0.
		existCount = DXTInfoSQLHelper.getDBInstance(this).queryIsExist(url);
		bLeft.setImageResource(existCount > 0 ? R.drawable.school_exam_icon_favorite_press:R.drawable.school_exam_icon_favorite);
		bLeft.setOnClickListener(this);
		bCenter.setOnClickListener(this);
		bRight.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(DXTEventCode.Share_Success);
		ShareUtils.removeListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		dismissXProgressDialog();
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mAddBackButton = true;
		// If mTitleText is null, the title falls back to the store_detail string. mTitle then
		// stays null, so onReceivedTitle may replace the title later.
		info = (T) getIntent().getSerializableExtra("info");
		mTitle = getIntent().getStringExtra("mTitleText");
		if (mTitle != null) {
			baseAttribute.mTitleText = getIntent().getStringExtra("mTitleText");
		}else baseAttribute.mTitleText = getString(R.string.store_detail);
		baseAttribute.mActivityLayoutId = R.layout.activity_drugdetail;
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.isSuccess()) {
			if (event.getEventCode() == DXTEventCode.Share_Success) {
				String result = (String) event.getReturnParamAtIndex(0);
				String type = (String) event.getReturnParamAtIndex(1);
				// type is quoted as a JavaScript string but result is inserted bare, so it must
				// already be a valid JavaScript literal. The call runs only when the page defines
				// shareCallBack.
				wv.loadUrl("javascript:if(shareCallBack){shareCallBack('"+type+"',"+result+")}");
			}
			
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int pressedIcon = R.drawable.school_exam_icon_favorite_press;
		if (v == bLeft) {
			// Inserts when not yet stored (-1 or 0), otherwise deletes by URL. The icon follows
			// the insert's return value, so a result of 0 or less keeps the unpressed icon even
			// though the success toast shows.
			if (existCount <= 0) {
				existCount = DXTInfoSQLHelper.getDBInstance(this).insertIntoDB(info);
				mToastManager.show(R.string.storeSuccess);
				bLeft.setImageResource(existCount >0?pressedIcon:R.drawable.school_exam_icon_favorite);
			}else {
				DXTInfoSQLHelper.getDBInstance(this).deleteItemByUrl(url);
				existCount = 0;
				bLeft.setImageResource(existCount >0?pressedIcon:R.drawable.school_exam_icon_favorite);
				mToastManager.show(R.string.cancleFavoriteSucc);
			}
		}
		else if (v == bCenter) {
			// Title and URL are joined with no separator; for example, title "News" and URL "u"
			// are copied as "Newsu".
			String res = info.getTitle() + url;
			android.content.ClipboardManager clipboard =(android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(res);
			mToastManager.show(getString(R.string.copyToclipboard));
		}else if (v == bRight) {
			new PopDialog(this).show();
		}
	}
	public static <T extends DXTInfo> void launch(final Activity act,T info) {
		Intent it = new Intent(act,DXTInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", info);
		it.putExtras(bundle);
		act.startActivity(it);
	}
	
	/**
	 * For callers that know only a URL and a display name. The name becomes the fixed title only
	 * when non-empty; otherwise the page's own title is shown.
	 */
	public static void launch(final Activity context,String s,String urlName) {
		Intent it = new Intent(context,DXTInfoDetailActivity.class);
		DXTInfo info = new DXTInfo();
		info.setUrl(s);
		info.setTitle(urlName);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", info);
		it.putExtras(bundle);
		if (!TextUtils.isEmpty(urlName)) {
			it.putExtra("mTitleText", urlName);
		}
		context.startActivity(it);
	}
	
	/**
	 * Bottom sheet of share targets. Any tap first dismisses it, then the tapped row decides how
	 * info is shared.
	 */
	public class PopDialog extends Dialog implements View.OnClickListener{

		private ImageView mImageCancel;
		private RelativeLayout mLayoutShareChat;
		private RelativeLayout mLayoutShareCircle;
		private RelativeLayout mLayoutShareSina;
		private RelativeLayout mLayoutShareWechat;
		private RelativeLayout mLayoutShareWechatMoment;
		private RelativeLayout mLayoutShareQzone;
		public PopDialog(Context context) {
			super(context, R.style.dialog);
		}
		
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pop_share);
			mImageCancel = (ImageView)findViewById(R.id.iv_cancel);
			mLayoutShareChat = (RelativeLayout)findViewById(R.id.layout_share_ql);
			mLayoutShareCircle = (RelativeLayout)findViewById(R.id.layout_share_circle);
			mLayoutShareSina = (RelativeLayout)findViewById(R.id.layout_share_sina);
			mLayoutShareWechatMoment = (RelativeLayout)findViewById(R.id.layout_share_wechatmoment);
			mLayoutShareWechat= (RelativeLayout)findViewById(R.id.layout_share_wechat);
			mLayoutShareQzone= (RelativeLayout)findViewById(R.id.layout_share_qzone);
			
			mImageCancel.setOnClickListener(this);
			mLayoutShareChat.setOnClickListener(this);
			mLayoutShareCircle.setOnClickListener(this);
			mLayoutShareSina.setOnClickListener(this);
			mLayoutShareWechatMoment.setOnClickListener(this);
			mLayoutShareWechat.setOnClickListener(this);
			mLayoutShareQzone.setOnClickListener(this);
			
			Window window = getWindow();
			window.setWindowAnimations(R.style.popup_animation); // style 动画
			window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		}
		
		public void show(){
			super.show();
			// Runs after super.show so the dialog window spans the full width with a height that
			// wraps its content.
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		
		@Override
		public void onClick(View v) {
			dismiss();
			if(v == mImageCancel){
				dismiss();
			}else if(v == mLayoutShareChat){// 私聊
				String classes = info.getUrl();
				// The chat payload joins, with "  split  ", the title, the formatted text with
				// "?type=1" appended to the URL, and the plain URL. Without an image, the literal
				// string "null" is passed as the picture path.
				String scoreInfo = info.getTitle() + "  split  "+ getString(R.string.infoToDXTCircle, info.getTitle(),
								info.getUrl() + "?type=1") + "  split  " + classes;
				if (info.getImgUrl() != null) {
					String sharePath = DXTUtils.getSharePicPath(info.getImgUrl());
					ChooseFriendWithGroupActivity.launch(DXTInfoDetailActivity.this, scoreInfo, sharePath);
				}else {
					ChooseFriendWithGroupActivity.launch(DXTInfoDetailActivity.this, scoreInfo, "null");
				}
			}else if(v == mLayoutShareCircle){// 电讯圈
				ShareUtils.doShare(5, info);
			}else if(v == mLayoutShareSina){//微博
				if (TextUtils.isEmpty(info.getImgUrl())) {
					ShareEditActivity.launch(DXTInfoDetailActivity.this, getString(R.string.infoToDXTCircle3rd, info.getTitle()),null,info.getUrl());
				}else
					ShareEditActivity.launch(DXTInfoDetailActivity.this, getString(R.string.infoToDXTCircle3rd, info.getTitle()),info.getImgUrl(),info.getUrl());
			}else if(v == mLayoutShareWechatMoment){
				// Each of the three rows below uses the shared picture for the image URL, or
				// DXTUtils.getIconPath() when there is none.
				String picPath = "";
				if (TextUtils.isEmpty(info.getImgUrl())) {
					picPath = DXTUtils.getIconPath();
				}else
					picPath = DXTUtils.getSharePicPath(info.getImgUrl());
				ShareUtils.shareToWechatMomentWeb(getString(R.string.infoToDXTCircle3rd, info.getTitle()), getString(R.string.infoToDXTCircle3rd, info.getTitle()), info.getUrl(), picPath);
			}else if (v == mLayoutShareWechat) {
				String picPath = "";
				if (TextUtils.isEmpty(info.getImgUrl())) {
					picPath = DXTUtils.getIconPath();
				}else
					picPath = DXTUtils.getSharePicPath(info.getImgUrl());
				ShareUtils.shareToWechatWeb(getString(R.string.infoToDXTCircle3rd, info.getTitle()), info.getContent(), info.getUrl(), picPath);
			}else if (v == mLayoutShareQzone) {
				String picPath = "";
				if (TextUtils.isEmpty(info.getImgUrl())) {
					picPath = DXTUtils.getIconPath();
				}else
					picPath = DXTUtils.getSharePicPath(info.getImgUrl());
				ShareUtils.doShare(2, getString(R.string.app_name), getString(R.string.infoToDXTCircle3rd, info.getTitle())+info.getUrl(), null, picPath);
			}
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		dismissXProgressDialog();
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		dismissXProgressDialog();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		dismissXProgressDialog();
	}
	public class MyWebChromeClient extends ProgressWebView.WebChromeClient{
		private boolean hasSetView;
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Applies only when no fixed title was passed and the title view exists. info's title
			// is updated too, so later copies and shares use the page's title.
			if (TextUtils.isEmpty(mTitle) && mTextViewTitle!=null) {
				info.setTitle(title);
				mTextViewTitle.setText(title);
			}
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
	public void push() {
		// Pushes Share_Success with no parameters; onEventRunEnd reads return indexes 0 and 1 from
		// its reply.
		pushEvent(DXTEventCode.Share_Success);
	}
}
