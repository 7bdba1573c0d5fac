/*
 * Displays card-type messages sent by the local user as a rounded image beside a line of text.
 * onSetViewHolder inflates the image-text layout into the holder's content container once, and
 * onUpdateView decodes the message's ext string into those two views each time the row is bound.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;
import com.garbenor.view.RoundAngleImageView;

public class ImgTextViewRightProvider extends CommonViewProvider{

	public ImgTextViewRightProvider(IMMessageViewProvider.OnViewClickListener onViewClickListener) {
		super(onViewClickListener);
	}

	@Override
	public boolean acceptHandle(XMessage xm) {
		return xm.getType()==DXTIMMessage.TYPE_IDCARD&&xm.isFromSelf();
	}

	@Override
	protected CommonViewHolder onCreateViewHolder() {
		return new CardViewHolder();
	}
	
	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder holder,
			XMessage xm) {
		super.onSetViewHolder(convertView, holder, xm);
		
		CardViewHolder cvh=(CardViewHolder)holder;
		View v=LayoutInflater.from(convertView.getContext()).inflate(R.layout.message_content_imgtext, null);
		cvh.image=(RoundAngleImageView)v.findViewById(R.id.ivPic);
		cvh.text=(TextView)v.findViewById(R.id.tvContent);
		cvh.mContentView.addView(v);
	}
	
	@Override
	protected void onUpdateView(CommonViewHolder holder, XMessage xm) {
		CardViewHolder cvh=(CardViewHolder)holder;
		// Fields are joined by the literal "  split  "; for "id  split  Ann  split  pic.jpg" infos
		// is [id, Ann, pic.jpg], so index 1 is the text and index 2 the image path.
		String[] infos = xm.getExtString().split("  split  ");
		String primg="";
		// Only a three-field split supplies an image; otherwise primg stays empty, and since split
		// drops trailing empty fields an empty third field also ends up here.
		if(infos.length==3)
			primg=infos[2];
		// _null and _null_pub are sentinels: the path is blanked and only the drawable differs,
		// talk_head_public for the second.
		if(primg.equals("_null")){
			primg="";
			DXTApplication.setBitmapEx(
					cvh.image,
					primg,
					R.drawable.login_regsiter_head_norm);
		}else if(primg.equals("_null_pub")){
			primg="";
			DXTApplication.setBitmapEx(
					cvh.image,
					primg,
					R.drawable.talk_head_public);
		}else{
			DXTApplication.setBitmapEx(
					cvh.image,
					primg,
					R.drawable.login_regsiter_head_norm);
		}
		cvh.text.setText(infos[1]);
	}
	
	protected static class CardViewHolder extends CommonViewProvider.CommonViewHolder{
		public RoundAngleImageView image;
		public TextView text;
	}
}
