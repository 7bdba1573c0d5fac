/*
 * Binds a two-level training list in which each group header comes from mGroups and its expanded
 * content is one two-column MyGridView filled from the matching list in mChildren. mGroups and
 * mChildren are parallel: the list at index i of mChildren holds the children of group i.
 * getChildView reuses a recycled grid by reading the child adapter stored as its tag, then loads
 * the group's children into it. The type chosen in the constructor decides whether grid cells use
 * PalmTrainingChildAdapter or PalmTrainingChildAdapter2, and so what a tap on a cell opens.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;
import com.garbenor.dianxuntong.modle.PalmTrainingTitleInfo;
import com.garbenor.dianxuntong.view.MyGridView;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.RoundAngleImageView;

import java.util.ArrayList;

public class PalmTrainingAdapter extends BaseExpandableListAdapter {
	
	private ArrayList<PalmTrainingTitleInfo> mGroups;
	
	/**
	 * Needs an entry for every group index, because getChildrenCount and getChildView call
	 * get(groupPosition) on it.
	 */
	private ArrayList<ArrayList<PalmTrainingChildInfo>> mChildren;

	private Context mContext;
	
	// 1: children use PalmTrainingChildAdapter2
	private int type;
	/**
	 * type keeps its default of 0 here, so children use PalmTrainingChildAdapter.
	 */
	public PalmTrainingAdapter(Context context,ArrayList<PalmTrainingTitleInfo> groups, ArrayList<ArrayList<PalmTrainingChildInfo>> children) {
		mGroups = groups;
		mChildren = children;
		mContext = context;
	}
	public PalmTrainingAdapter(Context context,ArrayList<PalmTrainingTitleInfo> groups, ArrayList<ArrayList<PalmTrainingChildInfo>> children ,int type) {
		mGroups = groups;
		mChildren = children;
		mContext = context;
		this.type = type;
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only child position 0 ever exists, because getChildrenCount returns 0 or 1, so every
		// shown child gets id 0.
		return childPosition;
	}

	@Override
	public int getGroupCount() {
		return mGroups  == null ? 0 : mGroups.size();
	}

	// Each non-empty group shows its children in a single grid row
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null mChildren gives 0 for every group, so no group shows a grid.
		return (mChildren == null || mChildren.get(groupPosition).size() == 0) ? 0 : 1;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// A new header is inflated once and its views are cached in a GroupViewHolder tag, so a
		// recycled header only needs rebinding.
		if(convertView == null){
			groupViewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_palmtrainingtitle, null);
			groupViewHolder.groupWhole = (RelativeLayout)convertView.findViewById(R.id.group_whole);
			groupViewHolder.groupImg = (RoundAngleImageView)convertView.findViewById(R.id.group_img);
			groupViewHolder.freeImg = (ImageView) convertView.findViewById(R.id.img_free);
			groupViewHolder.groupName = (TextView)convertView.findViewById(R.id.group_name);
			groupViewHolder.groupChildrenNum = (TextView)convertView.findViewById(R.id.group_children_num);
			
			convertView.setTag(groupViewHolder);
		}else{
			groupViewHolder = (GroupViewHolder)convertView.getTag();
		}
		
		final PalmTrainingTitleInfo info = mGroups.get(groupPosition);
		if(info.isFree()){
			groupViewHolder.freeImg.setVisibility(View.VISIBLE);
		}else{
			groupViewHolder.freeImg.setVisibility(View.GONE);
		}
		// Without an icon, the group named 考试中心 gets a fixed drawable. Other icon-less groups
		// get the default avatar.
		if(info.getIcon() != null) {
		    DXTApplication.setBitmapEx(groupViewHolder.groupImg, info.getIcon(), R.drawable.avatar_user);
		}else if(info.getCname().equals("考试中心")){
			DXTApplication.setBitmapEx(groupViewHolder.groupImg, info.getIcon(), R.drawable.icon_study_test);
		}else{
			DXTApplication.setBitmapEx(groupViewHolder.groupImg, info.getIcon(), R.drawable.avatar_user);
		}
		
		groupViewHolder.groupName.setText(info.getCname());
		// A non-empty description wins over the count. Otherwise subject_num is formatted with the
		// size of the group's own getSubitems, not of mChildren; for example, 3 subitems give
		// subject_num filled with 3.
		if (TextUtils.isEmpty(info.getDesrc())) {
			groupViewHolder.groupChildrenNum.setText(DXTApplication.getApplication().getString(R.string.subject_num,((PalmTrainingTitleInfo) getGroup(groupPosition)).getSubitems().size()));
		} else {
			groupViewHolder.groupChildrenNum.setText(info.getDesrc());
		}
		// For the group named 考试练习系统 the subtitle is set again, using subject_num2 in place of
		// subject_num when there is no description.
		if ("考试练习系统".equals(info.getCname())) {
			if (TextUtils.isEmpty(info.getDesrc())) {
				groupViewHolder.groupChildrenNum.setText(DXTApplication.getApplication().getString(R.string.subject_num2,((PalmTrainingTitleInfo) getGroup(groupPosition)).getSubitems().size()));
			} else {
				groupViewHolder.groupChildrenNum.setText(info.getDesrc());
			}
		}
		// Visibility is set in both branches so that a recycled header does not keep the previous
		// group's hidden state.
		if("考试中心".equals(info.getCname())){
			groupViewHolder.groupChildrenNum.setVisibility(View.GONE);
		}else{
			groupViewHolder.groupChildrenNum.setVisibility(View.VISIBLE);
		}
		// The down background shows when the group is collapsed or has no grid, and the up
		// background only when it is expanded with children.
		if(getChildrenCount(groupPosition) == 0 || !isExpanded){
			groupViewHolder.groupWhole.setBackgroundResource(R.drawable.gen_content_btn_down);
		}else{
			groupViewHolder.groupWhole.setBackgroundResource(R.drawable.gen_content_btn_up);
		}
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View v, ViewGroup parent) {
		// Both branches build the same grid and differ only in the child adapter class, which
		// decides what a tap on a cell opens.
		if(type == 1) {
			PalmTrainingChildAdapter2 adapter;
			if(v == null) {
				// The child adapter is stored as the grid's tag so that a recycled grid keeps its
				// adapter, and the cast below matches because type is fixed for the whole adapter.
				MyGridView mv = new MyGridView(mContext);
				mv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drug_sort_bg));
				mv.setNumColumns(2);
				mv.setSelector(mContext.getResources().getDrawable(R.drawable.selector_child_item_bg));
				adapter = new PalmTrainingChildAdapter2(mContext);
				v = mv;
				v.setTag(adapter);
			} else {
				adapter = (PalmTrainingChildAdapter2) v.getTag();
			}
			// replaceAll loads this group's children into the adapter. setAdapter is called again
			// so that the reused grid rebinds to the new data.
			adapter.replaceAll(mChildren.get(groupPosition));
			MyGridView mv = (MyGridView) v;
			mv.setPadding(0, SystemUtils.dipToPixel(mContext, 5), 0, 0);

			mv.setAdapter(adapter);
		}else {
			PalmTrainingChildAdapter adapter;
			if(v == null) {
				MyGridView mv = new MyGridView(mContext);
				mv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drug_sort_bg));
				mv.setNumColumns(2);
				mv.setSelector(mContext.getResources().getDrawable(R.drawable.selector_child_item_bg));
				adapter = new PalmTrainingChildAdapter(mContext);
				v = mv;
				v.setTag(adapter);
			} else {
				adapter = (PalmTrainingChildAdapter) v.getTag();
			}
			adapter.replaceAll(mChildren.get(groupPosition));
			MyGridView mv = (MyGridView) v;
			mv.setPadding(0, SystemUtils.dipToPixel(mContext, 5), 0, 0);

			mv.setAdapter(adapter);
		}
		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are derived from positions, so they describe the same item as long as the lists keep
		// their order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	private class GroupViewHolder{
		RelativeLayout groupWhole;
		RoundAngleImageView groupImg;
		TextView groupName;
		TextView groupChildrenNum;
		ImageView freeImg ;
	}

}
