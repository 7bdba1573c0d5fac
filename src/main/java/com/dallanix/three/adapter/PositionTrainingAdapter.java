/*
 * Lists the names of PalmTrainingChildInfo entries, one row each. Each row inflates
 * training_list_item once and keeps its title view in a holder stored as the row's tag. Rows
 * alternate between white and transparent backgrounds, and each row's item is stored in its title
 * view's tag. getItem returns the list element, while getItemId returns 0 for every row.
 */
package com.dallanix.three.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;

import java.util.ArrayList;

public class PositionTrainingAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<PalmTrainingChildInfo> infoList;

	public PositionTrainingAdapter(Context context,
			ArrayList<PalmTrainingChildInfo> infoList) {
		super();
		this.context = context;
		this.infoList = infoList;
	}

	public int getCount() {
		// A null list throws here; the list's size sets the row count.
		return infoList.size();
	}

	public PalmTrainingChildInfo getItem(int position) {
		return infoList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TrainingViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.training_list_item, null);
			holder = new TrainingViewHolder();
			holder.trainingTitle = (TextView) convertView
					.findViewById(R.id.tv_list_item);
			convertView.setTag(holder);
		} else {
			holder = (TrainingViewHolder) convertView.getTag();
		}
		holder.trainingTitle.setText(infoList.get(position).getName());
		// Position 0 gets opaque white and position 1 gets alpha 0, so the parent shows through on
		// odd rows.
		if (position % 2 == 0)
			convertView.setBackgroundColor(0xFFFFFFFF);
		else {
			convertView.setBackgroundColor(0x00FFFFFF);
		}
		// Keeps the bound item on the title view so it can be read back from the row.
		holder.trainingTitle.setTag(infoList.get(position));

		return convertView;
	}

	public class TrainingViewHolder {
		public TextView trainingTitle;
	}

}
