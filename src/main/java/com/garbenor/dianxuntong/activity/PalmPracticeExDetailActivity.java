/*
 * Like PalmPracticeDetailByIdActivity, this shows a web page from the "url" extra with the same
 * screenshot and collect menu and the same "inter_info" bridge, but it takes the title from the
 * url's query string. Before loading, the page also gets DOM storage, geolocation, a database path
 * under the app cache and the ProgressWebView cross-domain setting.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTFilePaths;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.XMenuItemAdapter;
import com.garbenor.dianxuntong.httprunner.Palm_AddSubjectCollect;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.FileHelper;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PalmPracticeExDetailActivity extends XBaseActivity {
	private ProgressWebView mWebView;
	private String mUrl;
	private String mTitle;
	private Handler mHandlerPush = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonInTitleRight(R.drawable.nav_icon_more);
		initView();
		mEventManager.registerEventRunner(DXTEventCode.XML_Add_Subject_Collect, new Palm_AddSubjectCollect());
		addAndManageEventListener(DXTEventCode.XML_Add_Subject_Collect);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mUrl = getIntent().getStringExtra("url");
		// The text after the first "?" is split into key=value pairs. Without a "?", indexOf gives
		// -1, so the whole url is split.
		String[] kvs = mUrl.substring(mUrl.indexOf("?") + 1).split("&");
		for (String str:kvs){
			// Any pair whose text contains "subclass" sets the title, and a later match overwrites
			// an earlier one.
			if (str.contains("subclass")){
				// The one-argument URLDecoder.decode uses the platform default charset.
				String sd = URLDecoder.decode(str);
				// Example: the pair "subclass=Ch1：Intro" gives "Ch1：Intro" after the "=", then
				// "Intro" after the full-width colon. An ASCII colon does not trigger the second
				// cut.
				mTitle = sd.substring(sd.indexOf("=") + 1);
				if (mTitle.contains("：")){
					mTitle = mTitle.substring(mTitle.indexOf("：") + 1 );
				}
			}
		}
		// If no pair matched, the title view keeps the text it already has.
		if (mTitle != null){
			mTextViewTitle.setText(mTitle);
		}
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new OverrideWebClient(PalmPracticeExDetailActivity.this) {});// 使用自己重写的webclient
		mWebView.getSettings().setUseWideViewPort(true);// 用于设置webview             是否适应手机的屏幕
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new runJavaScript(), "inter_info");
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		// Uses the external cache directory when there is one, otherwise the internal one, with
		// "/localstorage/" added. The folder is created if missing, so the database path names an
		// existing directory.
		String cacheDirPath = (getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir()).getPath()+"/localstorage/";
		File file = new File(cacheDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		mWebView.enablecrossdomain();
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// Opens the two-action menu built in chooseOpt.
		chooseOpt();
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.XML_Add_Subject_Collect){
			if (event.isSuccess()){
				// The first return value is a Boolean that picks the success or failure toast; a
				// failed event shows no toast at all.
				boolean isok = (Boolean)event.getReturnParamAtIndex(0);
				if(isok) {
					mToastManager.show(R.string.add_collect_sucess);
				}else {
					mToastManager.show(R.string.add_collect_fail);
				}
			}
		}
	}

	private String getScreenPath(){
		String screenPath = DXTFilePaths.getScreenPicFilePath();
		FileHelper.checkOrCreateDirectory(screenPath);
		// Removes the previous capture first, so the fixed path holds only the screenshot taken
		// now.
		FileHelper.deleteFile(screenPath);
		Bitmap bitmap = DXTUtils.printScreen(this);
		FileHelper.saveBitmapToFile(screenPath, bitmap);
		return screenPath;
	}

	private void chooseOpt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		XMenuItemAdapter adapter = new XMenuItemAdapter(this);
		adapter.addItem(new XMenuItemAdapter.MenuItem(1, getString(R.string.more_opt_one)));
		adapter.addItem(new XMenuItemAdapter.MenuItem(2, getString(R.string.more_opt_two)));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the adapter position: 0 is the screenshot item and 1 the collect item,
				// independent of the MenuItem ids 1 and 2.
				if (which == 0){
					String path = getScreenPath();
					AskFriendActivity.launch(PalmPracticeExDetailActivity.this,path);
				} else if (which == 1){
					// Asks the page to run its question-info function; question_info is the bridge
					// entry that accepts the JSON reply.
					mWebView.loadUrl("javascript:get_cur_question_info_android()");
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public static void launch(Activity activity, String url) {
		Intent intent = new Intent(activity,
				PalmPracticeExDetailActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
	}

	final class runJavaScript {
		@JavascriptInterface
		public void question_info(final String s) {
			// Bridge calls arrive on a WebView background thread, so the work is posted to
			// mHandlerPush, which was created on the main thread.
			mHandlerPush.post(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonObject = null;
					String id = null;
					String eclass = null;
					try {
						jsonObject = new JSONObject(s);
						// If either key is missing or the JSON does not parse, id or eclass stays
						// null and no collect request is pushed.
						if (jsonObject.has("id")){
							id = jsonObject.getString("id");
						}
						if (jsonObject.has("eclass")){
							eclass = jsonObject.getString("eclass");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (id != null && eclass != null){
						pushEvent(DXTEventCode.XML_Add_Subject_Collect,id,eclass);
					}
				}
			});
		}
	}
}
