/*
 * Renders text messages the user sent; it differs from DXTTextViewLeftProvider only in claiming
 * outgoing messages, since the bubble side is chosen there from isFromSelf.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;

public class DXTTextViewRightProvider extends DXTTextViewLeftProvider{

	public DXTTextViewRightProvider(IMMessageViewProvider.OnViewClickListener listener) {
		super(listener);
	}


	@Override
	public boolean acceptHandle(XMessage message) {
		return message.getType()==XMessage.TYPE_TEXT && message.isFromSelf();
	}

}
