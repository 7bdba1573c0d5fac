package com.garbenor.im.ui;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.im.XMessage;

/**
 * A send button handled by the chat screen itself, by its type: TYPE_PHOTO picks pictures,
 * TYPE_VIDEO records a video, TYPE_FILE picks a file.
 */
public class TypeSendPlugin implements SendPlugin {

	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_VIDEO = 4;
	public static final int TYPE_FILE = 7;

	private final int mSendType;

	public TypeSendPlugin(int sendType) {
		mSendType = sendType;
	}

	@Override
	public int getSendType() {
		return mSendType;
	}

	@Override
	public int getLaunchActivityRequestCode() {
		return 0;
	}

	@Override
	public void startActivityForResult(Activity activity, int requestCode) {
	}

	@Override
	public XMessage onActivityResult(int resultCode, int requestCode, Intent data) {
		return null;
	}

	@Override
	public XMessage onCreateXMessage() {
		return null;
	}

	@Override
	public boolean isHideEditPullUpView() {
		return true;
	}
}
