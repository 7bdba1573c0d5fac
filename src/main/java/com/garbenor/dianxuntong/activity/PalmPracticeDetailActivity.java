/*
 * Shows a practice or exam web page in a WebView and routes the page's navigations and script
 * calls to other screens. The "title" extra picks one of four modes, and each mode builds a
 * different server page URL from the class extras. ThisOverrideWebClient intercepts every
 * navigation. It parses the JSON-like payload carried in custom-scheme URLs into NameObjectInfo
 * items and launches media, share, resume or web activities. The "inter_info" script bridge
 * receives the current question, pushes an add-to-collection event, and onEventRunEnd shows its
 * result as a toast. PopDialog and PopDialogExam are bottom share sheets that send text, links and
 * pictures to chat or ShareUtils targets.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.ToastManager;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTFilePaths;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ResumeFilePostManager;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.adapter.XMenuItemAdapter;
import com.garbenor.dianxuntong.httprunner.Palm_AddSubjectCollect;
import com.garbenor.dianxuntong.modle.NameObjectInfo;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "title" extra must be non-null, because initView and onBackPressed call mTitle.equals
 * without a null check.
 */
@SuppressWarnings("deprecation")
public class PalmPracticeDetailActivity extends XBaseActivity{

	/**
	 * The four accepted "title" values. Any other value keeps the default title and loads no page
	 * in initView.
	 */
	private final String TITLE_CHAPTER = "chapter";
	private final String TITLE_STRENGTHEN = "strengthen";
	private final String TITLE_RANDOM = "random";
	private final String TITLE_EXAM = "exam";
	
