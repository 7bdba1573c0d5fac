/*
 * Lists circle notifications. Each row shows an avatar, a display name, either the mood picture or
 * its text, one indicator chosen by the item's type, and a time. Each ViewHolder registers the
 * adapter as the avatar's click listener once, when the row is inflated. setValue then tags the
 * avatar with the bound CircleMessage on every bind, so onClick can pass that item on to the
 * OnChildViewClickListener given to the constructor.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.CircleMessage;
import com.garbenor.im.ExpressionCoding;
import com.garbenor.im.IMContact;

import java.util.HashMap;

public class CircleMessagesAdapter extends SetBaseAdapter<CircleMessage> implements View.OnClickListener{
	
	protected Context 		mContext;
	/**
	 * This may be null; avatar clicks are then ignored.
	 */
	private OnChildViewClickListener mOnChildViewClickListener;
	
	public CircleMessagesAdapter(Context context,OnChildViewClickListener l){
		mContext = context;
		mOnChildViewClickListener = l;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_circlemessages, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CircleMessage ci = (CircleMessage)getItem(position);
		setValue(viewHolder, ci);
		return convertView;
	}

	public void setValue(ViewHolder viewHolder,CircleMessage item){
		XApplication.setBitmapEx(viewHolder.mImageViewAvatar, item.getPic(), R.drawable.friend_head_norm);
		// The tag holds the current item rather than a position and is replaced on each bind
		// because rows are recycled.
		viewHolder.mImageViewAvatar.setTag(item);
		// A non-empty mood picture hides the text content; otherwise the content is shown through
		// ExpressionCoding.spanMessage and the picture is hidden.
		if (!TextUtils.isEmpty(item.getMood_pic())) {
			viewHolder.mImageViewPic.setVisibility(View.VISIBLE);
			viewHolder.mTextViewContent.setVisibility(View.GONE);
			XApplication.setBitmapEx(viewHolder.mImageViewPic, item.getMood_pic(), R.drawable.default_pic_126);
		}else {
			viewHolder.mImageViewPic.setVisibility(View.GONE);
			viewHolder.mTextViewContent.setVisibility(View.VISIBLE);
			viewHolder.mTextViewContent.setText(ExpressionCoding.spanMessage(mContext, item.getContent(),0.6f, 0));
		}
		
		// A name from the local contacts map, keyed by user id, takes precedence over the item's
		// own name. The item's name is used when the map is null or empty or has no entry for that
		// id.
		HashMap<String, IMContact> map = DXTUtils.getContacts();
		if (null != map && map.size() >0 && null != map.get(item.getUser_id())) {
			viewHolder.mTextViewName.setText(map.get(item.getUser_id()).getName());
		}else {
			viewHolder.mTextViewName.setText(item.getName());
		}
		// Type "1" shows the info text, "2" the praise image and "3" the remind text. Any other
		// value leaves those three views as an earlier bind of the recycled row left them. getType
		// must not return null.
		if (item.getType().equals("1")) {
			viewHolder.mTextViewInfo.setVisibility(View.VISIBLE);
			viewHolder.mImageViewPraise.setVisibility(View.GONE);
			viewHolder.mTextViewRemind.setVisibility(View.GONE);
			viewHolder.mTextViewInfo.setText(ExpressionCoding.spanMessage(mContext, item.getInfo(), 0.6f, 0));
		}else if (item.getType().equals("2")) {
			viewHolder.mTextViewInfo.setVisibility(View.GONE);
			viewHolder.mImageViewPraise.setVisibility(View.VISIBLE);
			viewHolder.mTextViewRemind.setVisibility(View.GONE);
		}else if (item.getType().equals("3")) {
			viewHolder.mTextViewInfo.setVisibility(View.GONE);
			viewHolder.mImageViewPraise.setVisibility(View.GONE);
			viewHolder.mTextViewRemind.setVisibility(View.VISIBLE);
		}
		// DXTUtils.getCircleMoodTimeShow turns the item's time into the displayed string.
		viewHolder.mTextViewTime.setText(DXTUtils.getCircleMoodTimeShow(item.getTime()));
	}

	@Override
	public void onClick(View v) {
		if(mOnChildViewClickListener != null){
			// The listener receives this adapter, the clicked view's tag, which is the
			// CircleMessage for the avatar, the view id and the view, so one listener can tell
			// adapters and views apart.
			mOnChildViewClickListener.onChildViewClicked(this, v.getTag(), v.getId(), v);
		}
		
	}
	
	public class ViewHolder {
		
		protected ImageView mImageViewAvatar;
		protected TextView	mTextViewName;
		protected ImageView mImageViewPraise;
		protected TextView mTextViewInfo;
		protected TextView mTextViewRemind;
		protected TextView mTextViewTime;
		protected ImageView mImageViewPic;
		protected TextView mTextViewContent;
		public ViewHolder(View view) {
			mImageViewAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
			mTextViewName = (TextView) view.findViewById(R.id.tvName);
			mImageViewPraise = (ImageView) view.findViewById(R.id.ivPraise);
			mTextViewInfo = (TextView) view.findViewById(R.id.tvInfo);
			mTextViewRemind = (TextView) view.findViewById(R.id.tvRemind);
			mTextViewTime = (TextView) view.findViewById(R.id.tvTime);
			mImageViewPic = (ImageView) view.findViewById(R.id.ivPic);
			mTextViewContent = (TextView) view.findViewById(R.id.tvContent);
			// Only the avatar is registered for clicks; other views in the row do not reach
			// onClick.
			mImageViewAvatar.setOnClickListener(CircleMessagesAdapter.this);
		}
	}
	
	
	public interface OnChildViewClickListener{
		void onChildViewClicked(BaseAdapter a,Object obj,int id,View v);
	}
	
}
