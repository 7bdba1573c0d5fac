/*
 * Shows a three-level list on an ExpandableListView, which has only two levels, by flattening each
 * top group's children into one run of positions. Each middle-level title takes one position,
 * followed by one position per row when that title is open. The set mOpen holds the open titles,
 * and locate turns a flat child position back into a (middle index, row index) pair. A tap on a
 * title flips its entry in mOpen and calls notifyDataSetChanged, so the list asks getChildrenCount
 * and locate again with the new layout.
 */
package com.dallanix.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallanix.oa.util.ChildEntity;
import com.dallanix.oa.util.ChildNandM;
import com.dallanix.oa.util.ParentEntity;
import com.garbenor.dianxuntong.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A three-level list on one ExpandableListView: the groups are the ParentEntity rows; an open
 * group lists its ChildEntity titles, and a tapped title opens or closes its ChildNandM rows
 * beneath it. A tap on a ChildNandM row reports its three positions.
 */
public class ParentAdapter extends BaseExpandableListAdapter {

	public interface OnChildTreeViewClickListener {
		void onClickPosition(int parentPosition, int groupPosition, int childPosition);
	}

	private static final int TYPE_GROUP = 0;
	private static final int TYPE_ROW = 1;

	private final LayoutInflater mInflater;
	private final ArrayList<ParentEntity> mParents;
	/** The middle-level groups whose rows are shown. */
	private final Set<ChildEntity> mOpen = new HashSet<ChildEntity>();
	private OnChildTreeViewClickListener mListener;

	public ParentAdapter(Context context, ArrayList<ParentEntity> parents) {
		mInflater = LayoutInflater.from(context);
		mParents = parents;
	}

	public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener listener) {
		mListener = listener;
	}

	/** {middle-level index, row index or -1 for the middle-level title} of a child position. */
	private int[] locate(int parentPosition, int childPosition) {
		ArrayList<ChildEntity> childs = mParents.get(parentPosition).getChilds();
		// Worked example: with titles A (open, 2 rows) and B (closed), position 0 gives {0,-1}, 1
		// gives {0,0} and 2 gives {0,1}. Position 3 gives {1,-1}, because c becomes 2 after A's
		// title, passes A's two rows, and reaches 0 at B.
		int c = childPosition;
		for (int j = 0; j < childs.size(); j++) {
			if (c == 0) {
				return new int[] { j, -1 };
			}
			c--;
			int rows = rowCount(childs.get(j));
			if (c < rows) {
				return new int[] { j, c };
			}
			c -= rows;
		}
		// Reached only for a position at or past getChildrenCount for this group.
		throw new IndexOutOfBoundsException("child " + childPosition);
	}

	private int rowCount(ChildEntity child) {
		// A title counts rows only while it is open, and an open title with a null row list counts
		// zero.
		return mOpen.contains(child) && child.getChildNandM() != null ? child.getChildNandM().size() : 0;
	}

	@Override
	public int getGroupCount() {
		return mParents.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<ChildEntity> childs = mParents.get(groupPosition).getChilds();
		// This must walk the titles the same way locate does, one per title plus the open rows, or
		// the list would ask for positions that locate rejects.
		int count = childs.size();
		for (ChildEntity child : childs) {
			count += rowCount(child);
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParents.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		int[] at = locate(groupPosition, childPosition);
		ChildEntity child = mParents.get(groupPosition).getChilds().get(at[0]);
		return at[1] < 0 ? child : child.getChildNandM().get(at[1]);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The flat position changes whenever a title above opens or closes, which is why
		// hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildTypeCount() {
		// The title and row layouts differ, so there are two types, letting convertView come back
		// only in the layout of its own type. getChildType must choose the same branch as
		// getChildView.
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return locate(groupPosition, childPosition)[1] < 0 ? TYPE_GROUP : TYPE_ROW;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.parent_group_item, parent, false);
		}
		ParentEntity entity = mParents.get(groupPosition);
		TextView name = (TextView) convertView.findViewById(R.id.tv_parent_name);
		name.setText(entity.getGroupName());
		name.setTextColor(entity.getGroupColor());
		((TextView) convertView.findViewById(R.id.tv_parent_count)).setText(entity.getGroupCount());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		final int[] at = locate(groupPosition, childPosition);
		final ChildEntity child = mParents.get(groupPosition).getChilds().get(at[0]);
		if (at[1] < 0) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.child_group_item, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.tv_child_group_name);
			name.setText(child.getGroupName());
			name.setTextColor(child.getGroupColor());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove returns false when the title was closed, so it is then added, which
					// toggles it.
					if (!mOpen.remove(child)) {
						mOpen.add(child);
					}
					// Positions after this title shift, so the whole list is counted and bound
					// again.
					notifyDataSetChanged();
				}
			});
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.child_child_item, parent, false);
			}
			ChildNandM row = child.getChildNandM().get(at[1]);
			((TextView) convertView.findViewById(R.id.tv_child_name)).setText(row.getName());
			((TextView) convertView.findViewById(R.id.tv_child_money)).setText(row.getMoney());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// at and groupPosition are fixed when the row is bound; the rebind after
						// each toggle keeps them current.
						mListener.onClickPosition(groupPosition, at[0], at[1]);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
