package com.garbenor.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

/**
 * The screens that open chats, by activity type (see RecentChat.getActivityType).
 */
public class ActivityType {

	private static final SparseArray<String> sMapTypeToClassName = new SparseArray<String>();

	public static void registerActivityClassName(int type, String className) {
		sMapTypeToClassName.put(type, className);
	}

	/** Opens the screen of the type for the chat, with extras "id" and "name". */
	public static void launchChatActivity(Activity activity, int type, String id, String name) {
		String className = sMapTypeToClassName.get(type);
		if (className == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(activity, className);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
