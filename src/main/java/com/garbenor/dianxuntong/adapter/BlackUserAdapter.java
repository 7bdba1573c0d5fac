/*
 * Shows an avatar, name and signature for each BlackUserItem. Inflated rows are reused through the
 * Userr holder kept in the view tag.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.BlackUserItem;
import com.garbenor.view.RoundAngleImageView;

public class BlackUserAdapter extends SetBaseAdapter<BlackUserItem>{
	
	private Context context ;

	public BlackUserAdapter(Context context){
		super();
		this.context = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Userr userr = null;
		if (null == convertView) {
			userr = new Userr();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_blackuseritemlayout, null);
			userr.imageview = (RoundAngleImageView) convertView.findViewById(R.id.headpic_id);
			userr.nametext = (TextView) convertView.findViewById(R.id.nameid);
			userr.signtext = (TextView) convertView.findViewById(R.id.signid);
			convertView.setTag(userr);
		}else {
			userr = (Userr) convertView.getTag();
		}
		
		BlackUserItem blackUserItem = (BlackUserItem) getItem(position); 
		if (blackUserItem.getPic_url() !=null && !blackUserItem.getPic_url().equals("")) {
			DXTApplication.setBitmapEx(userr.imageview, blackUserItem.getPic_url(), R.drawable.login_regsiter_head_norm);
		}else {
			// An empty URL still goes through setBitmapEx, with null and the same default image.
			DXTApplication.setBitmapEx(userr.imageview, null, R.drawable.login_regsiter_head_norm);
		}
		if (!TextUtils.isEmpty(blackUserItem.getName())) {
			userr.nametext.setText(blackUserItem.getName());
		}else {
			// Clearing the name explicitly keeps a recycled row from showing the previous user's
			// name.
			userr.nametext.setText("");
		}
		// The literal string "null" counts as empty too, so a signature stored as "null" is shown
		// blank.
		if (TextUtils.isEmpty(blackUserItem.getSign())|| blackUserItem.getSign().equals("null")) {
			userr.signtext.setText("");
		}else {
			userr.signtext.setText(blackUserItem.getSign());
		}
		return convertView;
	}
	class Userr {
		RoundAngleImageView imageview ;
		TextView signtext ;
		TextView nametext ;
		String user_id;
	}
}
