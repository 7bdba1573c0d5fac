/*
 * Handles expression messages received from others, inheriting the GIF-or-text rendering and
 * layout from OtherExpressionRightProvider and changing only the sender test.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;

public class OtherExpressionleftProvider extends OtherExpressionRightProvider{

	public OtherExpressionleftProvider(IMMessageViewProvider.OnViewClickListener onViewClickListener) {
		super(onViewClickListener);
	}

	@Override
	public boolean acceptHandle(XMessage xm) {
		return xm.getType()==DXTIMMessage.TYPE_OTHER_EXPRESSION&&!xm.isFromSelf();
	}
}
