/*
 * Renders file messages the user sent. It reuses the received-file panel, tagging and click
 * handling of DXTFileViewLeftProvider and replaces only the status logic.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.view.View;

import com.garbenor.dianxuntong.R;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;

public class DXTFileViewRightProvider extends DXTFileViewLeftProvider{

	public DXTFileViewRightProvider(IMMessageViewProvider.OnViewClickListener listener) {
		super(listener);
	}

	@Override
	public boolean acceptHandle(XMessage message) {
		return message.isFromSelf() && message.getType()==XMessage.TYPE_FILE;
	}
	
	@Override
	protected void onUpdateView(CommonViewProvider.CommonViewHolder viewHolder, XMessage m) {
		
		XFileViewHolder fViewHolder=(XFileViewHolder) viewHolder;
		
		fViewHolder.mTextViewName.setText(m.getDisplayName());
		fViewHolder.mTextViewLook.setVisibility(View.VISIBLE);
		// Upload is checked before download, so a message that reports both shows upload progress
		// and the sending status.
		if(m.isFileUploading()){
			fViewHolder.mProgressBar.setVisibility(View.VISIBLE);
			fViewHolder.mProgressBar.setProgress(m.getFileUploadPercentage());
			fViewHolder.mTextViewStatus.setTextColor(0xff535353);
			fViewHolder.mTextViewStatus.setText(R.string.sending);
			fViewHolder.mTextViewLook.setText(R.string.tab_chat_receivecancle);
		}else {
			// A sent file can also be downloading, which shows the receive progress and status
			// with a cancel action.
			if(m.isFileDownloading()){
				fViewHolder.mProgressBar.setVisibility(View.VISIBLE);
				fViewHolder.mProgressBar.setProgress(m.getFileDownloadPercentage());
				fViewHolder.mTextViewStatus.setTextColor(0xff535353);
				fViewHolder.mTextViewStatus.setText(R.string.receiving);
				fViewHolder.mTextViewLook.setText(R.string.tab_chat_receivecancle);
			}else{
				fViewHolder.mProgressBar.setVisibility(View.GONE);
				// Once no transfer is running, the upload result alone chooses between success
				// with a view action and failure with a resend action; local file presence is not
				// consulted here.
				if(m.isUploadSuccess()){
					fViewHolder.mTextViewStatus.setTextColor(0xff535353);
					fViewHolder.mTextViewStatus.setText(R.string.tab_chat_sendsuccess);
					fViewHolder.mTextViewLook.setText(R.string.tab_chat_looKfile);
				}else{
					fViewHolder.mTextViewStatus.setText(R.string.tab_chat_sendfail);
					fViewHolder.mTextViewStatus.setTextColor(0xffa40000);
					fViewHolder.mTextViewLook.setText(R.string.tab_chat_resend);
				}
			}
		}
	}

}
