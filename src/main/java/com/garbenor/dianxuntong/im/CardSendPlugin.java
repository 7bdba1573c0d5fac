package com.garbenor.dianxuntong.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.SendPlugin;

/**
 * Builds a card message (type 13) from the friend given to setId, setName and setPic. The chat
 * screen picks the friend itself (ChooseFriendActivity, request code 10001).
 */
public class CardSendPlugin implements SendPlugin {

	private String mId;
	private String mName;
	private String mPic;

	@Override
	public int getSendType() {
		return 0;
	}

	@Override
	public int getLaunchActivityRequestCode() {
		return 10001;
	}

	@Override
	public void startActivityForResult(Activity activity, int requestCode) {

	}

	@Override
	public XMessage onActivityResult(int resultCode, int requestCode, Intent data) {
		return null;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setPic(String pic) {
		this.mPic = pic;
	}

	/**
	 * The card is the ext string "id  split  name  split  pic"; a friend without a picture gets
	 * the pic "_null". Nothing is made before a friend is set.
	 */
	@Override
	public XMessage onCreateXMessage() {
		XMessage msg = null;
		if (!TextUtils.isEmpty(mId)) {
			msg = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), DXTIMMessage.TYPE_IDCARD);
			msg.setExtString(mId + "  split  " + mName + "  split  " + (TextUtils.isEmpty(mPic) ? "_null" : mPic));
			msg.setContent("");
		}
		return msg;
	}

	@Override
	public boolean isHideEditPullUpView() {
		return true;
	}
}
