/*
 * Draws the user's own videos just as received ones; only acceptHandle differs, and the inherited
 * isFromSelf checks skip every download.
 */
package com.garbenor.im.ui.messageviewprovider;

import com.garbenor.im.XMessage;

/**
 * The user's own videos.
 */
public class VideoViewRightProvider extends VideoViewLeftProvider {

	public VideoViewRightProvider(OnViewClickListener listener) {
		super(listener);
	}

	@Override
	public boolean acceptHandle(XMessage m) {
		return m.getType() == XMessage.TYPE_VIDEO && m.isFromSelf();
	}
}
