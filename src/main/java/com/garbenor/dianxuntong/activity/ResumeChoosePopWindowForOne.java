/*
 * Shows the same four-button popup, but picks visible buttons from type and routes choices to
 * file, camera or album pickers on behalf of a url. With a null listener it handles clicks itself:
 * file opens FileChoseForOneActivity, camera starts the system capture intent, album either opens
 * a JPEG content picker for cropping or ChoosePictureForOneActivity. When the host is a
 * ProgressWebViewActivity, url and, in cut mode, crop size and callback are stored on the host
 * before the picker starts. Crop size must be set through the setters before an album click in cut
 * mode, otherwise both values stay 0.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.garbenor.core.FilePaths;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.file.FileChoseForOneActivity;
import com.garbenor.utils.FileHelper;
import com.dallanix.three.modle.WebViewCallJS;

import java.io.File;

/**
 * 选择文件、相册图片或拍照上传的弹出窗口
 */
public class ResumeChoosePopWindowForOne extends PopupWindow implements
		View.OnClickListener {

	private Button mBtnSelect, mBtnPhoto, mBtnCamera, mBtnCancel;
	private View mMenuView;
	private Context mContext;
	/**
	 * url travels to every launched picker or to the host's setpTag; type decides which buttons
	 * init shows.
	 */
	private String url, type;
	/**
	 * maxCount is set only by the six-argument constructor; otherwise it stays 0, which selects
	 * the single-picture album launch.
	 */
	private int maxCount,cutwidth,cutheight;
	private WebViewCallJS webViewCallJS;

	public int getCutheight() {
		return cutheight;
	}


	/**
	 * Crop height is forwarded to the host only on the cut-mode album path.
	 */
	public void setCutheight(int cutheight) {
		this.cutheight = cutheight;
	}


	public int getCutwidth() {
		return cutwidth;
	}


	public void setCutwidth(int cutwidth) {
		this.cutwidth = cutwidth;
	}


	public ResumeChoosePopWindowForOne(Context context,
			View.OnClickListener itemsOnClick, String url) {
		super(context);
		init(context, itemsOnClick, url);
	}

	public ResumeChoosePopWindowForOne(Context context,
			View.OnClickListener itemsOnClick, String url, String type) {
		super(context);
		// type must be set before init, because init reads it to choose visible buttons.
		this.type = type;
		init(context, itemsOnClick, url);
	}

	public ResumeChoosePopWindowForOne(Context context,
			View.OnClickListener itemsOnClick, String url, String type,
			int maxCount, WebViewCallJS webViewCallJS) {
		super(context);
		this.type = type;
		this.maxCount = maxCount;
		this.webViewCallJS = webViewCallJS;
		init(context, itemsOnClick, url);
	}

	private void init(Context context, View.OnClickListener itemsOnClick, String url) {
		if (itemsOnClick == null) {
			itemsOnClick = this;
		}
		this.url = url;
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_resumechoosefile, null);
		mBtnSelect = (Button) mMenuView.findViewById(R.id.chooseFromfile);
		mBtnPhoto = (Button) mMenuView.findViewById(R.id.album);
		mBtnCamera = (Button) mMenuView.findViewById(R.id.camera);

		mBtnCancel = (Button) mMenuView.findViewById(R.id.cancle);
		mBtnSelect.setText(R.string.slect_file);
		// "pic" hides the file button and shows the camera; "cut" hides both, leaving album and
		// cancel; null or any other value shows the file button and leaves the camera as laid out.
		if (type != null && (type.equals("pic") || type.equals("cut"))) {
			mBtnSelect.setVisibility(View.GONE);
			if(type.equals("cut")){
				mBtnCamera.setVisibility(View.GONE);
			}else
				mBtnCamera.setVisibility(View.VISIBLE);
		} else
			mBtnSelect.setVisibility(View.VISIBLE);
		// 设置按钮监听
		mBtnCancel.setOnClickListener(itemsOnClick);
		mBtnCamera.setOnClickListener(itemsOnClick);
		mBtnSelect.setOnClickListener(itemsOnClick);
		mBtnPhoto.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		// 设置弹出窗体的宽和高
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popup_animation);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0000000000);
		// 设置背景色
		this.setBackgroundDrawable(dw);
		/*
		 * 当点击屏幕时,使弹出窗口消失,可以通过此段代码来实现
		 */
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();

					}
				}
				return true;
			}
		});

	}

	public ResumeChoosePopWindowForOne(Context context,
			View.OnClickListener itemsOnClick) {
		super(context);
		init(context, itemsOnClick, null);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == mBtnSelect) {
			// Passes 1, a size of 10 * 1024 * 1024 = 10485760 as a long, the url and the callback.
			FileChoseForOneActivity.launch((Activity) mContext, 1,
					10 * 1024 * 1024L, url,webViewCallJS);
		} else if (v == mBtnCamera) {
			// 拍照
			if (mContext instanceof ProgressWebViewActivity) {
				ProgressWebViewActivity activity = (ProgressWebViewActivity) mContext;
				Intent mPhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String p = FilePaths.getCameraSaveFilePath();
				// The directory is ensured before its file is given as EXTRA_OUTPUT, where the
				// camera app writes the full image.
				FileHelper.checkOrCreateDirectory(p);
				mPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(FilePaths.getCameraSaveFilePath())));
				activity.setpTag(url);
				// Request code 15000 marks the capture result in the host's onActivityResult.
				activity.startActivityForResult(mPhotoIntent,
						15000);
			} else {
				Activity activity = (Activity) mContext;
				Intent mPhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String p = FilePaths.getCameraSaveFilePath();
				FileHelper.checkOrCreateDirectory(p);
				mPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(FilePaths.getCameraSaveFilePath())));
				activity.startActivityForResult(mPhotoIntent,
						15000);
			}
		} else if (v == mBtnPhoto) {
			// In cut mode only a ProgressWebViewActivity host gets a picker; for other hosts the
			// click just dismisses the popup.
			if (type != null && type.equals("cut")) {
				if (mContext instanceof ProgressWebViewActivity) {
					ProgressWebViewActivity activity = (ProgressWebViewActivity) mContext;
					Intent ImageIntent = new Intent(Intent.ACTION_GET_CONTENT);

					ImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
					// Only JPEG content is offered, and results return with request code 2233.
					ImageIntent.setType("image/jpeg");
					activity.setpTag(url);
					// Host state is set before the picker starts so it is already in place when
					// the result arrives.
					activity.setCutHeight(cutheight);
					activity.setCutWidth(cutwidth);
					activity.setMyWebViewCallJS(webViewCallJS);
					activity.startActivityForResult(ImageIntent,
							2233);
				}
			} else if (maxCount > 0) {
				ChoosePictureForOneActivity.launch((Activity) mContext,
						maxCount, url,webViewCallJS);
			} else {
				ChoosePictureForOneActivity.launch((Activity) mContext, 1, url);
			}

		}
	}

}
