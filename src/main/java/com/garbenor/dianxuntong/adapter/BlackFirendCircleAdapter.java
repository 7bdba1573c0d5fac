/*
 * Fills rows from FriendsRoleListUser items, where the user ids "add" and "delete" mark action
 * tiles rather than people. Each inflated row keeps an inneruser holder in its tag with its
 * picture, head marker and text views. Every bind sets all three of them, so recycled rows do not
 * keep old content.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.FriendsRoleListUser;
import com.garbenor.view.RoundAngleImageView;

public class BlackFirendCircleAdapter extends SetBaseAdapter<FriendsRoleListUser>{
	
	private Context context;
	/**
	 * These fields are overwritten on each inflation and only point at the newest row; binding
	 * always goes through the row's holder.
	 */
	private RoundAngleImageView item_picture ;
	private ImageView item_picture_lefthead ;
	private TextView item_text ;
	
	public BlackFirendCircleAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inneruser userr = null;
		if (null == convertView) {
			userr = new inneruser();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_blackfriendscircleitem, null);
			item_picture = (RoundAngleImageView) convertView.findViewById(R.id.item_pictureid);
			item_picture_lefthead = (ImageView) convertView.findViewById(R.id.item_picture_leftheadid);
			item_text = (TextView) convertView.findViewById(R.id.item_textid);
			userr.pic = item_picture;
			userr.head_pic = item_picture_lefthead;
			userr.text = item_text;
			convertView.setTag(userr);
		}else {
			userr = (inneruser) convertView.getTag();
		}
		
		FriendsRoleListUser model = (FriendsRoleListUser) getItem(position); 
		
		// GONE takes the marker out of the layout instead of only hiding it.
		if (model.isShow()) {
			userr.head_pic.setVisibility(View.VISIBLE);
		}else {
			userr.head_pic.setVisibility(View.GONE);
		}

		// The sentinel ids are checked before the picture URL, so an action tile never loads a
		// remote image; getUser_id must not return null here.
		if (model.getUser_id().equals("add")) {
			userr.pic.setImageDrawable(userr.pic.getResources().getDrawable(R.drawable.selector_talkhead_subtract_add));
		}else if (model.getUser_id().equals("delete")) {
			userr.pic.setImageDrawable(userr.pic.getResources().getDrawable(R.drawable.selector_talkhead_subtract_delete));
		}else if(model.getPic_url()!=null&&!model.getPic_url().equals("")){
			DXTApplication.setBitmapEx(userr.pic,model.getPic_url(), R.drawable.friend_myhead_norm);
		}else {
			userr.pic.setImageResource(R.drawable.login_regsiter_head_norm);
		}
		// Empty text is set explicitly so a recycled row does not keep an earlier label;
		// getPic_text must not return null.
		if (null == model || model.getPic_text().equals("")) {
			userr.text.setText("");
		}else {
			userr.text.setText(model.getPic_text());
		}
		
		return convertView;
	}
	private class inneruser {
		RoundAngleImageView pic ;
		ImageView head_pic ;
		TextView text ;
	
	}
}
