/*
 * Shows a popup with file, album, camera and cancel buttons whose clicks go to the given listener.
 * Both constructors go through init, which inflates the layout and wires all four buttons. With a
 * null listener the popup handles clicks itself: it dismisses, then launches
 * ResumePostEditActivity with the action matching the button and the stored ids, while cancel only
 * dismisses. Releasing a touch above the content view's top also dismisses it.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.garbenor.dianxuntong.R;

/**
 * 选择文件、相册或拍照的弹出窗口
 */
public class ResumeChoosePopWindow extends PopupWindow implements
		View.OnClickListener {

	private Button mBtnSelect, mBtnPhoto, mBtnCamera, mBtnCancel;
	private View mMenuView;
	private Context mContext;
	/**
	 * Passed unchanged to ResumePostEditActivity; null when the two-argument constructor is used.
	 */
	private String ids;

	public ResumeChoosePopWindow(Context context, View.OnClickListener itemsOnClick,
			String ids) {
		super(context);
		init(context, itemsOnClick, ids);
	}

	private void init(Context context, View.OnClickListener itemsOnClick, String ids) {
		if (itemsOnClick == null) {
			// With no listener supplied, clicks reach this class's onClick.
			itemsOnClick = this;
		}
		this.ids = ids;
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_resumechoosefile, null);
		mBtnSelect = (Button) mMenuView.findViewById(R.id.chooseFromfile);
		mBtnPhoto = (Button) mMenuView.findViewById(R.id.album);
		mBtnCamera = (Button) mMenuView.findViewById(R.id.camera);
		mBtnCancel = (Button) mMenuView.findViewById(R.id.cancle);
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
				// A touch released at a y smaller than the view's top offset dismisses the window;
				// returning true consumes every touch on the view.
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

	public ResumeChoosePopWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		init(context, itemsOnClick, null);
	}

	@Override
	public void onClick(View v) {
		// Dismissing comes first, so the cancel button needs no branch of its own.
		dismiss();
		if (v == mBtnSelect) {
			// The casts require the context passed in to be an Activity.
			ResumePostEditActivity.launch((Activity) mContext,
					ResumePostEditActivity.ACTION_ChooseFromFile, ids);
		} else if (v == mBtnCamera) {
			// 拍照
			ResumePostEditActivity.launch((Activity) mContext, ResumePostEditActivity.ACTION_CAMERA,
					ids);
		} else if (v == mBtnPhoto) {
			ResumePostEditActivity.launch((Activity) mContext, ResumePostEditActivity.ACTION_ALBUM,
					ids);
		}
	}

}
