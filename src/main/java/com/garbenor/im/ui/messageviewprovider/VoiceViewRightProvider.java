/*
 * Draws the user's own voice messages with the right-hand layout; everything else, including the
 * seconds text, comes from VoiceViewLeftProvider.
 */
package com.garbenor.im.ui.messageviewprovider;

import android.content.Context;

import com.garbenor.im.XMessage;
import com.garbenor.library.R;

/**
 * The user's own voice messages.
 */
public class VoiceViewRightProvider extends VoiceViewLeftProvider {

	public VoiceViewRightProvider(Context context, OnViewClickListener listener) {
		super(context, listener);
	}

	@Override
	public boolean acceptHandle(XMessage m) {
		return m.getType() == XMessage.TYPE_VOICE && m.isFromSelf();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.message_content_voice_right;
	}
}
