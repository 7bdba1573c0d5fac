/*
 * Hosts a ProgressWebView for the "url" extra and connects page actions to native results. The
 * static mWebView points at the view of the newest instance until that instance is destroyed.
 * onActivityResult sorts results by request code. A file-chooser pick goes to the page's upload
 * callback, and a picture-chooser result stores the upload URL, the file list and the JS function
 * name. A scan result calls the JS function with the barcode, and request 2233 downsamples the
 * first picked image and starts a crop. In onEventRunEnd, an HTTP_PostResume success uploads the
 * next file in the list and reports to JS, and Share_Success calls the page's shareCallBack.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.dianxuntong.view.ProgressWebView;
import com.garbenor.utils.FileHelper;
import com.dallanix.three.modle.WebViewCallJS;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description: webview
 */
public class ProgressWebViewActivity extends ProgressWebCountActivity {
	/**
	 * Static reference to the view of the most recently created instance; onDestroy clears it only
	 * if it still points at that instance's view.
	 */
	public static ProgressWebView mWebView = null;
	/**
	 * This instance's own view; JS calls use it so they reach this page and not the view of a
	 * newer instance.
	 */
	private ProgressWebView mPageWebView;

	private String mUrl;
	private String mTitle;

	private static int FILECHOOSER_RESULTCODE = 2008;
	private static int PICCHOOSER_RESULTCODE = 3139;
	private static int SWEEP_RESULTCODE = 112;

	/**
	 * The JS callback target, replaced by picture-chooser and scan results and called after each
	 * successful upload.
	 */
	public WebViewCallJS myWebViewCallJS;
	private String pTag;
	/**
	 * The upload endpoint from the picture-chooser result; chained uploads reuse it.
	 */
	private String uploadUrl;
	/**
	 * The files to upload in order: each id is a path and each name is a tag; the upload chain
	 * walks this list.
	 */
	private ArrayList<NameObject> nameObjectList;
	/**
	 * The crop aspect values passed as aspectX and aspectY when request 2233 starts a crop.
	 */
	private int cutWidth;
	private int cutHeight;

	/**
	 * The page's pending file-chooser callback, filled by MyWebChromeClient through
	 * setmUploadMessage.
	 */
	private ValueCallback<Uri> mUploadMessage;

	private ImageView iamgeViewProgressChanged;

	public void setMyWebViewCallJS(WebViewCallJS myWebViewCallJS) {
		this.myWebViewCallJS = myWebViewCallJS;
	}

	public String getpTag() {
		return pTag;
	}

	public void setpTag(String pTag) {
		this.pTag = pTag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, because onInitAttribute dereferences mUrl.
		mUrl = getIntent().getStringExtra("url");
		super.onCreate(savedInstanceState);
		addAndManageEventListener(DXTEventCode.HTTP_PostResume);
		addAndManageEventListener(DXTEventCode.Share_Success);
		ShareUtils.setShareContext(ProgressWebViewActivity.this);
		initView();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		// "header=0" anywhere in the URL hides the title bar; any other URL gets a back button.
		if (mUrl.indexOf("header=0") >= 0) {
			attribute.mHasTitle = false;
		} else {
			attribute.mAddBackButton = true;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		iamgeViewProgressChanged = (ImageView) findViewById(R.id.img_progress_webview);
		mWebView = (ProgressWebView) findViewById(R.id.wv);
		mPageWebView = mWebView;
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new OverrideWebClient(this) {
		});
		mWebView.setWebChromeClient(new MyWebChromeClient(mUploadMessage));
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mTitle = getIntent().getStringExtra("title");
		// A missing title becomes empty, so later equals checks work and the page title fills the
		// header.
		if (mTitle == null) {
			mTitle = "";
		}
		if (!mTitle.equals("")) {
			if (mTextViewTitle != null) {
				mTextViewTitle.setText(mTitle);
			}
		}
		// Exposes the "user" extra string to the page under the name "userinfo".
		mWebView.addJavascriptInterface(getUserInfo(), "userinfo");
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		// The WebView database goes under the external cache directory, created if missing; this
		// step is skipped when no external cache exists.
		if (getExternalCacheDir() != null) {
			if (getExternalCacheDir().getPath() != null) {
				String dir = getExternalCacheDir().getPath()
						+ "/localstorage/";
				File f = new File(dir);
				if (!f.exists()) {
					f.mkdirs();
				}
				mWebView.getSettings().setDatabasePath(dir);
			}
		}
		mWebView.enablecrossdomain();

		mWebView.loadUrl(mUrl);
	}

