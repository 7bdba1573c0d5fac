/*
 * Shows an expandable list where each group is a titled header. Each group has a single child row:
 * a grid of four columns that holds all of that group's items. Groups and items come from two maps
 * keyed by group position, which setData can swap. Positions are used directly as keys, so the
 * keys are read as 0 to size-1. A tap on a grid cell goes through MOnItemClickListener or onClick
 * to doClick. doClick opens a screen chosen by the item's show type or hands off to the
 * NeedDownLoadMoreChildInfo listener, then records the visit in per-user preferences and redraws
 * the list.
 */
package com.garbenor.dianxuntong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.DrugViewPagerActivity;
import com.garbenor.dianxuntong.activity.SingleDrugItemNoTitleActivity;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.dianxuntong.modle.TabCircleTitelInfo;
import com.garbenor.dianxuntong.view.MyGridView;
import com.garbenor.dianxuntong.view.RoundAngle8dpImageView;
import com.garbenor.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TabCircleAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
	/**
	 * Each grid gets its own listener holding the group index, because the grid's click reports
	 * only the cell position; both together locate the item in mapChild.
	 */
	private class MOnItemClickListener implements AdapterView.OnItemClickListener{
		private int groupPosition = 0;
		public MOnItemClickListener(int position){
			groupPosition = position;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			doClick(groupPosition, position);
		}

	}
	/**
	 * Five density-independent pixels converted to pixels once, used as the unit for the grid's
	 * padding and spacing.
	 */
	private int DIP5 ;
	private HashMap<Integer, ArrayList<TabCircleChildInfo>> mapChild;
	private HashMap<Integer, TabCircleTitelInfo>mapGroup;
	private Context context;
	public TabCircleAdapter(Context context, HashMap<Integer,TabCircleTitelInfo> mapGroup, HashMap<Integer,ArrayList<TabCircleChildInfo>> child){
		this.mapChild = child;
		this.mapGroup = mapGroup;
		this.context = context;
		DIP5 = SystemUtils.dipToPixel(context, 5);
	}

	@Override
	public int getGroupCount() {
		return mapGroup == null ? 0: mapGroup.size();
	}
	/**
	 * Replaces both maps without notifying, so notifyDataSetChanged must follow for the list to
	 * redraw.
	 */
	public void setData(HashMap<Integer,TabCircleTitelInfo> mapGroup,HashMap<Integer,ArrayList<TabCircleChildInfo>> mapChild){
		this.mapGroup = mapGroup;
		this.mapChild = mapChild;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (mapChild == null || mapChild.size() == 0) {
			return 0;
		}
		// When the group has a list, the count ends at one row per group, because the whole list
		// sits in one grid. A missing group list throws NullPointerException inside the try, which
		// leaves count at 0.
		try {
		count = mapChild.get(groupPosition).size()/childItemNum;
		count = 1;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mapGroup.get(groupPosition);
	}

	/**
	 * Returns the group's whole item list whatever childPosition is, which matches the single grid
	 * row per group.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mapChild.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TitleViewHolder tHolder = null;
		if (convertView == null) {
			tHolder = new TitleViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_circletitle, null);
			tHolder.timg = (RoundAngle8dpImageView) convertView.findViewById(R.id.titleImg);
			tHolder.tnewMsg = (ImageView) convertView.findViewById(R.id.tNewMsg);
			tHolder.ttext = (TextView) convertView.findViewById(R.id.titleText);
			tHolder.diver = convertView.findViewById(R.id.diver);
			convertView.setTag(tHolder);
		}else{
			tHolder = (TitleViewHolder) convertView.getTag();
		}
		TabCircleTitelInfo info = mapGroup.get(groupPosition);
		setImage(info.getImgUrl(), info.getResId(), tHolder.timg);
		tHolder.ttext.setText(info.getName());
		// The last group never shows a divider; the other groups follow the flag set through
		// setGroupDiver.
		if (groupPosition == getGroupCount()-1) {
			tHolder.diver.setVisibility(View.GONE);
		}else{
			tHolder.diver.setVisibility(info.isShowDiver() ? View.VISIBLE : View.GONE);
		}
		
		Log.v("TAG", "group: "+groupPosition+" - "+info.isHasNewMsg());
		// INVISIBLE rather than GONE keeps the badge's space in the layout when there is no new
		// message.
		tHolder.tnewMsg.setVisibility(info.isHasNewMsg() ? View.VISIBLE:View.INVISIBLE);
		return convertView;
	}

	private class TitleViewHolder{
		RoundAngle8dpImageView timg;
		ImageView tnewMsg;
		TextView ttext;
		View diver;
	}
	
	private final int childItemNum = 4; //小标题档中的个数
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View v, ViewGroup parent) {
		CircleChildAdapter adapter;
		// A new grid is built only when no view is recycled. Its CircleChildAdapter rides in the
		// view tag, so a recycled grid keeps its adapter and only the data is replaced.
		if (v == null) {
			MyGridView mv = new MyGridView(context);
			mv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drug_sort_bg));
			mv.setNumColumns(childItemNum);
			adapter = new CircleChildAdapter(context);
			v = mv;
			v.setTag(adapter);
		}else{
			adapter = (CircleChildAdapter) v.getTag();
		}
		adapter.replaceAll(mapChild.get(groupPosition));
		MyGridView mv = (MyGridView)v;
		mv.setSelected(false);
		mv.setSelector(R.color.diaphanous);
		// Top padding, bottom padding and row spacing are each 3 × DIP5, i.e. 15 dp.
		mv.setPadding(0, DIP5*3, 0, DIP5*3);
		mv.setVerticalSpacing(DIP5*3);
		mv.setAdapter(adapter);
		mv.setOnItemClickListener(new MOnItemClickListener(groupPosition));
		return mv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private final int IMAGERESID = R.drawable.avatar_user;
	/**
	 * A null or empty URL shows the local resource id; otherwise the URL goes to
	 * DXTApplication.setBitmapEx together with the default avatar drawable.
	 */
	private void setImage(String url, int resId , ImageView img ){
		if (url==null||url.equals("")) {
			img.setImageResource(resId);
		}else{
			DXTApplication.setBitmapEx(img, url, IMAGERESID);
		}
	}
	
	@Override
	public void onClick(View v) {
		//点击
		int tag = (Integer) v.getTag();
		// The tag packs both indices as group*100 + child, so tag 203 gives group 2, child 3. This
		// holds only while a group has fewer than 100 items.
		int groupPosition = tag/100;
		int childPosition = tag%100;
		
		doClick(groupPosition, childPosition);
		 
	}
	
	private void doClick(int groupPosition, int childPosition){
		TabCircleChildInfo childInfo = mapChild.get(groupPosition).get(childPosition);
		// Show type 1 clears the item's news flag and opens the pager over the whole group list,
		// starting at the tapped item. Type 2 clears the flag and opens a single page for the
		// item's list URL, which needs context to be an Activity. Type 3 asks the listener to load
		// more. Every type, including any other value, still records the visit below.
		Integer num = Integer.parseInt(childInfo.getShowtype());//新闻显示方式
		if (num==1) {
			mapChild.get(groupPosition).get(childPosition).setHasNews(false);
			DrugViewPagerActivity.launch(context, mapChild.get(groupPosition), childPosition ,mapGroup.get(groupPosition).getName());
		}else if(num==2){
			mapChild.get(groupPosition).get(childPosition).setHasNews(false);
			SingleDrugItemNoTitleActivity.launch((Activity) context, mapChild.get(groupPosition).get(childPosition).getListUrl(),mapChild.get(groupPosition).get(childPosition).getName());
		}else if(num==3){
			lis.clickMore(mapChild.get(groupPosition).get(childPosition).getListUrl(),mapChild.get(groupPosition).get(childPosition).getName());
		}
		
			// The preferences file is named by the local user's id and keyed by the item name. A
			// recent news id of 0 is stored as 1, so a stored value is never 0 after a visit.
			SharedPreferences sp = context.getSharedPreferences(DXTApplication.getLocalUser().getId(), Context.MODE_PRIVATE);
			if (childInfo.getRecentNewsId()==0) {
				sp.edit().putInt(childInfo.getName(),1).commit();
				 
			}else {
				sp.edit().putInt(childInfo.getName(), childInfo.getRecentNewsId()).commit();
				 
			}
			// Redraws so that cleared news badges disappear.
			notifyDataSetChanged();
		 
	}

	/**
	 * Returns true as soon as any group has a new message, reading keys 0 through size-1.
	 */
	private boolean isAllGroupHasNews(){
		for (int m =0;m<mapGroup.size();m++) {
			if (mapGroup.get(m).isHasNewMsg()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Stores the flag that getGroupView uses for this group's divider (the last group ignores it)
	 * and redraws at once.
	 */
	public void setGroupDiver(int groupPosition, boolean exPand){
		mapGroup.get(groupPosition).setShowDiver(exPand);
		notifyDataSetChanged();
	}
	
	/**
	 * Callbacks to the host; clickMore receives the tapped item's list URL and name for show type
	 * 3.
	 */
	public static interface NeedDownLoadMoreChildInfo{
		void clickMore(String listUrl,String tag);
		void notifyNoNews(boolean isNoNews);
	}
	private NeedDownLoadMoreChildInfo lis;
	public void setNeedDownLoadMoreChildInfoListener(NeedDownLoadMoreChildInfo lis){
		this.lis = lis;
	}
	
}
