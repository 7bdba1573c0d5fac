/*
 * Lets the user pick one music entry from the list MusicDao returns and upload it in the
 * background by pushing an HTTP_PostResume event with the activity's url, the file's path and its
 * name. A chosen file larger than the maxsize limit is refused with a toast. The title-bar button
 * starts the upload, and isUploading blocks a second push until onEventRunEnd sees that event
 * finish. A successful result closes the screen. When launched with a WebViewCallJS, a result
 * intent is set and the callback receives the event's second return value.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.three.adapter.MusicAdapter;
import com.dallanix.three.modle.Music;
import com.dallanix.three.modle.MusicDao;
import com.dallanix.three.modle.WebViewCallJS;

import java.io.File;

public class ChooseMusicForOneActivity extends XBaseActivity implements
		AdapterView.OnItemClickListener {
	protected MusicAdapter mAdapter;

	public static final String EXTRA_RETURN_PICS = "pics";

	private String mUrl;

	private String maxsize;

	/**
	 * Limit compared directly against Integer.parseInt(m.getSize()), derived as maxsize times
	 * 1024; it stays 0 when no maxsize extra was passed, and then every music with a positive size
	 * is refused.
	 */
	private int intMaxsize;

	/**
	 * Shared by all instances and set by launch before the activity starts; every place that sets
	 * a result or calls back checks it for null first.
	 */
	private static WebViewCallJS myWebViewCallJS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUrl = getIntent().getStringExtra("url");
		maxsize = getIntent().getStringExtra("maxsize");
		if (!TextUtils.isEmpty(maxsize)) {
			// A non-numeric maxsize makes parseInt throw here. Example: "2048" gives 2097152.
			intMaxsize = Integer.parseInt(maxsize) * 1024;
		}
		addTextButtonInTitleRight(R.string.complete);
		mListView = (ListView) findViewById(R.id.lv);
		mAdapter = new MusicAdapter(ChooseMusicForOneActivity.this,
				new MusicDao(ChooseMusicForOneActivity.this).getMusics());
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);

		// Registered here and removed in onDestroy, so onEventRunEnd hears upload completion only
		// while this screen exists.
		addAndManageEventListener(DXTEventCode.HTTP_PostResume);

	}

	protected ListView mListView;

	@Override
	protected void onDestroy() {
		removeEventListener(DXTEventCode.HTTP_PostResume);
		super.onDestroy();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.music;
	}

	public static void launch(Activity activity, int MaxChooseCount,
			String url, String maxsize, WebViewCallJS myWebViewJSCall) {
		Intent i = new Intent(activity, ChooseMusicForOneActivity.class);
		i.putExtra("maxchoosecount", MaxChooseCount);
		i.putExtra("url", url);
		// The callback lives in a static field, not the intent. The four-argument launch clears
		// whatever value an earlier call stored.
		myWebViewCallJS = myWebViewJSCall;
		i.putExtra("maxsize", maxsize);
		// Request code 3139 lets the caller pick this result out in its onActivityResult; on
		// success the result intent carries "funsion" and "url".
		activity.startActivityForResult(i, 3139);
	}

	public static void launch(Activity activity, int MaxChooseCount,
			String url, String maxsize) {
		Intent i = new Intent(activity, ChooseMusicForOneActivity.class);
		i.putExtra("maxchoosecount", MaxChooseCount);
		i.putExtra("url", url);
		i.putExtra("maxsize", maxsize);
		myWebViewCallJS = null;
		// Started without a result request, so the caller gets nothing back and onEventRunEnd
		// skips the callback.
		activity.startActivity(i);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		upLoadFile();
	}

	private boolean isUploading;

	private void upLoadFile() {
		// A getSelextPositoin below 0 means nothing is selected; that case and an upload already
		// in flight both fall to the else toast.
		if (!isUploading && mAdapter.getSelextPositoin() >= 0) {

			Music m = mAdapter.getItem(mAdapter.getSelextPositoin());
			// A non-numeric size makes parseInt throw. Toast example: intMaxsize 2097152 gives 2.0
			// MB, and adding 0.005 gives "2.005". The appended "0" makes "2.0050", and
			// substring(0, 4) shows "2.00". The added 0.005 rounds the shown value to two
			// decimals.
			if (Integer.parseInt(m.getSize()) > intMaxsize) {
				mToastManager.show("请选择小于"
						+ (intMaxsize / 1024.0F / 1024.0F + 0.005 + "0").substring(0,
								4) + "m，的文件！");
				return;
			}
			// Set before the push so repeated button taps cannot queue a second upload;
			// onEventRunEnd clears it.
			isUploading = true;
			String path = m.getMusicPath();
			String name = m.getName();
			pushEvent(DXTEventCode.HTTP_PostResume, mUrl, path, name, 0);
			mToastManager.show(R.string.filePostInBack);

		} else {
			mToastManager.show("请选择图片！");
			return;
		}

	}

	@Override
	public void onEventRunEnd(Event evt) {
		super.onEventRunEnd(evt);
		if (evt.getEventCode() == DXTEventCode.HTTP_PostResume) {
			// Cleared on both success and failure, so the user can tap the button again after
			// either.
			isUploading = false;
			if (evt.isSuccess()) {
				// The return value at index 1 is taken as the upload result; null counts as
				// failure even when the event reports success.
				String result = (String) evt.getReturnParamAtIndex(1);
				if (result != null) {
					mToastManager.show("上传成功");
					if (myWebViewCallJS != null) {
						Intent intent = new Intent();
						intent.putExtra("funsion",
								myWebViewCallJS.getFunsion());
						intent.putExtra("url", mUrl);
						setResult(RESULT_OK, intent);
					}
					finish();
				} else {
					mToastManager.show("上传失败");
				}
			}
			// Runs whether or not the upload succeeded, passing the same index-1 value, which may
			// be null; it still runs after the finish() above, since finish only schedules
			// closing.
			if (myWebViewCallJS != null) {
				String returnPath = (String) evt.getReturnParamAtIndex(1);
				myWebViewCallJS.callJS(returnPath);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a row opens the file in another app through ACTION_VIEW with its mime type
		// instead of changing the selection; the upload uses the adapter's getSelextPositoin.
		Music m = (Music) parent.getAdapter().getItem(position);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		File newFile = new File(m.getMusicPath());
		intent.setDataAndType(Uri.fromFile(newFile), m.getMimeType());
		startActivity(intent);

	}
}
