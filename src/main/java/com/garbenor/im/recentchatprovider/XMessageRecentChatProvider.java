package com.garbenor.im.recentchatprovider;

import com.garbenor.im.IMKernel;
import com.garbenor.im.RecentChat;
import com.garbenor.im.XMessage;
import com.garbenor.library.R;

/**
 * Fills a recent chat from a message: the chat is the message's other side, its name the group
 * or the sender, its content a short text of the message.
 */
public class XMessageRecentChatProvider {

	/** The local avatar key of group and discussion chats (see LocalAvatar). */
	public static final int LOCALAVATAR_GROUP = 1;

	public void handleRecentChat(RecentChat rc, Object msg) {
		XMessage xm = (XMessage) msg;
		String name = xm.isFromGroup() ? xm.getGroupName() : xm.getUserName();
		if (name != null && name.length() > 0) {
			rc.setName(name);
		}
		rc.setContent(getContent(xm));
		rc.setActivityType(xm.getFromType());
		rc.setLocalAvatar(getLocalAvatar(xm));
	}

	public String getRecentChatId(Object msg) {
		return ((XMessage) msg).getOtherSideId();
	}

	public long getTime(Object msg) {
		return ((XMessage) msg).getSendTime();
	}

	/** A received message counts as unread. */
	public boolean isUnread(Object msg) {
		return !((XMessage) msg).isFromSelf();
	}

	public int getLocalAvatar(XMessage m) {
		return m.isFromGroup() ? LOCALAVATAR_GROUP : 0;
	}

	/** The text shown for the message in the list. */
	public String getContent(XMessage m) {
		int nResId;
		switch (m.getType()) {
		case XMessage.TYPE_VOICE:
			nResId = R.string.im_recent_voice;
			break;
		case XMessage.TYPE_PHOTO:
			nResId = R.string.im_recent_photo;
			break;
		case XMessage.TYPE_VIDEO:
			nResId = R.string.im_recent_video;
			break;
		case XMessage.TYPE_FILE:
			nResId = R.string.im_recent_file;
			break;
		case XMessage.TYPE_LOCATION:
			nResId = R.string.im_recent_location;
			break;
		default:
			return m.getContent() == null ? "" : m.getContent();
		}
		return IMKernel.getInstance().getContext().getString(nResId);
	}
}
