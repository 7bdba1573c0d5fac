/*
 * Supplies Android list rows built from a list of ExamInfoItem entries. Each row inflates
 * act_list_item once and keeps its child views in an ActViewHolder stored as the row's tag, so
 * recycled rows skip the view lookups. The type given at construction picks the secondary text: 1
 * shows the source and added date, 0 shows the end date and a participant count. Rows alternate
 * between white and transparent backgrounds. getItem and getItemId return null and 0, but each
 * row's item can be read back from its title view's tag.
 */
package com.dallanix.three.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.ExamInfoItem;

import java.util.List;

public class ActZoneAdapter extends BaseAdapter {
	
	public static int MAEKER = 0x01;

	private Context context;

	private List<ExamInfoItem> actList;

	/**
	 * Only 1 and 0 bind the source and count fields in getView; any other value leaves them as
	 * inflated or recycled.
	 */
	private int type;

	private View mTopView;
	
	public ActZoneAdapter(Context context, List<ExamInfoItem> actList,
			int type) {
		super();
		this.type = type;
		this.context = context;
		this.actList = actList;
	}

	public int getCount() {
		// The list must be non-null when the list view asks for its size, and its size sets the
		// row count.
		return actList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ActViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the root's layout_* attributes in the item layout
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.act_list_item, null);
			holder = new ActViewHolder();
			holder.actImage = (ImageView) convertView
					.findViewById(R.id.img_act_pic);
			holder.actIsNew = (ImageView) convertView
					.findViewById(R.id.img_act_is_new);
			holder.actTitle = (TextView) convertView
					.findViewById(R.id.tv_act_title);
			holder.actSrc = (TextView) convertView
					.findViewById(R.id.tv_act_end_time);
			holder.cnts = (TextView) convertView
					.findViewById(R.id.tv_act_count);
			convertView.setTag(holder);
		} else {
			holder = (ActViewHolder) convertView.getTag();
		}
		holder.actTitle.setText(actList.get(position).getTit());
		DXTApplication.setBitmapEx(holder.actImage, actList.get(position)
				.getImageUrl(), R.drawable.login_regsiter_head_norm);
		// Even positions get opaque white (alpha FF) and odd positions get alpha 00, so the parent
		// shows through; position 3, for example, is transparent.
		if (position % 2 == 0)
			convertView.setBackgroundColor(0xFFFFFFFF);
		else {
			convertView.setBackgroundColor(0x00FFFFFF);
		}

		// Any non-null value shows the new marker, even an empty string. Both branches set
		// visibility because recycled rows keep the state of the row they last showed.
		if (actList.get(position).getIsNew() != null) {
			holder.actIsNew.setVisibility(View.VISIBLE);
		} else {
			holder.actIsNew.setVisibility(View.GONE);
		}

		// Stores the whole item on the title view so it can be recovered from the row later.
		holder.actTitle.setTag(actList.get(position));
		if (type == 1) {
			holder.actSrc.setText(actList.get(position).getSrc());
			holder.cnts.setText(actList.get(position).getAddDate());
		} else if (type == 0) {
			holder.actSrc.setText("截止:" + actList.get(position).getEndDate());
			// For example, a count of "12" shows "参加:12人", a count of "0" hides the field, and a
			// null or empty count clears and hides it.
			if(!TextUtils.isEmpty(actList.get(position).getCnts())){
				holder.cnts.setText("参加:"+actList.get(position).getCnts()+"人");
				if("0".equals(actList.get(position).getCnts())){
					holder.cnts.setVisibility(View.GONE);
				} else {
					// recycled rows may have been hidden before
					holder.cnts.setVisibility(View.VISIBLE);
				}
			} else {
				holder.cnts.setText("");
				holder.cnts.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class ActViewHolder {
		public TextView actSrc;
		public ImageView actIsNew;
		public ImageView actImage;
		public TextView actTitle;
		public TextView cnts;
	}

}
