/*
 * After initial(context), this class listens for unread-count changes and keeps one status-bar
 * notification per recent chat in step with that count. It posts or updates the notification while
 * the count is positive and new-message notices are on; otherwise it cancels it. The notification
 * id is the hash of the chat id, so later events for the same chat replace or remove the same
 * entry. initial must run before any event arrives, since notify reads mContext.
 */
package com.garbenor.im.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.EventManager;
import com.garbenor.im.IMConfigManager;
import com.garbenor.im.IMKernel;
import com.garbenor.im.RecentChat;
import com.garbenor.im.XIMSystem;

/**
 * Tells of new messages in the status bar: one notification per chat with unread messages,
 * opening the screen put for the chat's kind (else the jump activity). The registered module
 * (IMKernel.registerModule) replaces it.
 */
public class StatusBarManager implements EventManager.OnEventListener {

	/** The notification kinds put with putJumpActivityClass. */
	public static final int KIND_CHAT = 0;
	public static final int KIND_FRIENDVERIFY = 1;

	/**
	 * Used as both the channel id and its user-visible name.
	 */
	private static final String CHANNEL_ID = "im";

	private final SparseArray<Class<?>> mMapKindToActivityClass = new SparseArray<Class<?>>();
	/**
	 * The fallback target for a kind that has no class of its own.
	 */
	private Class<?> mJumpActivityClass;
	/**
	 * The platform's chat icon is used until setIconResId is called.
	 */
	private int mIconResId = android.R.drawable.stat_notify_chat;
	private Context mContext;

	public static StatusBarManager getInstance() {
		return IMKernel.getModule(StatusBarManager.class);
	}

	/** Starts listening to unread counts. */
	public void initial(Context context) {
		mContext = context;
		AndroidEventManager.getInstance().addEventListener(EventCode.UnreadMessageCountChanged, this, false);
	}

	public void setJumpActivityClass(Class<?> c) {
		mJumpActivityClass = c;
	}

	public void putJumpActivityClass(int kind, Class<?> c) {
		mMapKindToActivityClass.put(kind, c);
	}

	public void setIconResId(int resId) {
		mIconResId = resId;
	}

	@Override
	public void onEventRunEnd(Event event) {
		if (event.getEventCode() == EventCode.UnreadMessageCountChanged) {
			// The event's first parameter is the chat whose count changed; an event without one is
			// ignored.
			RecentChat rc = (RecentChat) event.getParamAtIndex(0);
			if (rc != null) {
				notify(rc);
			}
		}
	}

	private void notify(RecentChat rc) {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Serves as both the notification id and the PendingIntent request code, so each chat
		// keeps its own entry and its own intent extras. Two ids with equal hashes would share
		// both.
		int id = rc.getId().hashCode();
		// A count of zero or less, or notices switched off, removes any notification already shown
		// for the chat.
		if (rc.getUnreadMessageCount() <= 0 || !IMConfigManager.getInstance().isReceiveNewMessageNotify()) {
			nm.cancel(id);
			return;
		}
		int kind = XIMSystem.ID_FRIENDVERIFY.equals(rc.getId()) ? KIND_FRIENDVERIFY : KIND_CHAT;
		Class<?> c = mMapKindToActivityClass.get(kind);
		if (c == null) {
			c = mJumpActivityClass;
		}
		Intent intent = new Intent();
		// When neither a kind class nor the jump class is set, the intent carries only the extras
		// and names no class.
		if (c != null) {
			intent.setClass(mContext, c);
		}
		intent.putExtra("id", rc.getId());
		intent.putExtra("name", rc.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent that already exists for this
		// request code. FLAG_IMMUTABLE is required by the platform on newer API levels.
		PendingIntent pi = PendingIntent.getActivity(mContext, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// Notifications need a channel from API 26; older versions use the builder that takes no
		// channel id.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		// Sound and vibration bits are OR'd in from the config; 0 leaves the notification silent
		// and still.
		int defaults = 0;
		if (IMConfigManager.getInstance().isReceiveNewMessageSoundNotify()) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (IMConfigManager.getInstance().isReceiveNewMessageVibrateNotify()) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		// setNumber shows the unread count, and setAutoCancel removes the notification once it is
		// tapped.
		builder.setSmallIcon(mIconResId).setContentTitle(rc.getName()).setContentText(rc.getContent())
				.setNumber(rc.getUnreadMessageCount()).setContentIntent(pi).setAutoCancel(true).setDefaults(defaults);
		nm.notify(id, builder.build());
	}
}
