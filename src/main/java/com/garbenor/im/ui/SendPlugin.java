package com.garbenor.im.ui;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.im.XMessage;

/**
 * A button of the chat edit view that sends something: it may open a screen for a result, and
 * makes the message to send.
 */
public interface SendPlugin {

	int getSendType();

	int getLaunchActivityRequestCode();

	void startActivityForResult(Activity activity, int requestCode);

	XMessage onActivityResult(int resultCode, int requestCode, Intent data);

	XMessage onCreateXMessage();

	boolean isHideEditPullUpView();
}
