package com.garbenor.im;

import java.io.File;

/**
 * Where a message's files live: one folder per chat under the local user's folder in the
 * application's files. The registered module (IMKernel.registerModule) replaces it.
 */
public class IMFilePathManager {

	public static IMFilePathManager getInstance() {
		return IMKernel.getModule(IMFilePathManager.class);
	}

	public String getMessageFolderPath(String otherSideId) {
		return IMKernel.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "xim"
				+ File.separator + IMKernel.getLocalUser() + File.separator + otherSideId;
	}

	public String getMessagePhotoFilePath(XMessage m) {
		return getMessageFolderPath(m.getOtherSideId()) + File.separator + "photo" + File.separator + m.getId();
	}

	public String getMessagePhotoThumbFilePath(XMessage m) {
		return getMessageFolderPath(m.getOtherSideId()) + File.separator + "photo" + File.separator + m.getId() + "thumb";
	}

	public String getMessageVoiceFilePath(XMessage m) {
		return getMessageFolderPath(m.getOtherSideId()) + File.separator + "voice" + File.separator + m.getId();
	}

	public String getMessageVideoFilePath(XMessage m) {
		return getMessageFolderPath(m.getOtherSideId()) + File.separator + "video" + File.separator + m.getId();
	}

	public String getMessageVideoThumbFilePath(XMessage m) {
		return getMessageFolderPath(m.getOtherSideId()) + File.separator + "video" + File.separator + m.getId() + "thumb";
	}
}
