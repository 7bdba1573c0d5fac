/*
 * Supplies drawer menu rows from four parallel lists read at the same position: icon resource ids,
 * labels, unread counts and dot flags. Each row shows a numeric badge when its count is above
 * zero. Otherwise it shows a plain dot when its flag is above zero, and neither when both are
 * zero. The seventh row (position 6) uses a smaller label size.
 */
package com.dallanix.three.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;

import java.util.List;

public class DrawerListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> drawables;
     private List<Integer> intNnumPoints;
     private List<Integer> points;
	private List<String> names;
	/**
	 * Shared field rather than a local. getView reassigns it before every use, so it only ever
	 * refers to the row being bound.
	 */
	private ViewHolder viewHolder;

	/*
	 * 含有大小红点的构造函数
	 */
	public DrawerListViewAdapter(Context context, List<Integer> drawables,
                                 List<String> names, List<Integer> intNnumPoints, List<Integer> points) {
		this.context = context;
		this.drawables = drawables;
		this.names = names;
          this.intNnumPoints = intNnumPoints;
          this.points = points;
	}

	@Override
	public int getCount() {
		// The row count comes from drawables, so names, intNnumPoints and points need at least as
		// many entries, or get() throws IndexOutOfBoundsException.
		return drawables.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dxt_drawer_layout_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.img_dxt_drawer_item);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.tv_dxt_drawer_item);
			viewHolder.points = (ImageView) convertView
					.findViewById(R.id.img_dxt_drawer_chat_tip);
               viewHolder.numPoints = (TextView) convertView.findViewById(R.id.tv_dxt_drawer_chat_unreadnum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The count wins over the dot. With count 3 and flag 1, the badge shows "3" and the dot is
		// hidden. With count 0 and flag 1, only the dot shows. Every branch sets both views so a
		// recycled row drops its old badge.
		if(intNnumPoints.get(position)>0){
               viewHolder.numPoints.setVisibility(View.VISIBLE);
               viewHolder.points.setVisibility(View.GONE);
               viewHolder.numPoints.setText(""+String.valueOf(intNnumPoints.get(position)));
          }else if(points.get(position)>0){
               viewHolder.numPoints.setVisibility(View.GONE);
               viewHolder.points.setVisibility(View.VISIBLE);
          }else{
               viewHolder.numPoints.setVisibility(View.GONE);
               viewHolder.points.setVisibility(View.GONE);
          }
		// Sizes are in sp. The else branch restores 14 because a recycled view may previously have
		// been position 6.
		if(position==6){
			viewHolder.tv.setTextSize(12);
		}else {
			viewHolder.tv.setTextSize(14);
		}
		viewHolder.img.setImageResource(drawables.get(position));
		viewHolder.tv.setText(names.get(position));
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tv;
		ImageView points;
          TextView numPoints;
	}

}
