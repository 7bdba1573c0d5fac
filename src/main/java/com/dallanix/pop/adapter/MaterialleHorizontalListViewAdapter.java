package com.dallanix.pop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.MatterTypes;

import java.util.ArrayList;

/**
 * The row of material categories in the poster editor: each item shows the category's icon (when
 * it has one) and title; the selected item is drawn selected.
 */
public class MaterialleHorizontalListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MatterTypes> mList;
	private int selectIndex = -1;

	public MaterialleHorizontalListViewAdapter(Context context, ArrayList<MatterTypes> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static private class ViewHolder {
		private ImageView mIcon;
		private TextView mTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.material_horizontal_list_item, parent, false);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.img_material_type);
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_material_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setSelected(position == selectIndex);
		MatterTypes item = mList.get(position);
		holder.mTitle.setText(item.getTitle());
		// The local entries (text, album) have no icon.
		if (TextUtils.isEmpty(item.getIcon())) {
			holder.mIcon.setVisibility(View.GONE);
		} else {
			holder.mIcon.setVisibility(View.VISIBLE);
			XApplication.setBitmapEx(holder.mIcon, item.getIcon(), R.drawable.default_pic_126);
		}
		return convertView;
	}

	/** Selects the item at position i (-1 for none). */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}
}
