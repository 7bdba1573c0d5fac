/*
 * WebView client that intercepts every link and routes it by its text. url-prefixed links carry
 * JSON, which is parsed into a NameObjectInfo whose target is then loaded. Links ending in .html,
 * .shtml or .xhtml open in ProgressWebViewNoMoreActivity, return links finish the activity, and
 * everything else goes to loadUrl. loadUrl sends three exam-page prefixes straight to web view
 * activities with common parameters added, and probes any other address on a background thread
 * before opening it. The context is cast to Activity for launching and finishing, so it must be
 * one.
 */
package com.garbenor.dianxuntong.modle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbenor.core.ToastManager;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ProgressWebViewNoMoreActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewNoMoreNoTitleActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OverrideWebNoMoreClient extends WebViewClient {

	private Context context;
	/**
	 * Replaced on each intercepted link and read by playUrl, so it holds only the latest link's
	 * parse result.
	 */
	private ArrayList<NameObjectInfo> urlList;

	public OverrideWebNoMoreClient(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView wv, String url) {
		this.urlList = new ArrayList<NameObjectInfo>();
		Log.w("TAG", URLDecoder.decode(url));
		this.urlList = (ArrayList<NameObjectInfo>) parseUrl(url);
		if (url.startsWith("url")) {
			playUrl(wv, url, urlList);
		} else if (url.endsWith(".html")
				|| url.endsWith(".shtml")
				|| url.endsWith(".xhtml")) {
			playHtmlUrl(url);
		} else if (url.startsWith("return")) {
			returnOperation(wv);
		} else {
			loadUrl(wv, url, null);
		}
		// Returning true stops the WebView from loading the link itself, since every branch
		// handles it here.
		return true;
	}

	/**
	 * 
	 * 处理js传递过来的Url参数
	 * 
	 * @param url
	 *            格式 ： url://[{"type":1,"url":"播放地址RUL"}]
	 * 
	 * **/
	private List<NameObjectInfo> parseUrl(String url) {
		List<NameObjectInfo> mList = null;
		if (url.startsWith("http://")) {
		} else {
			// The link is decoded first, so encoded braces like %7B are found too. The slice runs
			// from the first '{' to the last '}'. With no braces at all it is empty, JSON parsing
			// fails, and the list stays empty.
			String dec_url = URLDecoder.decode(url);
			int start = dec_url.indexOf("{") >= 0 ? dec_url.indexOf("{") : 0;
			int end = dec_url.lastIndexOf("}") + 1;
			String json_url = dec_url.substring(start, end);
			// When the slice does not end in a quote followed by a brace and holds an odd number
			// of quotes, its last character is replaced by a quote and a closing brace. For
			// example, {"url":"a} has three quotes and becomes {"url":"a"}.
			if (!json_url.endsWith("\"}") && (json_url.length() - json_url.replace("\"", "").length()) % 2 == 1) {
				json_url = json_url.substring(0, json_url.length() - 1) + "\"}";
			}
			mList = new ArrayList<NameObjectInfo>();
			JSONObject jo;
			try {
				jo = new JSONObject(json_url);
				NameObjectInfo info = new NameObjectInfo(jo);
				mList.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mList;
	}

	/**
	 * 播放远程URl
	 * 
	 * @param wv
	 *            , url, mList
	 * **/
	protected void playUrl(WebView wv, String url, ArrayList<NameObjectInfo> mList) {
		// Reads the urlList field, not mList. Only the first entry is used.
		if (urlList.isEmpty()) {
			return;
		}
		String mUrl = urlList.get(0).getUrl();
		loadUrl(wv,mUrl,urlList.get(0).getName());
	}

	/**
	 * 播放HTML页面
	 * 
	 * @param url
	 * **/
	protected void playHtmlUrl(String url) {
		// Opens the link in a new activity with an empty title rather than in this WebView.
		ProgressWebViewNoMoreActivity.launch((Activity) context, url,"");
	}

	/**
	 * 功能操作如返回前一页等
	 * 
	 * @param wv
	 * **/
	protected void returnOperation(WebView wv) {
		((Activity) context).finish();
		((Activity) context).overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
	}
	
	@SuppressLint("HandlerLeak")
	protected void loadUrl(WebView wv, final String url,String urlName){
		String url_dec = URLDecoder.decode(url);
		if(url_dec.endsWith("\"")){
			url_dec = url_dec.substring(0, url_dec.indexOf("\""));
		}
		Log.e("url_dec", url_dec);
		// Matching uses the decoded text. The list page goes to the NoTitle activity with no name
		// argument, and the other two pages pass urlName, which is null when the call comes from
		// the fallback branch.
		if (url_dec.startsWith("http://www.exam-portal.example:9099/portal/impage/examList.jsp")) {
			ProgressWebViewNoMoreNoTitleActivity.launch((Activity) context,DXTUtils.addUrlCommonParams(url_dec));
		}else if (url_dec.startsWith("http://www.exam-portal.example:9099/portal/impage/baseexam.html")) {
			ProgressWebViewNoMoreActivity.launch((Activity) context,DXTUtils.addUrlCommonParams(url_dec),urlName);
		} else if (url_dec.startsWith("http://www.exam-portal.example:9099/portal/impage/doexambyIds.html")) {
			ProgressWebViewNoMoreActivity.launch((Activity) context,DXTUtils.addUrlCommonParams(url_dec),urlName);
		}else {
			// The Handler binds to the calling thread's looper, which is the WebView's UI thread,
			// so playHtmlUrl runs there once the probe succeeds.
			final Handler whandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						// Opens the original url, not the decoded and trimmed url_dec.
						playHtmlUrl(url);
					}
				};
			};
			// 先检查地址能否连通，连通后再打开页面
			new Thread(new Runnable() {
				@Override
				public void run() {
					URLConnection conexion = null;
					try {
						URL mUrl;
						// The probe also uses the undecoded url. A 3 second connect timeout bounds
						// the wait, and on any exception the urlLoadFailed message is shown and
						// the method returns without posting.
						mUrl = new URL(url);
						conexion = mUrl.openConnection();
						conexion.setConnectTimeout(3000);
						conexion.connect();
					} catch (Exception e) {
						e.printStackTrace();
						
						ToastManager.getInstance(context).show(
								R.string.urlLoadFailed);
						return;
					} finally {
						// Runs on both success and failure, before the message is posted; only
						// HTTP connections are disconnected.
						if (conexion instanceof HttpURLConnection) {
							((HttpURLConnection) conexion).disconnect();
						}
					}
					whandler.sendEmptyMessage(1);
				}
			}).start();
		}
	}
}
