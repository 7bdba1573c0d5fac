/*
 * Builds location messages for the chat send bar from a location supplied through setmLocatin. The
 * plugin launches no activity: it reports send type 0 and request code 0, has an empty
 * startActivityForResult, and returns null from onActivityResult. It asks for the edit pull-up
 * view to be hidden.
 */
package com.garbenor.dianxuntong.im;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.garbenor.dianxuntong.activity.UserAmapActivity;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.SendPlugin;

public class LocationSendPlugin implements SendPlugin {

	private AMapLocation mLocatin;

	@Override
	public int getSendType() {
		return 0;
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

	/**
	 * Must be called before onCreateXMessage, which returns null while no location is set.
	 */
	public void setmLocatin(AMapLocation mLocatin) {
		this.mLocatin = mLocatin;
	}

	/**
	 * Creates a location-type message with a fresh id, the stored latitude and longitude, and the
	 * description from UserAmapActivity.getLocationDesc as its content.
	 */
	@Override
	public XMessage onCreateXMessage() {
		XMessage msg = null;
		if (mLocatin != null) {
			msg = IMGlobalSetting.msgFactory
					.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_LOCATION);
			msg.setLocation(mLocatin.getLatitude(), mLocatin.getLongitude());
			msg.setContent(UserAmapActivity.getLocationDesc(mLocatin));
		}
		return msg;
	}

	@Override
	public boolean isHideEditPullUpView() {
		return true;
	}
}
