/*
 * Shows a paged history of notices for the id passed by lunch, loaded through HTTP_GetNoticeList
 * events five at a time. Pulling to refresh asks from offset "0" and replaces the list in
 * onRefreshEventEnd. Reaching the bottom asks from mHttpPageParam.getLast() and appends in
 * onBottomLoadEventEnd. Each row is either a single notice with title, picture and text, or a
 * picture captioned below with up to three child entries. The picture and each shown child carry a
 * small notice tag holding an id and the local user's name, and onClick reads that tag to open
 * NotifyDetailActivity.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.util.List;

public class HeistoryActivity extends BottomLoadActivity implements
		CommonBaseAdapter.CommonBaseAdaperInterface,View.OnClickListener{
	ListView listView;
	CommonBaseAdapter mBaseAdapter;
	String name;
   /**
    * Read from the "id" extra set by lunch and sent with every notice list request; it is null if
    * the extra is missing.
    */
   String id=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id=getIntent().getStringExtra("id");
		mBaseAdapter = new CommonBaseAdapter();
		mBaseAdapter.setOnBaseAdaperInterface(this);
		listView = (ListView) findViewById(R.id.lv);
		listView.setAdapter(mBaseAdapter);
		// Adds 10dp of top padding, converted to pixels for this screen.
		listView.setPadding(0, SystemUtils.dipToPixel(this, 10), 0,0);
		// Read once here and copied into every tag built afterwards.
		name= DXTApplication.getLocalUser().getName();
	}

	public class CommonViewHolder extends ViewHolder {
		private View  parentView;
		private TextView picuptitle;
		private ImageView pic;
		private TextView picdowntitle;
		private TextView content;
		private LinearLayout child1;
		private TextView child1text;
		private ImageView child1image;
		private View child2line;
		private LinearLayout child2;
		private TextView child2text;
		private ImageView child2image;
		private View child3line;
		private LinearLayout child3;
		private TextView child3text;
		private ImageView child3image;
		public CommonViewHolder(View view) {
			super(view);
            parentView=view.findViewById(R.id.parent);
			picuptitle=(TextView)view.findViewById(R.id.picuptitle);
			pic=(ImageView)view.findViewById(R.id.pic);
			picdowntitle=(TextView)view.findViewById(R.id.picdowntitle);
			content=(TextView)view.findViewById(R.id.content);
			child1=(LinearLayout)view.findViewById(R.id.child1);
			child1text=(TextView)view.findViewById(R.id.child1text);
			child1image=(ImageView)view.findViewById(R.id.child1image);
			child2line=view.findViewById(R.id.child2line);
			child2=(LinearLayout)view.findViewById(R.id.child2);
			child2text=(TextView)view.findViewById(R.id.child2text);
			child2image=(ImageView)view.findViewById(R.id.child2image);
			child3line=view.findViewById(R.id.child3line);
			child3=(LinearLayout)view.findViewById(R.id.child3);
			child3text=(TextView)view.findViewById(R.id.child3text);
			child3image=(ImageView)view.findViewById(R.id.child3image);
			// All four clickable parts share the activity's onClick, which tells them apart only
			// by the tag each one carries.
			pic.setOnClickListener(HeistoryActivity.this);
			child1.setOnClickListener(HeistoryActivity.this);
			child2.setOnClickListener(HeistoryActivity.this);
			child3.setOnClickListener(HeistoryActivity.this);
			
		}

		@Override
		public void updateView(Object data) {
			 Notice notice=(Notice)data;
			 // Holders are reused for different notices, so every optional part is hidden first
			 // and only what this notice needs is shown again.
			 picuptitle.setVisibility(View.GONE);
			 picdowntitle.setVisibility(View.GONE);
			 content.setVisibility(View.GONE);
			 child1.setVisibility(View.GONE);
			 child2line.setVisibility(View.GONE);
			 child2.setVisibility(View.GONE);
			 child3line.setVisibility(View.GONE);
			 child3.setVisibility(View.GONE);
			 // A null or empty child list selects the single-notice layout.
			 if(notice.getList()==null||notice.getList().size()==0){
					picuptitle.setVisibility(View.VISIBLE);
					content.setVisibility(View.VISIBLE);
				    picuptitle.setText(notice.getTitle());
				    DXTApplication.setBitmapEx(pic, notice.getPic(), R.drawable.default_pic_126);
				    content.setText(notice.getContent());
				    // Both layouts tag the picture with the notice's own id, so tapping the
				    // picture opens the parent notice.
				    notice n=new notice();
					n.id=notice.getNotice_id();
					n.name=name;
					pic.setTag(n);
				}else{
					picdowntitle.setVisibility(View.VISIBLE);
					picdowntitle.setText(notice.getTitle());
					DXTApplication.setBitmapEx(pic, notice.getPic(), R.drawable.default_pic_126);
					 notice n=new notice();
					 n.id=notice.getNotice_id();
					 n.name=name;
					 pic.setTag(n);
					 // The cases fall through on purpose. Size 3 fills child3, then runs case 2
					 // for child2, and both then reach child1 after the switch. Size 1 shows only
					 // child1. Larger lists show only their first three children, as size 3
					 // does.
					 switch (Math.min(notice.getList().size(), 3)) {
					case 1:
						break;
					case 3:
						child3line.setVisibility(View.VISIBLE);
						child3.setVisibility(View.VISIBLE);
						child3text.setText(notice.getList().get(2).getTitle());
						 notice n3=new notice();
						 // Children put their child id in their tags, not the notice id.
						 n3.id=notice.getList().get(2).getChild_id();
						 n3.name=name;
						 child3.setTag(n3);
						DXTApplication.setBitmapEx(child3image, notice.getList().get(2).getPic(), R.drawable.default_pic_126);
					case 2:
						child2line.setVisibility(View.VISIBLE);
						child2.setVisibility(View.VISIBLE);
						child2text.setText(notice.getList().get(1).getTitle());
						 notice n2=new notice();
						 n2.id=notice.getList().get(1).getChild_id();
						 n2.name=name;
						 child2.setTag(n2);
						DXTApplication.setBitmapEx(child2image, notice.getList().get(1).getPic(), R.drawable.default_pic_126);
						break;
					default:
						return;
					}
					// Every list with at least one child reaches this point, so the first child is
					// always shown in this layout.
					child1.setVisibility(View.VISIBLE);
					child1text.setText(notice.getList().get(0).getTitle());
					 notice n1=new notice();
					 n1.id=notice.getList().get(0).getChild_id();
					 n1.name=name;
					 child1.setTag(n1);
					DXTApplication.setBitmapEx(child1image, notice.getList().get(0).getPic(), R.drawable.default_pic_126);
				}
		}
	}


	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(
				R.layout.message_content_notice, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new CommonViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		return convertView == null;
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId=R.string.heistory;
		ba.mActivityLayoutId=R.layout.activity_commonscrollbottomloadlist;
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// Asks for the next five notices after the last one loaded.
		pushEventLoad(DXTEventCode.HTTP_GetNoticeList,id, mHttpPageParam.getLast(), "5");
	}

	@Override
	public void onStartRun(PulldownableListView view) {
		pushEventRefresh(DXTEventCode.HTTP_GetNoticeList,id, "0", "5");
	}
	
	
	/**
	 * Tag payload set on clickable row views and read back in onClick.
	 */
	class notice{
		String  id;
		String   name;
	}
	
  public static  void  lunch(Activity  activity,String  id){
	  Intent  intent=new Intent(activity, HeistoryActivity.class);
	  intent.putExtra("id", id);
	  activity.startActivity(intent);
  }

	@Override
	public void onClick(View v) {
		// The cast relies on updateView having tagged each view before it can be tapped.
		notice n=(notice) v.getTag();
		NotifyDetailActivity.lunch(this, n.id,n.name);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		// Bottom loads append the returned page to the rows already shown.
		mBaseAdapter.addAll((List<?>)event.getReturnParamAtIndex(0));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		// A refresh discards the old rows and shows the returned first page instead.
		mBaseAdapter.replaceAll((List<?>)event.getReturnParamAtIndex(0));
	}

}
