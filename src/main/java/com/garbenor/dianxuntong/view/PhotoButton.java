package com.garbenor.dianxuntong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture slot of the mood editor: either the "add" button or a chosen photo, with its file
 * path.
 */
public class PhotoButton extends ImageView {

	private String mPath;
	private boolean mHasPhoto;

	public PhotoButton(Context context) {
		super(context);
	}

	public PhotoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public boolean isHasPhoto() {
		return mHasPhoto;
	}

	public void setHasPhoto(boolean hasPhoto) {
		mHasPhoto = hasPhoto;
	}
}
