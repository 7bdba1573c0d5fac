/*
 * Previews an image given by path and tells the caller whether to drop it. initView compresses the
 * source into the external cache at screen size and shows that copy. The title's right button
 * (labelled delete) and the back key both return RESULT_OK. They are told apart only by the
 * boolean "sure" extra, which is true for the button and comes with the compressed path.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

import java.io.File;

public class TouGaoHeadImageActivity extends XBaseActivity{
	private ImageView imageView;
	
	private String picpath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.delete);
		initView();
	}
	
	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.lookuppic;
	}

	@SuppressLint("NewApi")
	private void initView() {
		picpath = getIntent().getStringExtra("picpath");
		imageView = (ImageView) findViewById(R.id.tougaoimageviewid);
		picpath = compressPic(picpath);
		imageView.setImageBitmap(BitmapFactory.decodeFile(picpath));
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		Intent intent = new Intent();
		intent.putExtra("sure", true);
		intent.putExtra("picpath", picpath);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public static void launchForResult(Activity act, String picpath, int requestCode){
		Intent intent = new Intent(act, TouGaoHeadImageActivity.class);
		intent.putExtra("picpath", picpath);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("sure", false);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.tsa_lefttoright_in, R.anim.tsa_lefttoright_out);
	}
	private String compressPic(String path) {
		// The cache copy takes the last segment of the source path, so /sdcard/DCIM/a.jpg becomes
		// <cache>/a.jpg, and two sources with the same file name share one cache file. The picpath
		// extra must be present, or split is called on null.
		String[] strings = path.split("/");
		String pathDst = SystemUtils.getExternalCachePath(XApplication.getApplication()) + File.separator
				+ strings[strings.length - 1];
		SystemUtils.compressBitmapFile(pathDst, path, XApplication.getScreenWidth(), XApplication.getScreenHeight());
		return pathDst;
	}
}
