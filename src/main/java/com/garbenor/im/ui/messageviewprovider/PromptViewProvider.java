/*
 * Draws prompt messages as one line of text, reusing the time-line layout and its tvTime view for
 * the message content.
 */
package com.garbenor.im.ui.messageviewprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.library.R;

/**
 * Prompt messages (someone joined a group …): a centred line of text.
 */
public class PromptViewProvider extends IMMessageViewProvider {

	@Override
	public boolean acceptHandle(XMessage m) {
		return m.getType() == XMessage.TYPE_PROMPT;
	}

	@Override
	public View getView(XMessage m, View convertView, ViewGroup parent) {
		// A given convertView is reused as is; the list only passes back views of this provider's
		// own view type, so it already holds tvTime.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_time, null);
		}
		((TextView) convertView.findViewById(R.id.tvTime)).setText(m.getContent());
		return convertView;
	}
}
