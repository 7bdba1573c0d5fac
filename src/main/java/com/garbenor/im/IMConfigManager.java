package com.garbenor.im;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's new-message notification settings (notify, sound, vibrate), all on by default.
 */
public class IMConfigManager {

	private static final String KEY_NOTIFY = "newmsgnotify";
	private static final String KEY_SOUND = "newmsgsound";
	private static final String KEY_VIBRATE = "newmsgvibrate";

	private static IMConfigManager sInstance;

	public static synchronized IMConfigManager getInstance() {
		if (sInstance == null) {
			sInstance = new IMConfigManager();
		}
		return sInstance;
	}

	private SharedPreferences getPreferences() {
		return IMKernel.getInstance().getContext().getSharedPreferences("imconfig" + IMKernel.getLocalUser(), Context.MODE_PRIVATE);
	}

	public boolean isReceiveNewMessageNotify() {
		return getPreferences().getBoolean(KEY_NOTIFY, true);
	}

	public void setReceiveNewMessageNotify(boolean b) {
		getPreferences().edit().putBoolean(KEY_NOTIFY, b).commit();
	}

	public boolean isReceiveNewMessageSoundNotify() {
		return getPreferences().getBoolean(KEY_SOUND, true);
	}

	public void setReceiveNewMessageSoundNotify(boolean b) {
		getPreferences().edit().putBoolean(KEY_SOUND, b).commit();
	}

	public boolean isReceiveNewMessageVibrateNotify() {
		return getPreferences().getBoolean(KEY_VIBRATE, true);
	}

	public void setReceiveNewMessageVibrateNotify(boolean b) {
		getPreferences().edit().putBoolean(KEY_VIBRATE, b).commit();
	}
}
