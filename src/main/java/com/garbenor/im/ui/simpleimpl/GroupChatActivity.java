package com.garbenor.im.ui.simpleimpl;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.im.XMessage;

/**
 * The chat of a group (extras "id", "name"); the server passes its messages to the members.
 */
public class GroupChatActivity extends ChatActivity {

	public static void launch(Activity activity, String id, String name) {
		Intent intent = new Intent(activity, GroupChatActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		activity.startActivity(intent);
	}

	@Override
	protected int getFromType() {
		return XMessage.FROMTYPE_GROUP;
	}
}
