/*
 * Renders TYPE_NEW messages as a card with title, picture, body and a source line. onSetViewHolder
 * inflates the card layout once into the holder's content container and caches its four views;
 * onUpdateView reads the Notice carried by the message and copies its fields into them.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;

public class NewRightProvider extends CommonViewProvider{

	public NewRightProvider(IMMessageViewProvider.OnViewClickListener onViewClickListener) {
		super(onViewClickListener);
	}

	@Override
	public boolean acceptHandle(XMessage xm) {
		// No isFromSelf check, so this provider accepts TYPE_NEW messages from either sender.
		return xm.getType()==DXTIMMessage.TYPE_NEW;
	}
	
	@Override
	protected CommonViewHolder onCreateViewHolder() {
		return new NewViewHolder();
	}
	
	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder holder,
			XMessage xm) {
		super.onSetViewHolder(convertView, holder, xm);
		Context context=convertView.getContext();
		NewViewHolder cvh=(NewViewHolder)holder;
		View v=LayoutInflater.from(context).inflate(R.layout.message_content_rightnew, null);
		cvh.title=(TextView)v.findViewById(R.id.title);
		cvh.pic=(ImageView)v.findViewById(R.id.pic);
		cvh.content=(TextView)v.findViewById(R.id.content);
		cvh.from=(TextView)v.findViewById(R.id.from);
		cvh.mContentView.addView(v);
	}
	
	@Override
	protected void onUpdateView(CommonViewHolder holder, XMessage xm) {
		NewViewHolder cvh=(NewViewHolder)holder;
		// Notice data is only reachable on DXTIMMessage, so the message must be that subclass for
		// the cast to succeed.
		DXTIMMessage msg=(DXTIMMessage)xm;
		cvh.title.setText(msg.getNotice().getTitle());
		DXTApplication.setBitmapEx(
                cvh.pic,
                msg.getNotice().getPic(),
                R.drawable.default_pic_126);
		cvh.content.setText(msg.getNotice().getContent());
		// Built from the zhuan string resource, one space, and getFrom(); concatenating the
		// CharSequence from getText turns it into plain text, so any styling in the resource is
		// dropped.
		cvh.from.setText(DXTApplication.getApplication().getText(R.string.zhuan)+" "+msg.getNotice().getFrom());
	}
	
	protected static class NewViewHolder extends CommonViewProvider.CommonViewHolder{
		public TextView title;
		public ImageView pic;
		public TextView content;
		public TextView from;
	}
}
