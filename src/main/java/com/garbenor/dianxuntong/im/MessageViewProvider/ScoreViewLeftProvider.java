/*
 * Shows score messages received from other users. It reuses the right-hand provider's holder and
 * layout, and changes only which messages it accepts and where the picture comes from.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;

public class ScoreViewLeftProvider extends ScoreViewRightProvider{

    public ScoreViewLeftProvider(IMMessageViewProvider.OnViewClickListener onViewClickListener) {
        super(onViewClickListener);
    }

    @Override
    public boolean acceptHandle(XMessage message) {
        // 16 is the score message type
        return message.getType() == DXTIMMessage.TYPE_SCORE && !message.isFromSelf();
    }

    @Override
    protected void onUpdateView(CommonViewProvider.CommonViewHolder holder, XMessage message) {
    	ScoreViewHolder redViewHolder = (ScoreViewHolder) holder;
    	// The ext string must contain the two-space-padded separator at least once, because the
    	// second field is the text shown.
    	String[] infos = message.getExtString().split("  split  ");
    	redViewHolder.text.setText(infos[1]);
    	// Incoming messages load the picture from the download URL, while the sender's side uses
    	// the local file path.
    	DXTApplication.setBitmapEx(redViewHolder.image, message.getPhotoDownloadUrl(), R.drawable.default_pic_126);
    }
}