	/**
	 * Filled once from the intent extras in initView. mEclass and mSubclass are also read by
	 * PopDialogExam to rebuild the exam link it shares. mThirdClass and mFourthClass are only read
	 * in chapter mode, and stay null unless the six-argument launch supplied them.
	 */
	private String mTitle,mEclass,mSubclass,mThirdClass,mFourthClass;
	private ProgressWebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addImageButtonInTitleRight(R.drawable.nav_icon_more);
		initView();
		// The runner is registered before the listener is added, so a pushEvent from the script
		// bridge has a runner, and its result reaches onEventRunEnd.
		mEventManager.registerEventRunner(DXTEventCode.XML_Add_Subject_Collect, new Palm_AddSubjectCollect());
		addAndManageEventListener(DXTEventCode.XML_Add_Subject_Collect);
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		// Blank placeholder title; initView replaces the text with "<eclass>-<mode label>".
		attribute.mTitleTextStringId = R.string.null_null;
		attribute.mAddBackButton = true;
	}
	@SuppressLint("SetJavaScriptEnabled") private void initView()
	{
		mTitle = getIntent().getStringExtra("title");
		mEclass = getIntent().getStringExtra("eclass");
		mSubclass = getIntent().getStringExtra("subclass");
		
		// Example: eclass "Surgery" in chapter mode gives the title "Surgery-" followed by the
		// doctor_practice_chapter string.
		if(mTitle.equals(TITLE_CHAPTER))
		{
			mTextViewTitle.setText(mEclass+"-"+getString(R.string.doctor_practice_chapter));
			// Only the six-argument launch puts these extras. Without them the fields stay null,
			// and TextUtils.isEmpty later leaves them out of the URL.
			if(getIntent().hasExtra("thirdclass")){
				mThirdClass = getIntent().getStringExtra("thirdclass");
			}
			if(getIntent().hasExtra("fourthclass")){
				mFourthClass = getIntent().getStringExtra("fourthclass");
			}
		}else if(mTitle.equals(TITLE_STRENGTHEN)){
			mTextViewTitle.setText(mEclass+"-"+getString(R.string.doctor_practice_strengthen));
		}else if(mTitle.equals(TITLE_RANDOM)){
			mTextViewTitle.setText(mEclass+"-"+getString(R.string.doctor_practice_random));
		}else if(mTitle.equals(TITLE_EXAM)){
			mTextViewTitle.setText(mEclass+"-"+getString(R.string.doctor_exam));
		}
		
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Every link the page follows goes through this client instead of being loaded in place.
		mWebView.setWebViewClient(new ThisOverrideWebClient(PalmPracticeDetailActivity.this)
		{
			
		});
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach runJavaScript under the name "inter_info", for example
		// inter_info.question_info(json).
		mWebView.addJavascriptInterface(new runJavaScript(), "inter_info");  
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		//local storage database directory
		String databasePath = (getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir()).getPath() +"/localstorage/";
		File file = new File(databasePath);
		if(!file.exists()){
			file.mkdirs();
		}
		mWebView.getSettings().setDatabasePath(databasePath);
		mWebView.enablecrossdomain();
		// Each mode appends eclass, subclass and a type value, each prefixed with '&'. They join
		// correctly only when the string from addUrlCommonParams already has a query part. The
		// single-argument URLEncoder.encode turns "A B" into "A+B".
		if(mTitle.equals(TITLE_CHAPTER))
		{
			String url = "http://www.practice-host.example:9099/portal/impage/trainingexam.html";
			url = DXTUtils.addUrlCommonParams(url);
			url += "&eclass=" + URLEncoder.encode(mEclass) + "&subclass=" + URLEncoder.encode(mSubclass) + "&type=list";
			// A buffer lets the optional third and fourth class parameters be appended only when
			// they are non-empty.
			StringBuffer sb = new StringBuffer(url);
			if(!TextUtils.isEmpty(mThirdClass)){
				sb.append("&thirdclass=" + URLEncoder.encode(mThirdClass));
			}
			if(!TextUtils.isEmpty(mFourthClass)){
				sb.append("&fourthclass=" + URLEncoder.encode(mFourthClass));
			}
			Log.e("xxx", sb.toString());
			mWebView.loadUrl(sb.toString());
		}else if(mTitle.equals(TITLE_RANDOM)){
			String url = "http://www.practice-host.example:9099/portal/impage/trainingexam.html";
			url = DXTUtils.addUrlCommonParams(url);
			// The random mode sends the type value "ramdom" exactly as written here.
			url += "&eclass=" + URLEncoder.encode(mEclass) + "&subclass=" + URLEncoder.encode(mSubclass) + "&type=ramdom";
			mWebView.loadUrl(url);
		}else if(mTitle.equals(TITLE_EXAM)){
			String url = "http://www.practice-host.example:9099/portal/impage/trainingexam.html";
			url = DXTUtils.addUrlCommonParams(url);
			url += "&eclass=" + URLEncoder.encode(mEclass) + "&subclass=" + URLEncoder.encode(mSubclass) + "&type=emulation";
			mWebView.loadUrl(url);
			Log.e("TITLE_EXAM", url);
		}else if(mTitle.equals(TITLE_STRENGTHEN)){
			// Strengthen mode uses a different page with type=0. That same page and type are
			// routed to PalmPracticeDetailByIdActivity when a link inside a page points to them.
			String url = "http://www.practice-host.example:9099/portal/impage/baseexam.html";
			url = DXTUtils.addUrlCommonParams(url);
			url += "&eclass=" + URLEncoder.encode(mEclass) + "&subclass=" + URLEncoder.encode(mSubclass) + "&type=0";
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only successful collect events are handled. Return parameter 0 is a Boolean that picks
		// the success or failure toast, and a failed event shows nothing here.
		if(event.getEventCode() == DXTEventCode.XML_Add_Subject_Collect && event.isSuccess()){
			boolean isok = (Boolean)event.getReturnParamAtIndex(0);
			if(isok){
				mToastManager.show(R.string.add_collect_sucess);
			}else{
				mToastManager.show(R.string.add_collect_fail);
			}
		}
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		chooseOpt();
	}
	
	/**
	 * Writes to one fixed path. The old file is deleted and a fresh screen capture is saved there,
	 * so each call overwrites the previous screenshot before the path is returned.
	 */
	private String getScreenPath(){
		String screenPath = DXTFilePaths.getScreenPicFilePath();
		FileHelper.checkOrCreateDirectory(screenPath);
		FileHelper.deleteFile(screenPath);
		Bitmap bitmap = DXTUtils.printScreen(this);
		FileHelper.saveBitmapToFile(screenPath,bitmap);
		return screenPath;
	}
	/**
	 * Shows a two-item menu. `which` is the list position (0 or 1), not the item ids 1 and 2.
	 * Position 0 sends a screenshot to AskFriendActivity. Position 1 calls the page function
	 * get_cur_question_info_android, and any reply comes back through runJavaScript.question_info.
	 */
	private void chooseOpt()
	{
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		XMenuItemAdapter mAdapter = new XMenuItemAdapter(this);
		mAdapter.addItem(new XMenuItemAdapter.MenuItem(1, getString(R.string.more_opt_one)));
		mAdapter.addItem(new XMenuItemAdapter.MenuItem(2, getString(R.string.more_opt_two)));
		mBuilder.setAdapter(mAdapter,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					String path = getScreenPath();
					AskFriendActivity.launch(PalmPracticeDetailActivity.this,path);
				}else if(which == 1){
					mWebView.loadUrl("javascript:get_cur_question_info_android()");
				}
				dialog.dismiss();
			}
		});
		mBuilder.create().show();
	}
	
	final class runJavaScript {
		@JavascriptInterface
		public void question_info(final String s)
		{
			mHandlerPush.post(new Runnable() {
				
				@Override
				public void run() {
					// Both keys must be present. Input such as {"id":"12","eclass":"X"} pushes the
					// event with "12" and "X". Malformed JSON or a missing key is only logged, and
					// no event is pushed.
					String id = null,eclass = null;
					try {
						JSONObject jo = new JSONObject(s);
						if(jo.has("id")){
							id = jo.getString("id");
						}
						if(jo.has("eclass")){
							eclass = jo.getString("eclass");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if( id!= null && eclass!=null){
						PalmPracticeDetailActivity.this.pushEvent(DXTEventCode.XML_Add_Subject_Collect, id,eclass);
					}
				}
			});
			
		}
	}
	/**
	 * Created during activity construction, so it is bound to the main thread's looper.
	 */
	private Handler mHandlerPush = new Handler();
	
	
	/**
	 * Chapter mode launched this way has no third or fourth class filter.
	 */
	public static void launch(Activity activity,String title,String eclass,String subclass)
	{
		Intent intent = new Intent(activity, PalmPracticeDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("eclass", eclass);
		intent.putExtra("subclass", subclass);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
	}
	
	public static void launch(Activity activity,String title,String eclass,String subclass,String thirdclass,String fourthclass)
	{
		Intent intent = new Intent(activity, PalmPracticeDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("eclass", eclass);
		intent.putExtra("subclass", subclass);
		intent.putExtra("thirdclass", thirdclass);
		intent.putExtra("fourthclass", fourthclass);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
	}

	/**
	 * Exam mode asks for confirmation first, and only the OK button finishes the activity with the
	 * backward slide. The cancel button has no listener. Other modes leave at once with the same
	 * animation.
	 */
	@Override
	public void onBackPressed() {
		if(mTitle.equals(TITLE_EXAM))
		{
			final MyDialog dialog = new MyDialog(this, 1);
			dialog.setTitleAndMsg("","\n"+getString(R.string.sure_exit_exam));
			dialog.dialogButton1(R.string.ok,new MyDialog.DialogButtonClickListener() {
				
				@Override
				public void onClick(View view) {
					finish();
					overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
				}
			});
			dialog.dialogButton2(android.R.string.cancel,null);
			dialog.show();
		}else
		{
			super.onBackPressed();
			overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addAndManageEventListener call from onCreate.
		removeEventListener(DXTEventCode.XML_Add_Subject_Collect);
	}
	
	/**
	 * urlList is replaced on every navigation and shared with the handlers that take the parsed
	 * payload. The resume popup is cached together with the ids it was built for.
	 */
	public class ThisOverrideWebClient extends WebViewClient
	{
		private ArrayList<NameObjectInfo> urlList;
		private ResumeChoosePopWindow mPopupWindow;
		private String mPopupIds;
		private Context context;
		
		public ThisOverrideWebClient(Context context) {
			this.context = context;
		}

		/**
		 * Always returns true, so the WebView never loads a URL by itself and exactly one branch
		 * handles it. Order matters: the image-suffix test runs first, so any URL ending in "png"
		 * (no dot needed) opens as an image even if it starts with "url" or "mp3". Custom prefixes
		 * come next, then known server pages, then generic html suffixes, then "return". Anything
		 * left goes to loadUrl. Example: "mp3:{...}" reaches doMusic.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			urlList = new ArrayList<NameObjectInfo>();
			Log.w("TAG", URLDecoder.decode(url));
			urlList = (ArrayList<NameObjectInfo>)parseUrl(url);
			if(url.endsWith(".jpg")||url.endsWith("png")||url.endsWith("jpeg"))
			{
				playImage(view,url);
			}
			else if(url.startsWith("pics"))//启动查看图片Gallery列表
			{
				doPics(url);
			}
			else if(url.startsWith("video"))//启动视频活动
			{
				doVideo(url);
			}
			else if(url.startsWith("mp3"))//启动音乐活动
			{
				doMusic(url);
			}
			else if(url.startsWith("resume"))//发简历
			{
				resume(view,url,urlList);
			}
			else if(url.startsWith("share::"))//分享考试成绩
			{
				doShare(urlList);
			}
			else if(url.startsWith("sharecommon"))
			{
				doShareCommon(urlList);
			}
			else if(url.startsWith("scan::"))
			{
				SweepActivity.launch(PalmPracticeDetailActivity.this);
			}
			else if(url.startsWith("url"))//打开参数中指定的链接
			{
				playUrl(view,url,urlList);
			}
			else if(url.startsWith("http://www.practice-host.example:9099/portal/impage/trainingexam.html"))
			{
				PalmPracticeExDetailActivity.launch((Activity)context, DXTUtils.addUrlCommonParams(url));
			}
			else if(url.startsWith("http://www.practice-host.example:9099/portal/impage/examrecord.jsp"))
			{
				ProgressWebViewActivity.launch((Activity)context,DXTUtils.addUrlCommonParams(url),DXTApplication.getApplication().getString(R.string.exam_record));
			}else if(url.startsWith("http://www.practice-host.example:9099/portal/impage/baseexam.html"))
			{
				PalmPracticeExDetailActivity.launch((Activity)context, DXTUtils.addUrlCommonParams(url));
			}else if(url.startsWith("http://www.practice-host.example:9099/portal/impage/doexambyIds.html"))
			{
				PalmPracticeDetailByIdActivity.launch((Activity)context, DXTApplication.getApplication().getString(R.string.subject_practice),DXTUtils.addUrlCommonParams(url));
			}else if(url.startsWith("http://www.practice-host.example:9099/portal/app/cms_event_content.html?pic=con_intro"))
			{
				ProgressWebViewActivity.launch((Activity)context,DXTUtils.addUrlCommonParams(url),DXTApplication.getApplication().getString(R.string.act_week_intro));
			}else if(url.startsWith("http://www.practice-host.example:9099/portal/app/cms_event_content.html?pic=con_arrange"))
			{
				ProgressWebViewActivity.launch((Activity)context,DXTUtils.addUrlCommonParams(url),DXTApplication.getApplication().getString(R.string.act_week_arrange));
			}else if(url.startsWith("http://www.practice-host.example:9099/portal/app/cms_event_review.html"))
			{
				ProgressWebViewActivity.launch((Activity)context,DXTUtils.addUrlCommonParams(url),DXTApplication.getApplication().getString(R.string.act_week_review));
			}else if(url.startsWith("http://www.practice-host.example/portal/impage/38.html"))
			{
				ProgressWebViewActivity.launch((Activity)context,DXTUtils.addUrlCommonParams(url),DXTApplication.getApplication().getString(R.string.act_week_news));
			}else if(url.endsWith(".html") || url.endsWith(".shtml") || url.endsWith(".xhtml"))
			{
				playHtmlUrl(url);
			}
			else if(url.startsWith("return"))//关闭当前界面
			{
				returnOperation(view);
			}
			else//直接调用网络资源，在本地调用
			{
				loadUrl(view, url,null);
			}
			return true;
		}
		
		/**
		 * The raw URL is decoded here and again inside parseUrl. Only the first parsed item is
		 * used. On Wi-Fi the player opens at once; otherwise a dialog asks first. The values are
		 * final so the dialog listener can capture them.
		 */
		protected void doVideo(String urlRaw)
		{
			final String url = URLDecoder.decode(urlRaw);
			final List<NameObjectInfo> infos = parseUrl(url);
			if(infos.isEmpty()) return;
			final NameObjectInfo info = infos.get(0);
			final String realUrl = info.getUrl();
			final String realName = info.getName();
			if(SystemUtils.isWifi(context))
			{
				VideoPlayActivity.launch((Activity)context, realUrl,realName);
			}
			else
			{
				MyDialog dialog = new MyDialog(PalmPracticeDetailActivity.this, 1);
				dialog.setTitleAndMsg("", getString(R.string.is_not_wifi));
				dialog.dialogButton1(R.string.continue_go, new MyDialog.DialogButtonClickListener() {
					
					@Override
					public void onClick(View view) {
						VideoPlayActivity.launch((Activity)context, realUrl,realName);
					}
				});
				dialog.dialogButton2(R.string.cancel, null);
				dialog.show();
			}
		}

		 /**
		  * Each picture URL is passed through DXTUtils.encode before reaching DocsGridActivity, on
		  * both the Wi-Fi path and the confirmed non-Wi-Fi path.
		  */
		 protected void doPics(String urlRaw) {//Gallery展示图片
			String url = URLDecoder.decode(urlRaw);
			List<NameObjectInfo> infos = parseUrl(url);
			if(infos.isEmpty()) return;
			NameObjectInfo info = infos.get(0);
			final String[] urls = info.getUrls();
			String name = info.getName();
			String[] urls_e = new String[urls.length];
			for(int i = 0; i < urls.length; i++)
			{
				urls_e[i] = DXTUtils.encode(urls[i]);
			}
			final String realName = name;
			final String[] realUrls = urls_e;
			if(SystemUtils.isWifi(context))
			{
				DocsGridActivity.launch((Activity)context,realUrls,realName);
			}
			else
			{
				MyDialog dialog = new MyDialog(PalmPracticeDetailActivity.this, 1);
				dialog.setTitleAndMsg("", getString(R.string.is_not_wifi));
				dialog.dialogButton1(R.string.continue_go, new MyDialog.DialogButtonClickListener() {
					
					@Override
					public void onClick(View view) {
						DocsGridActivity.launch((Activity)context,realUrls,realName);
					}
				});
				dialog.dialogButton2(R.string.cancel, null);
				dialog.show();
			}
		}

		/**
		 * The start position is the index of the last entry in urls equal to the item's own url,
		 * or 0 when none matches. Example: urls [a,b,c] with url b starts at 1. The dialog
		 * listener recomputes its own position, because a captured local must be final.
		 */
		protected void doMusic(String urlRaw) {
	    	String url = URLDecoder.decode(urlRaw);
			List<NameObjectInfo> infos = parseUrl(url);
			if(infos.isEmpty()) return;
			NameObjectInfo info = infos.get(0);
			final String[] urls = info.getUrls();
			final ArrayList<String> list = new ArrayList<String>();
			int position = 0;
			final String name = info.getName();
			final NameObjectInfo realInfo = info;
			if(SystemUtils.isWifi(context))
	    	{
				for(int i = 0; i < urls.length; i++)
				{
					list.add(urls[i]);
					if(urls[i].equals(realInfo.getUrl()))
					{
						position = i;
					}
				}
				AudioPlayActivity.launch((Activity) context, list,position,name);
	    	}
	    	else
	    	{
	    		MyDialog dialog = new MyDialog(PalmPracticeDetailActivity.this, 1);
				dialog.setTitleAndMsg("", getString(R.string.is_not_wifi));
				dialog.dialogButton1(R.string.continue_go, new MyDialog.DialogButtonClickListener() {
					
					@Override
					public void onClick(View view) {
						int position = 0;
						for(int i = 0; i < urls.length; i++)
						{
							list.add(urls[i]);
							if(urls[i].equals(realInfo.getUrl()))
							{
								position = i;
							}
						}
						AudioPlayActivity.launch((Activity) context, list,position,name);
					}
				});
				dialog.dialogButton2(R.string.cancel, null);
				dialog.show();
	    	}
	    }

		/**
		 * The first parsed item's name and integer score feed the exam share sheet, with the score
		 * turned into a string.
		 */
		protected void doShare(ArrayList<NameObjectInfo> mList)
		{
			if(mList.isEmpty()) return;
			String content = mList.get(0).getName();
			int score = mList.get(0).getScore();
			new PopDialogExam(PalmPracticeDetailActivity.this, content,String.valueOf(score)).show();
		}
		
		/**
		 * Fills in defaults before opening PopDialog: a null content becomes "", a null pic stays
		 * null, and a null url is replaced by the fixed fallback link.
		 */
		protected void doShareCommon(ArrayList<NameObjectInfo> mList)
		{
			if(mList.isEmpty()) return;
			String mContent = "";
			String mPic = null;
			String mUrl;
			if(mList.get(0).getContent()!=null){
				mContent = mList.get(0).getContent();
			}
			if(mList.get(0).getPic()!=null){
				mPic = mList.get(0).getPic();
			}
			if(mList.get(0).getUrl()!=null){
				mUrl = mList.get(0).getUrl();
			}else{
				mUrl = "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0";
			}
			new PopDialog(PalmPracticeDetailActivity.this, mContent,mPic,mUrl).show();
		}

		/**
		 * Opens the first parsed item's url. Its name is passed on as the screen title for
		 * whichever activity loadUrl picks.
		 */
		protected void playUrl(WebView view,String url,ArrayList<NameObjectInfo> mList)
		{		
			if(urlList.isEmpty()) return;
			String mUrl = urlList.get(0).getUrl();
			loadUrl(view, mUrl,urlList.get(0).getName());
		}
		
		protected void playVideo(WebView view,String url,ArrayList<NameObjectInfo> mList) {

		}		

	    protected void playMusic(WebView view,String url,ArrayList<NameObjectInfo> mList) {

	    }

		/**
		 * The image URL is passed on unchanged, without decoding or parsing.
		 */
		protected void playImage(WebView view,String url) {
			PicNoTitleActivity.launch((Activity)context, url);
		}
		
	    protected void playPic(WebView view,String url,ArrayList<NameObjectInfo> mList) {

	    }

	    /**
	     * Opens with an empty title.
	     */
	    protected void playHtmlUrl(String url) {
	    	ProgressWebViewActivity.launch((Activity)context,url,"");
	    }
			
		/**
		 * Decodes the URL, then cuts everything from the first '"' if the URL ends with a quote:
		 * `a"b"` becomes `a`. Known exam pages go to dedicated activities. A baseexam link
		 * containing neither "type=1" nor "type=0" opens nothing. Any other URL is probed first
		 * and opened only when a connection succeeds.
		 */
		@SuppressLint("HandlerLeak")
		protected void loadUrl(WebView view,final String url,String urlName) {
			String url_dec = URLDecoder.decode(url);
			if (url_dec.endsWith("\"")) {
				url_dec = url_dec.substring(0, url_dec.indexOf("\""));
			}
			Log.e("url_dec", url_dec);
			// 拦截下页面中的考试，转为手机专用
			if (url_dec.startsWith("http://www.practice-host.example:9099/portal/impage/trainingexam.html"))
			{
				// Needs all three markers to use the question-by-id screen. For example, a
				// trainingexam link without "type=list" opens in the plain progress web view
				// instead.
				if(url_dec.contains("type=list") && url_dec.contains("eclass") && url_dec.contains("subclass")){
					PalmPracticeDetailByIdActivity.launch((Activity)context,urlName,DXTUtils.addUrlCommonParams(url_dec));
				}else{
					ProgressWebViewActivity.launch((Activity)context,DXTUtils.addUrlCommonParams(url_dec),urlName);
				}
			}else if(url_dec.startsWith("http://www.practice-host.example:9099/portal/impage/examList.jsp"))
			{
				ProgressWebViewNoTitleActivity.launch((Activity)context, DXTUtils.addUrlCommonParams(url_dec));
			}else if(url_dec.startsWith("http://www.practice-host.example:9099/portal/impage/baseexam.html"))
			{
				if(url_dec.contains("type=1")){
					ProgressWebViewActivity.launch((Activity)context,DXTUtils.addUrlCommonParams(url_dec),urlName);
				}else if(url_dec.contains("type=0")){
					PalmPracticeDetailByIdActivity.launch((Activity)context,urlName,DXTUtils.addUrlCommonParams(url_dec));
				}
			}else if(url_dec.startsWith("http://www.practice-host.example:9099/portal/impage/doexambyIds.html"))
			{
				PalmPracticeDetailByIdActivity.launch((Activity)context,urlName,DXTUtils.addUrlCommonParams(url_dec));
			}else{
			// The probe and the final launch use the original, undecoded URL.
			final String mHtmlUrl;
			mHtmlUrl = url;
			// 先检测链接能否连通，再打开页面
			final Handler whandler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					switch (msg.what)
					{
						case 1:
							playHtmlUrl(mHtmlUrl);
							break;
					}
				}
			};
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Runs on a worker thread with a 3000 ms connect timeout. On any exception a
					// toast is shown and the method returns before sending message 1. The finally
					// block still disconnects an HTTP connection on both paths, before the message
					// is sent.
					URLConnection conexion = null;
					try
					{
						URL mUrl = new URL(mHtmlUrl);
						conexion = mUrl.openConnection();
						conexion.setConnectTimeout(3000);
						conexion.connect();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						ToastManager.getInstance(context).show(R.string.urlLoadFailed);
						return;
					}
					finally
					{
						if (conexion instanceof HttpURLConnection)
						{
							((HttpURLConnection) conexion).disconnect();
						}
					}
					whandler.sendEmptyMessage(1);
				}
			}).start();
			}
		}
		/**
		 * Does nothing but show a toast while ResumeFilePostManager reports a post in progress.
		 * Otherwise it takes the text from the first '{' (or the start) through the last '}'. If
		 * that text doesn't end with "\"}", every '}' becomes "\"}" to close an unquoted value:
		 * {"ids":"1,2} becomes {"ids":"1,2"}. A parse failure leaves ids null, and the popup is
		 * still shown.
		 */
		protected void resume(WebView view,String url,ArrayList<NameObjectInfo> mList){
			String ids = null;
			if(ResumeFilePostManager.getCurrentState()){
				ToastManager.getInstance(context).show(R.string.ResumePosting);
				return;
			}else{
				String s = url.substring(url.indexOf("{") >= 0 ? url.indexOf("{") : 0, url.lastIndexOf("}") + 1);
				String s1 = s;
				if(!s1.endsWith("\"}")){
					s1 = s.replace("}", "\"}");
				}
				try {
					JSONObject jsonObject = new JSONObject(s1);
					ids = jsonObject.get("ids").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			initPopupWindow(view,ids);
			}
		}	
		
		private List<NameObjectInfo> parseUrl(String url)
		  {
			  List<NameObjectInfo> list = null;
			  if(url.startsWith("http://"))
			  {
			  }
			  else
			  {
				  String s = URLDecoder.decode(url);
				  s = s.substring(s.indexOf("{")>=0?s.indexOf("{"):0, s.lastIndexOf("}") + 1);
				  if(!s.endsWith("\"}") && (s.length() - s.replace("\"", "").length()) % 2 == 1)
				  {
					  s = s.substring(0, s.length() - 1) + "\"}";
				  }
				  list = new ArrayList<NameObjectInfo>();
					  try
					  {
						  NameObjectInfo item = new NameObjectInfo(new JSONObject(s)); 
						  list.add(item);
					  }
					  catch (JSONException e) {
						e.printStackTrace();
					}
			  }
			  return list;
		  }
		
		
		/**
		 * Keeps the same window while ids are unchanged; TextUtils.equals also treats two nulls as
		 * equal. A new window is built whenever the ids differ. It is shown at the bottom centre
		 * over the WebView.
		 */
		private void initPopupWindow(WebView wv,String ids){
			if(mPopupWindow==null || !TextUtils.equals(mPopupIds, ids)){
				mPopupWindow = new ResumeChoosePopWindow(context,null,ids);
				mPopupIds = ids;
			}
			mPopupWindow.showAtLocation(wv,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		
		/**
		 * Closes the activity that hosts this client, using the backward slide animation.
		 */
		protected void returnOperation(WebView wv)
		{
			((Activity)context).finish();
			((Activity)context).overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
		}
	}
	
	
	 /**
	  * Bottom share sheet for general content. The content, picture and link passed to the
	  * constructor are used by whichever target is tapped.
	  */
	 public class PopDialog extends Dialog implements android.view.View.OnClickListener
	    {
	        private Context mContext;
	        private ImageView mImageCancel;
	        private RelativeLayout mLayoutShareChat;
	        private RelativeLayout mLayoutShareCircle;
	        private RelativeLayout mLayoutShareSina;
	        private RelativeLayout mLayoutShareWechatMoment;
	        private RelativeLayout mLayoutShareWechat;
	        private RelativeLayout mLayoutShareQzone;
	        private String mContent,mPic,mUrl;

	        public PopDialog(Context context,String content,String pic,String url)
	        {
	            super(context, R.style.dialog);
	            mContext = context;
	            mContent = content;
	            mPic = pic;
	            mUrl = url;
	        }

	        protected void onCreate(Bundle bundle)
	        {
	            super.onCreate(bundle);
	            setContentView(R.layout.pop_share);
	            mImageCancel = (ImageView)findViewById(R.id.iv_cancel);
	            mLayoutShareChat = (RelativeLayout)findViewById(R.id.layout_share_ql);
	            mLayoutShareCircle = (RelativeLayout)findViewById(R.id.layout_share_circle);
	            mLayoutShareSina = (RelativeLayout)findViewById(R.id.layout_share_sina);
	            mLayoutShareWechatMoment = (RelativeLayout)findViewById(R.id.layout_share_wechatmoment);
	            mLayoutShareWechat = (RelativeLayout)findViewById(R.id.layout_share_wechat);
	            mLayoutShareQzone = (RelativeLayout)findViewById(R.id.layout_share_qzone);
	            mImageCancel.setOnClickListener(this);
	            mLayoutShareChat.setOnClickListener(this);
	            mLayoutShareCircle.setOnClickListener(this);
	            mLayoutShareSina.setOnClickListener(this);
	            mLayoutShareWechatMoment.setOnClickListener(this);
	            mLayoutShareWechat.setOnClickListener(this);
	            mLayoutShareQzone.setOnClickListener(this);
	            // The window gets the popup animation and is anchored to the bottom of the screen.
	            Window window = getWindow();
	            window.setWindowAnimations(R.style.popup_animation);
	            window.setGravity(Gravity.BOTTOM);
	        }

	        /**
	         * Size is set after super.show: -1 is MATCH_PARENT width and -2 is WRAP_CONTENT
	         * height, so the sheet spans the screen width.
	         */
	        public void show()
	        {
	            super.show();
	            getWindow().setLayout(-1, -2);
	        }

			@Override
			public void onClick(View v) {
				this.dismiss();
				if(v==mImageCancel){
					dismiss();
				}else if(v==mLayoutShareChat){
					String content = mContent;
					if(mContent.contains("http://")){
					    content = mContent.substring(0,mContent.lastIndexOf("http://"));
					}
					String classes = mUrl;
					String text = DXTApplication.getApplication().getString(R.string.app_name)+"  split  "+content+"  split  "+classes;
					if(TextUtils.isEmpty(mPic)){
						String pic_new = "null";
						ChooseFriendWithGroupActivity.launch((Activity)mContext, text ,pic_new);
					}else{
						String sharePath = DXTUtils.getSharePicPath(mPic);
						ChooseFriendWithGroupActivity.launch((Activity)mContext, text ,sharePath);
					}
				}else if(v==mLayoutShareCircle){
					if(TextUtils.isEmpty(mPic)){
						ShareUtils.doShare(5,DXTApplication.getApplication().getString(R.string.app_name),mContent+mUrl,null,null);
					}else{
						ShareUtils.doShare(5,DXTApplication.getApplication().getString(R.string.app_name),mContent+mUrl,mPic,null);
					}
				}else if(v==mLayoutShareSina){
					String content = mContent;
					if(mContent.contains("http://")){
					    content = mContent.substring(0,mContent.lastIndexOf("http://"));
					}
					if(TextUtils.isEmpty(mPic)){
						ShareEditActivity.launch((Activity)mContext,content,null,mUrl);
					}else{
						ShareEditActivity.launch((Activity)mContext,content,mPic,mUrl);
					}
				}else if(v==mLayoutShareWechatMoment){
					String content = mContent;
					if(mContent.contains("http://")){
					    content = mContent.substring(0,mContent.lastIndexOf("http://"));
					}
					if(TextUtils.isEmpty(mPic)){
						ShareUtils.shareToWechatMomentWeb(content, content, mUrl, DXTUtils.getIconPath());
					}else{
						ShareUtils.shareToWechatMomentWeb(content, content, mUrl, mPic);
					}
				}else if(v==mLayoutShareWechat){
					String content = mContent;
					if(mContent.contains("http://")){
					    content = mContent.substring(0,mContent.lastIndexOf("http://"));
					}
					if(TextUtils.isEmpty(mPic)){
						ShareUtils.shareToWechatWeb(content, content, mUrl, DXTUtils.getIconPath());
					}else{
						ShareUtils.shareToWechatWeb(content, content, mUrl, mPic);
					}
				}else if(v==mLayoutShareQzone){
					String picPath;
					if(TextUtils.isEmpty(mPic)){
						picPath = DXTUtils.getIconPath();
					}else{
						picPath = DXTUtils.getSharePicPath(mPic);
					}
					ShareUtils.doShare(2,DXTApplication.getApplication().getString(R.string.app_name),mContent,null,picPath);
				}
			}
	    }
	 
	 /**
	  * Bottom share sheet for an exam result. text fills the share_exam_text string, and score is
	  * turned into an image path by DXTUtils.getScorePath. The exam link is rebuilt from the outer
	  * activity's mEclass and mSubclass with type=emulation.
	  */
	 public class PopDialogExam extends Dialog implements android.view.View.OnClickListener
	    {
	        private Context context;
	        private ImageView mImageCancel;
	        private RelativeLayout mLayoutShareChat;
	        private RelativeLayout mLayoutShareCircle;
	        private RelativeLayout mLayoutShareSina;
	        private RelativeLayout mLayoutShareWechatMoment;
	        private RelativeLayout mLayoutShareWechat;
	        private RelativeLayout mLayoutShareQzone;
	        private String text,score;

	        public PopDialogExam(Context context,String text,String score)
	        {
	            super(context, R.style.dialog);
	            this.context = context;
	            this.text = text;
	            this.score = score;
	        }

	        /**
	         * Uses the same pop_share layout and button ids as PopDialog, so both sheets look the
	         * same. Only the onClick handling differs.
	         */
	        protected void onCreate(Bundle bundle)
	        {
	            super.onCreate(bundle);
	            setContentView(R.layout.pop_share);
	            mImageCancel = (ImageView)findViewById(R.id.iv_cancel);
	            mLayoutShareChat = (RelativeLayout)findViewById(R.id.layout_share_ql);
	            mLayoutShareCircle = (RelativeLayout)findViewById(R.id.layout_share_circle);
	            mLayoutShareSina = (RelativeLayout)findViewById(R.id.layout_share_sina);
	            mLayoutShareWechatMoment = (RelativeLayout)findViewById(R.id.layout_share_wechatmoment);
	            mLayoutShareWechat = (RelativeLayout)findViewById(R.id.layout_share_wechat);
	            mLayoutShareQzone = (RelativeLayout)findViewById(R.id.layout_share_qzone);
	            mImageCancel.setOnClickListener(this);
	            mLayoutShareChat.setOnClickListener(this);
	            mLayoutShareCircle.setOnClickListener(this);
	            mLayoutShareSina.setOnClickListener(this);
	            mLayoutShareWechatMoment.setOnClickListener(this);
	            mLayoutShareWechat.setOnClickListener(this);
	            mLayoutShareQzone.setOnClickListener(this);
	            Window window = getWindow();
	            window.setWindowAnimations(R.style.popup_animation);
	            window.setGravity(Gravity.BOTTOM);
	        }

	        public void show()
	        {
	            super.show();
	            getWindow().setLayout(-1, -2);
	        }

			/**
			 * Dismisses first, then shares by target. Chat and mLayoutShareQzone rebuild the full
			 * exam link with the common parameters. mLayoutShareCircle adds its parameters to the
			 * bare page with '?' because no common parameters are present. mLayoutShareSina passes
			 * the score string itself. The mLayoutShareWechat and mLayoutShareWechatMoment targets
			 * use the fixed fallback link with the score image.
			 */
			@Override
			public void onClick(View v) {
				this.dismiss();
				if(v==mImageCancel){
					dismiss();
				}else if(v==mLayoutShareChat){
					String url = DXTUtils.addUrlCommonParams("http://www.practice-host.example:9099/portal/impage/trainingexam.html");
					url += "&eclass=" + URLEncoder.encode(mEclass) + "&subclass=" + URLEncoder.encode(mSubclass) + "&type=emulation";
					// The chat share text is "<eclass>-<exam label>", the formatted exam text and
					// the link, joined with "  split  ", with the score image attached.
					String classes = mEclass+"-"+getString(R.string.doctor_exam);
					String content = DXTApplication.getApplication().getString(R.string.share_exam_text,text);
					String shareInfo = classes+"  split  "+content+"  split  "+url;
					String scorePath = DXTUtils.getScorePath(context,score);
					ChooseFriendWithGroupActivity.launch((Activity)context, shareInfo ,scorePath);
				}else if(v==mLayoutShareCircle){
					String scorePath = DXTUtils.getScorePath(context,score);
					String extInfo = "?eclass=" + URLEncoder.encode(mEclass) + "&subclass=" + URLEncoder.encode(mSubclass) + "&type=emulation";
					ShareUtils.doShare(5,mEclass+"-"+getString(R.string.doctor_exam),DXTApplication.getApplication().getString(R.string.share_exam_text,text)+"http://www.practice-host.example:9099/portal/impage/trainingexam.html"+extInfo,null,scorePath);
				}else if(v==mLayoutShareSina){
					ShareEditActivity.launch((Activity)context,text,score,"http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0");
				}else if(v==mLayoutShareWechatMoment){
					String scorePath = DXTUtils.getScorePath(context,score);
					ShareUtils.shareToWechatMomentWeb(DXTApplication.getApplication().getString(R.string.share_exam_text,text), DXTApplication.getApplication().getString(R.string.share_exam_text,text), "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0", scorePath);
				}else if(v==mLayoutShareWechat){
					String scorePath = DXTUtils.getScorePath(context,score);
					ShareUtils.shareToWechatWeb(DXTApplication.getApplication().getString(R.string.share_exam_text,text), DXTApplication.getApplication().getString(R.string.share_exam_text,text), "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0", scorePath);
				}else if(v==mLayoutShareQzone){
					String url = DXTUtils.addUrlCommonParams("http://www.practice-host.example:9099/portal/impage/trainingexam.html");
					url += "&eclass=" + URLEncoder.encode(mEclass) + "&subclass=" + URLEncoder.encode(mSubclass) + "&type=emulation";
					String scorePath = DXTUtils.getScorePath(context,score);
					ShareUtils.doShare(2,DXTApplication.getApplication().getString(R.string.app_name),DXTApplication.getApplication().getString(R.string.share_exam_text,text)+url,null,scorePath);
				}
			}
	    }
}
