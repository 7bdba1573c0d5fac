/*
 * Builds grid cells for TabCircleChildInfo items, each with an image, a name and a new-message
 * marker. A remote image URL takes precedence over the model's local resource id. Cells are reused
 * through the ViewHolder kept in the view tag.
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
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.dianxuntong.view.RoundAngle8dpImageView;

public class CircleChildAdapter extends SetBaseAdapter<TabCircleChildInfo>{
	
	private Context context;
	
	/**
	 * This placeholder is shown by setBitmapEx when a remote image is requested.
	 */
	private final int IMAGERESID = R.drawable.default_pic_126;
	public CircleChildAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_circllchildgrid, null);
			holder.img=(RoundAngle8dpImageView) convertView.findViewById(R.id.img);
			holder.text=(TextView) convertView.findViewById(R.id.text);
			holder.newMsg= (ImageView) convertView.findViewById(R.id.newMsg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder is null only when a recycled view carries no ViewHolder tag; a new cell is
		// then inflated.
		if (null==holder) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_circllchildgrid, null);
			holder.img=(RoundAngle8dpImageView) convertView.findViewById(R.id.img);
			holder.text=(TextView) convertView.findViewById(R.id.text);
		}
		TabCircleChildInfo model = (TabCircleChildInfo) getItem(position);
		if (model.getImgurl()!=null&&!model.getImgurl().equals("")) {
			DXTApplication.setBitmapEx(holder.img, model.getImgurl(), IMAGERESID);
		}  else {
			// Without a URL, the image comes from the local drawable id held in the model.
			holder.img.setImageResource(model.getResId());
		}
		// INVISIBLE keeps the marker's space, so cells with and without news keep the same layout.
		holder.newMsg.setVisibility(model.isHasNews() ? View.VISIBLE : View.INVISIBLE);
		
		if (model != null) {
			holder.text.setText(model.getName());
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		// The count comes unchanged from SetBaseAdapter.
		return super.getCount();
	}
	
	private class ViewHolder {
		RoundAngle8dpImageView img ;
		TextView text ;
		ImageView newMsg;
	}
	
}
