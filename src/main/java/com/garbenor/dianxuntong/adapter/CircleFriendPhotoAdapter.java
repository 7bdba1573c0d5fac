/*
 * Shows a grid of a circle friend's photo thumbnails, loading each thumb URL through
 * XApplication.setBitmapEx with default_pic_126 as placeholder.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.CircleFriend;

public class CircleFriendPhotoAdapter extends SetBaseAdapter<CircleFriend.Photo>{

	Context context;
	
	public CircleFriendPhotoAdapter(Context c){
		this.context=c;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_circlephoto, null);
		}
		// No holder is stored, so the image view is looked up again on every bind.
		ImageView img=(ImageView) convertView.findViewById(R.id.img);
		CircleFriend.Photo info=(CircleFriend.Photo) getItem(position);
		XApplication.setBitmapEx(img,info.getThumb_pic(),R.drawable.default_pic_126);
		return convertView;
	}
}
