/*
 * Backs an expandable list whose group rows show each group's name and whose child rows are
 * two-column grids. The constructor keeps the outer children list, and getChildView fills the
 * grid's adapter from it by group position on every call, so a recycled grid never keeps another
 * group's entries. Reuse depends on the adapter being stored in the grid's view tag when the grid
 * is first built.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;
import com.garbenor.dianxuntong.modle.PalmTrainingTitleInfo;
import com.garbenor.dianxuntong.view.MyGridView;

import java.util.ArrayList;

/**
 * The training list of the side menu beside a training page: as PalmTrainingAdapter, with plain
 * group titles, and each group's items in one grid whose cells switch the page
 * (PalmTrainingChildAdapterRight).
 */
public class PalmTrainingAdapterRight extends PalmTrainingAdapter {

	private final Context mContext;
	/**
	 * The same list given to the super constructor; getChildView indexes it by group position, so
	 * it needs one inner list per group.
	 */
	private final ArrayList<ArrayList<PalmTrainingChildInfo>> mChildren;

	public PalmTrainingAdapterRight(Context context, ArrayList<PalmTrainingTitleInfo> groups,
			ArrayList<ArrayList<PalmTrainingChildInfo>> children) {
		super(context, groups, children);
		mContext = context;
		mChildren = children;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_palmtrainingtitleright, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.group_name);
		// The cast relies on getGroup returning the PalmTrainingTitleInfo elements passed in as
		// groups.
		name.setText(((PalmTrainingTitleInfo) getGroup(groupPosition)).getCname());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v,
			ViewGroup parent) {
		PalmTrainingChildAdapterRight adapter;
		// A grid is built only when nothing is recycled; its adapter goes into the view tag so a
		// reused view hands the same adapter back.
		if (v == null) {
			MyGridView mv = new MyGridView(mContext);
			mv.setNumColumns(2);
			adapter = new PalmTrainingChildAdapterRight(mContext);
			mv.setTag(adapter);
			v = mv;
		} else {
			adapter = (PalmTrainingChildAdapterRight) v.getTag();
		}
		// childPosition is not used, so every child row of a group shows that group's whole list;
		// refilling on each call keeps recycled grids correct.
		adapter.replaceAll(mChildren.get(groupPosition));
		((MyGridView) v).setAdapter(adapter);
		return v;
	}
}
