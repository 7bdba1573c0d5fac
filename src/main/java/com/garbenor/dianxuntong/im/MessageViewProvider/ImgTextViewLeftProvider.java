/*
 * Displays card-type (TYPE_IDCARD) messages received from others, reusing the parent's holder and
 * layout setup and parsing the ext string into a text line and an image path the same way.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;

public class ImgTextViewLeftProvider extends ImgTextViewRightProvider{

	public ImgTextViewLeftProvider(IMMessageViewProvider.OnViewClickListener onViewClickListener) {
		super(onViewClickListener);
	}

	@Override
	public boolean acceptHandle(XMessage xm) {
		// The parent's test with the self flag negated, so the two providers split card messages
		// by sender.
		return xm.getType()==DXTIMMessage.TYPE_IDCARD&&!xm.isFromSelf();
	}
	
	@Override
	protected void onUpdateView(CommonViewHolder holder, XMessage xm) {
		CardViewHolder cvh=(CardViewHolder)holder;
		String[] infos = xm.getExtString().split("  split  ");
		String primg="";
		if(infos.length==3)
			primg=infos[2];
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
		// Needs at least two fields in the ext string, otherwise infos[1] throws
		// ArrayIndexOutOfBoundsException.
		cvh.text.setText(infos[1]);
	}
	
}
