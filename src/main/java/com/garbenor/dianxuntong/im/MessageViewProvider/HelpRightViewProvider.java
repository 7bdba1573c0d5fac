/*
 * Renders help-type messages sent by the local user as an image with a progress bar, using the
 * CommonViewProvider holder lifecycle. onSetViewHolder inflates the help layout once into the
 * holder's content container and caches its views, and onUpdateView refills those cached views for
 * each message.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;

public class HelpRightViewProvider extends CommonViewProvider{

	public HelpRightViewProvider(IMMessageViewProvider.OnViewClickListener onViewClickListener) {
		super(onViewClickListener);
	}

	@Override
	public boolean acceptHandle(XMessage xm) {
		// Both conditions must hold: the type is TYPE_HELP and the message is from self, so
		// incoming help messages return false.
		return xm.getType()==DXTIMMessage.TYPE_HELP&&xm.isFromSelf();
	}

	@Override
	protected CommonViewHolder onCreateViewHolder() {
		return new HelpViewHolder();
	}
	
	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder holder,
			XMessage xm) {
		super.onSetViewHolder(convertView, holder, xm);
		
		HelpViewHolder cvh=(HelpViewHolder)holder;
			View v=LayoutInflater.from(convertView.getContext()).inflate(R.layout.message_content_help, null);
			cvh.image=(ImageView)v.findViewById(R.id.image);
			cvh.process=(ProgressBar)v.findViewById(R.id.process);
			
		cvh.mContentView.addView(v);
	}
	
	@Override
	protected void onUpdateView(CommonViewHolder holder, XMessage xm) {
		HelpViewHolder cvh=(HelpViewHolder)holder;
		String url = xm.getPhotoFilePath();
		DXTApplication.setBitmapEx(
                cvh.image,
                url,
                R.drawable.default_pic_126);
		// Hides the bar first because holders are reused, so a row that last showed an uploading
		// photo would otherwise keep its spinner; it reappears only while isPhotoUploading is
		// true.
		cvh.process.setVisibility(View.GONE);
		if (xm.isPhotoUploading()) {
			cvh.process.setVisibility(View.VISIBLE);
		}
	}
	
	protected static class HelpViewHolder extends CommonViewProvider.CommonViewHolder{
		public ImageView image;
		public ProgressBar process;
	}
}
