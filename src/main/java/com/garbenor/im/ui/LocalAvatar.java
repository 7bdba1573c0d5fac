package com.garbenor.im.ui;

import android.util.SparseIntArray;

/**
 * Avatars drawn from resources, by key (see RecentChat.setLocalAvatar).
 */
public class LocalAvatar {

	private static final SparseIntArray sMapKeyToResId = new SparseIntArray();

	public static void registerAvatarResId(int key, int resId) {
		sMapKeyToResId.put(key, resId);
	}

	/** The resource of the key, or 0. */
	public static int getAvatarResId(int key) {
		return sMapKeyToResId.get(key);
	}
}