	private Object getUserInfo() {
		return getIntent().getStringExtra("user");
	};

	public static void launch(Activity activity, String url, String title) {
		// URLs starting with "none" open nothing.
		if (url.startsWith("none")) {
			return;
		}
		Intent it = new Intent(activity, ProgressWebViewActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", title);
		activity.startActivity(it);
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	public static void launchForResult(Activity activity, String url,
			String title) {
		Intent it = new Intent(activity, ProgressWebViewActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", title);
		// Callers receive the result under request code 2014.
		activity.startActivityForResult(it, 2014);
		activity.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,
				R.anim.left_to_right_out);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_PostResume) {
			if (event.isSuccess()) {
				String str = (String) event.getReturnParamAtIndex(0);
				mToastManager.show(getString(R.string.filePostSuccess, str));
				// Parameter 3 is the list position of the file just uploaded. If a later entry
				// exists, it uploads that one. For example, after position 0 of a 3-entry list it
				// uploads entry 1, and after entry 2 it stops. Uploads started from
				// onPictureChoosed carry no position, so they never chain.
				if (event.getParamAtIndex(3) != null) {
					int position = (Integer) event.getParamAtIndex(3);
					if ((nameObjectList.size() > position + 1)) {
						String newpath = nameObjectList.get(position + 1)
								.getId();
						String newpTag = nameObjectList.get(position + 1)
								.getName();
						pushEvent(DXTEventCode.HTTP_PostResume, uploadUrl,
								newpath, newpTag, position + 1);
						mToastManager.show(R.string.filePostInBack);
					}
				}
				if (myWebViewCallJS != null) {
					// Return parameter 1 of the upload goes to the stored JS function.
					myWebViewCallJS.callJS((String) event.getReturnParamAtIndex(1));
				}
			}
		} else if (event.isSuccess()
				&& event.getEventCode() == DXTEventCode.Share_Success) {
			String res = (String) event.getReturnParamAtIndex(0);
			String platform = (String) event.getReturnParamAtIndex(1);
			// The platform is quoted as a JS string, but res is inserted as a raw expression; the
			// if-guard lets pages without shareCallBack ignore the call.
			mPageWebView.loadUrl("javascript:if(shareCallBack){shareCallBack('"
					+ platform + "'," + res + ")}");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pages under this path get the onAndroidCloseWindow hook on every pause, if they define
		// it.
		if (mUrl.contains("/ywtx/impage/dm/")) {
			final String js = "if(window.onAndroidCloseWindow){window.onAndroidCloseWindow();}";
			if(mPageWebView!=null){
				mPageWebView.loadUrl("javascript:" + js);
			}
		}
	}

	/**
	 * Fires Share_Success with no parameters; onEventRunEnd acts on it only when it succeeds.
	 */
	public void push() {
		pushEvent(DXTEventCode.Share_Success);
	}

	public class MyWebChromeClient extends ProgressWebView.WebChromeClient {

		/**
		 * Shadows the outer field. Each openFileChooser sets both, but onActivityResult reads only
		 * the outer one through getmUploadMessage.
		 */
		private ValueCallback<Uri> mUploadMessage;
		private boolean hasSetView;

		public MyWebChromeClient(ValueCallback<Uri> mUploadMessage) {
			this.mUploadMessage = mUploadMessage;
		}

		@JavascriptInterface
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (mTitle.equals("")) {
				if (mTextViewTitle != null) {
					mTextViewTitle.setText(title);
				}
			}
		}

		/**
		 * Every overload does the same thing: it stores the callback and opens an image chooser
		 * under FILECHOOSER_RESULTCODE.
		 */
		@Override
		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			setmUploadMessage(uploadMsg);
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			ProgressWebViewActivity.this.startActivityForResult(
					Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);

		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			setmUploadMessage(uploadMsg);
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			ProgressWebViewActivity.this.startActivityForResult(
					Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			setmUploadMessage(uploadMsg);
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			ProgressWebViewActivity.this.startActivityForResult(
					Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}

	}

	@Override
	protected void onDestroy() {
		// Destroys this instance's view. The static field is cleared only if it still points here,
		// so a newer instance keeps its view.
		if (mPageWebView != null) {
			mPageWebView.removeAllViews();
			mPageWebView.destroy();
		}
		if (mWebView == mPageWebView) {
			mWebView = null;
		}
		removeEventListener(DXTEventCode.HTTP_PostResume);
		removeEventListener(DXTEventCode.Share_Success);
		super.onDestroy();
	}

	@Override
	protected void onPictureChoosed(String path, String mPath) {
		super.onPictureChoosed(path, mPath);
		// A picked picture is uploaded only when pTag is set. It is sent with pTag, the path and
		// an empty tag, without a position, so no further upload follows.
		if (getpTag() != null) {
			pushEvent(DXTEventCode.HTTP_PostResume, getpTag(), path, "");
			mToastManager.show(R.string.filePostInBack);
		}
	}

	public int getCutHeight() {
		return cutHeight;
	}

	public void setCutHeight(int cutHeight) {
		this.cutHeight = cutHeight;
	}

	public int getCutWidth() {
		return cutWidth;
	}

	public void setCutWidth(int cutWidth) {
		this.cutWidth = cutWidth;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// Read through the getter, because the chooser stored the callback with
			// setmUploadMessage.
			mUploadMessage = this.getmUploadMessage();
			if (null != mUploadMessage) {
				// On cancel or missing data, the page receives null so its chooser is released;
				// the callback is then cleared so it is delivered only once.
				Uri result = data == null || resultCode != RESULT_OK ? null
						: data.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}

		} else if (resultCode == RESULT_OK
				&& requestCode == PICCHOOSER_RESULTCODE) {
			// "funsion" names the page's JS function for later callbacks.
			String funsion = data.getStringExtra("funsion");
			nameObjectList = (ArrayList<NameObject>) data
					.getSerializableExtra("nameObjectList");
			myWebViewCallJS = new WebViewCallJS(mPageWebView, funsion);
			uploadUrl = data.getStringExtra("url");
		} else if (resultCode == RESULT_OK && requestCode == SWEEP_RESULTCODE) {
			if (data != null) {
				String funsion = data.getStringExtra("funsion");
				String barcode = data.getStringExtra("barcode");
				myWebViewCallJS = new WebViewCallJS(mPageWebView, funsion);
				myWebViewCallJS.callJS(barcode);
			}
		} else if (resultCode == RESULT_OK && requestCode == 2233) {
			ArrayList<NameObject> picPath = (ArrayList<NameObject>) data
					.getSerializableExtra("pics");
			ArrayList<String> path = new ArrayList<String>();
			for (final NameObject mNameObject : picPath) {
				path.add(mNameObject.getId());
			}
			// Only the first picked image is used.
			final String firstPath = path.get(0);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			File file = new File(firstPath);
			if (file.exists() && file.isFile()) {
				// Sample size is the file size divided by 256,000 bytes. For example, a
				// 1,000,000-byte file gives 3, and files under 256,000 bytes give 0, which
				// BitmapFactory treats as 1.
				opts.inSampleSize = (int) (file.length() / (1024 * 250));
				Bitmap bmp = BitmapFactory.decodeFile(firstPath, opts);
				// The reduced bitmap is saved to the picture-choose path, and the crop reads it
				// from there.
				String cropPath = FilePaths.getPictureChooseFilePath();
				FileHelper.saveBitmapToFile(cropPath, bmp);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(cropPath)), "image/*");
				// Base-class crop extras come first, then the aspect ratio from cutWidth and
				// cutHeight.
				onSetCropExtra(intent);
				intent.putExtra("aspectX", cutWidth);
				intent.putExtra("aspectY", cutHeight);
				startActivityForResult(intent, 15001);
			}
		}
	}

	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}

	public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}

}
