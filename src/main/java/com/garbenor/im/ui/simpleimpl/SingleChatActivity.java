package com.garbenor.im.ui.simpleimpl;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.im.XMessage;

/**
 * The chat with one user (extras "id", "name").
 */
public class SingleChatActivity extends ChatActivity {

	public static void launch(Activity activity, String id, String name) {
		Intent intent = new Intent(activity, SingleChatActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		activity.startActivity(intent);
	}

	@Override
	protected int getFromType() {
		return XMessage.FROMTYPE_SINGLE;
	}
}
