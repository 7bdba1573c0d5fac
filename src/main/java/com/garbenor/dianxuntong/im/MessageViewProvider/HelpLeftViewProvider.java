/*
 * Handles help-type messages not sent by the user, reusing HelpRightViewProvider and overriding
 * only the message test and the view update.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;

public class HelpLeftViewProvider extends HelpRightViewProvider{

	public HelpLeftViewProvider(IMMessageViewProvider.OnViewClickListener listener) {
		super(listener);
	}

	@Override
	public boolean acceptHandle(XMessage message) {
		return message.getType()==DXTIMMessage.TYPE_HELP && !message.isFromSelf();
	}

	/**
	 * Only the image is refreshed: the photo download URL and the default_pic_126 drawable are
	 * passed to DXTApplication.setBitmapEx for the holder's image view.
	 */
	@Override
	protected void onUpdateView(CommonViewProvider.CommonViewHolder viewHolder, XMessage m) {
		HelpViewHolder pHolder=(HelpViewHolder) viewHolder;
		DXTApplication.setBitmapEx(pHolder.image, 
				m.getPhotoDownloadUrl(), R.drawable.default_pic_126);
	}
	
	

}
