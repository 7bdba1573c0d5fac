/*
 * Renders received file messages. It claims file-type messages not sent by the user and adds a
 * file panel (icon, name, status, progress bar and action text) to the common bubble. onUpdateView
 * then refreshes that panel from the message's transfer state. onSetViewTag tags each view with
 * its message, so onClick can recover which message a tapped view belongs to.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;

public class DXTFileViewLeftProvider extends CommonViewProvider{
	
	public DXTFileViewLeftProvider(IMMessageViewProvider.OnViewClickListener listener) {
		super(listener);
	}

	@Override
	public boolean acceptHandle(XMessage message) {
		return (!message.isFromSelf()) && message.getType()==XMessage.TYPE_FILE;
	}
	
	@Override
	protected CommonViewHolder onCreateViewHolder() {
		return new XFileViewHolder();
	}
	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder viewHolder, XMessage xm) {
		super.onSetViewHolder(convertView, viewHolder, xm);
		
		// Each call inflates a fresh file panel and appends it to the holder's content container;
		// the common action button is hidden because the panel's action text replaces it.
		View v=LayoutInflater.from(convertView.getContext()).inflate(R.layout.message_content_file, null);
		XFileViewHolder fViewHolder=(XFileViewHolder) viewHolder;
		fViewHolder.mImageViewIcon=(ImageView)v.findViewById(R.id.ivIcon);
		fViewHolder.mTextViewName=(TextView)v.findViewById(R.id.tvName);
		fViewHolder.mTextViewStatus=(TextView)v.findViewById(R.id.tvStatus);
		fViewHolder.mProgressBar=(ProgressBar)v.findViewById(R.id.pb);
		fViewHolder.mTextViewLook=(TextView)v.findViewById(R.id.look);
		fViewHolder.mContentView.addView(v);
		// Taps on the action text go to onClick, which depends on the tag set in onSetViewTag.
		fViewHolder.mTextViewLook.setOnClickListener(this);
		fViewHolder.mButton.setVisibility(View.GONE);
	}
	@Override
	protected void onSetViewTag(CommonViewHolder viewHolder, XMessage m) {
		// A delegate that returns true takes over tagging; otherwise every clickable view carries
		// the message.
		if(mDelegate==null || !mDelegate.onSetViewTag(viewHolder, m)){
			XFileViewHolder fViewHolder=(XFileViewHolder) viewHolder;
			fViewHolder.mImageViewAvatar.setTag(m);
			fViewHolder.mContentView.setTag(m);
			fViewHolder.mButton.setTag(m);
			fViewHolder.mViewWarning.setTag(m);
			fViewHolder.mCheckBox.setTag(m);
			fViewHolder.mTextViewLook.setTag(m);
		}
	}
	@Override
	public void onClick(View v){
		if(mOnViewClickListener!=null){
			// Every click, including the checkbox, is reported with the tapped view's id and its
			// tagged message before the checkbox handling runs.
			mOnViewClickListener.onViewClicked((XMessage)v.getTag(), v.getId());
		}
		if(v.getId()==R.id.cb){
			CheckBox cb=(CheckBox) v;
			XMessage xm=(XMessage) cb.getTag();
			if(cb.isChecked()){
				// Checked messages are kept in mMapIdToCheckMessage keyed by id, so checking the
				// same message twice leaves one entry.
				mMapIdToCheckMessage.put(xm.getId(), xm);
			}else{
				mMapIdToCheckMessage.remove(xm.getId());
			}
			onCheckChanged(xm);
		}
	}

	@Override
	protected void onUpdateView(CommonViewHolder viewHolder, XMessage m) {
		
		XFileViewHolder fViewHolder=(XFileViewHolder) viewHolder;
		
		fViewHolder.mTextViewName.setText(m.getDisplayName());
		fViewHolder.mTextViewLook.setVisibility(View.VISIBLE);
		// Status order: a download in progress shows progress. Otherwise a file on disk means
		// success. A finished download without the file means failure with a retry action, and
		// neither case means the file is still on offer.
		if(m.isFileDownloading()){
			fViewHolder.mProgressBar.setVisibility(View.VISIBLE);
			fViewHolder.mProgressBar.setProgress(m.getFileDownloadPercentage());
			fViewHolder.mTextViewStatus.setText(R.string.receiving);
			fViewHolder.mTextViewStatus.setTextColor(0xff535353);
			fViewHolder.mTextViewLook.setText(R.string.tab_chat_receivecancle);
		}else{
			fViewHolder.mProgressBar.setVisibility(View.GONE);
			if(m.isFileExists()){
				fViewHolder.mTextViewStatus.setText(R.string.tab_chat_receivesuccess);
				fViewHolder.mTextViewStatus.setTextColor(0xff535353);
				fViewHolder.mTextViewLook.setText(R.string.tab_chat_looKfile);
			}else{
				if(m.isDownloaded()){
					fViewHolder.mTextViewStatus.setText(R.string.tab_chat_receivefail);
					fViewHolder.mTextViewStatus.setTextColor(0xffa40000);
					fViewHolder.mTextViewLook.setText(R.string.tab_chat_rereceive);
				}else{
					fViewHolder.mTextViewStatus.setText(R.string.tab_chat_sendtoyou);
					fViewHolder.mTextViewStatus.setTextColor(0xff535353);
					fViewHolder.mTextViewLook.setText(R.string.tab_chat_receivefile);
				}
				
			}
		}
			
	}
	protected String getFileSizeShow(long size){
		String s;
		if(size<1024){
			s=size+"B";
		}else {
			// Integer division truncates: 1536 bytes shows as 1KB, and larger sizes stay in KB, so
			// 1048576 bytes shows as 1024KB.
			size=size/1024;
			s=size+"KB";
		}
		return s;
	}
	protected static class XFileViewHolder extends CommonViewHolder {
		public ImageView mImageViewIcon;
		public TextView mTextViewName;
		public TextView mTextViewStatus;
		public ProgressBar mProgressBar;
		public TextView mTextViewLook;
		
	}
}
