/*
 * Renders TYPE_NOTICE messages as an article card with up to three sub-item rows and forwards taps
 * on them to the registered OnViewClickListener. getView inflates the layout only when no recycled
 * view is given, creating the holder and wiring listeners once, then on every call tags the
 * tappable views with the current message and lets the holder redraw from its Notice. The click
 * handlers read that tag back and pass it on with the view id, so the listener can tell which part
 * was touched.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;

public class NoticeViewProvider extends IMMessageViewProvider implements View.OnClickListener,View.OnLongClickListener{

	public NoticeViewProvider(IMMessageViewProvider.OnViewClickListener onViewClickListener) {
		// Extends IMMessageViewProvider directly and builds its own rows, so the constructor only
		// stores the listener.
		setOnViewClickListener(onViewClickListener);
	}

	@Override
	public boolean acceptHandle(XMessage xm) {
		return xm.getType()==DXTIMMessage.TYPE_NOTICE;
	}

	@Override
	public View getView(XMessage xm, View convertView, ViewGroup parent) {
		CommonViewHolder viewHolder;
		// Listeners are attached only on first creation; a recycled view keeps them, and its
		// holder is recovered from the view tag.
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.message_content_notice, null);
			viewHolder=new CommonViewHolder(convertView);
			viewHolder.pic.setOnClickListener(this);
			viewHolder.child1.setOnClickListener(this);
			viewHolder.child2.setOnClickListener(this);
			viewHolder.child3.setOnClickListener(this);
			viewHolder.pic.setOnLongClickListener(this);
			viewHolder.child1.setOnLongClickListener(this);
			viewHolder.child2.setOnLongClickListener(this);
			viewHolder.child3.setOnLongClickListener(this);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(CommonViewHolder)convertView.getTag();
		}
		DXTIMMessage msg = (DXTIMMessage)xm;
		// Tags are reset on every bind, since a recycled view would otherwise report the message
		// it showed before.
		viewHolder.pic.setTag(msg);
		viewHolder.child1.setTag(msg);
		viewHolder.child2.setTag(msg);
		viewHolder.child3.setTag(msg);
		viewHolder.parentView.setTag(msg);
		viewHolder.update(msg.getNotice());
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if(mOnViewClickListener!=null){
			mOnViewClickListener.onViewClicked((XMessage)v.getTag(), v.getId());
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		if(mOnViewClickListener!=null){
			// The listener's answer decides whether the long press is consumed; with no listener,
			// false leaves the event unconsumed.
			return mOnViewClickListener.onViewLongClicked((XMessage)v.getTag(), v.getId());
		}else{
			return false;
		}
	}
	
	public static class CommonViewHolder{
		private View parentView;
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
		
		public CommonViewHolder(View v){
			parentView=v.findViewById(R.id.parent);
			picuptitle=(TextView)v.findViewById(R.id.picuptitle);
			pic=(ImageView)v.findViewById(R.id.pic);
			picdowntitle=(TextView)v.findViewById(R.id.picdowntitle);
			content=(TextView)v.findViewById(R.id.content);
			child1=(LinearLayout)v.findViewById(R.id.child1);
			child1text=(TextView)v.findViewById(R.id.child1text);
			child1image=(ImageView)v.findViewById(R.id.child1image);
			child2line=v.findViewById(R.id.child2line);
			child2=(LinearLayout)v.findViewById(R.id.child2);
			child2text=(TextView)v.findViewById(R.id.child2text);
			child2image=(ImageView)v.findViewById(R.id.child2image);
			child3line=v.findViewById(R.id.child3line);
			child3=(LinearLayout)v.findViewById(R.id.child3);
			child3text=(TextView)v.findViewById(R.id.child3text);
			child3image=(ImageView)v.findViewById(R.id.child3image);
		}
		
		public void update(Notice notice){
			// Every optional view is hidden first so a recycled holder shows only what this notice
			// needs; pic is never hidden and is filled in both branches.
			picuptitle.setVisibility(View.GONE);
			picdowntitle.setVisibility(View.GONE);
			content.setVisibility(View.GONE);
			child1.setVisibility(View.GONE);
			child2line.setVisibility(View.GONE);
			child2.setVisibility(View.GONE);
			child3line.setVisibility(View.GONE);
			child3.setVisibility(View.GONE);

			// With no sub-items the title sits above the picture and the body is shown; with
			// sub-items the title moves below the picture and the body stays hidden.
			if(notice.getList()==null||notice.getList().size()==0){
				picuptitle.setVisibility(View.VISIBLE);
				content.setVisibility(View.VISIBLE);
				picuptitle.setText(notice.getTitle());
				DXTApplication.setBitmapEx(
		                pic,
		                notice.getPic(),
		                R.drawable.default_pic_126);
				content.setText(notice.getContent());
			}else{
				picdowntitle.setVisibility(View.VISIBLE);
				picdowntitle.setText(notice.getTitle());
				DXTApplication.setBitmapEx(
		                pic,
		                notice.getPic(),
		                R.drawable.default_pic_126);
				// child rows fall through so that each shown row also shows the rows above it
				switch(Math.min(notice.getList().size(), 3)){
				// The min caps the count, so a five-item list enters here and shows items 0 to 2,
				// while a two-item list enters at case 2.
				case 3:
					child3line.setVisibility(View.VISIBLE);
					child3.setVisibility(View.VISIBLE);
					child3text.setText(notice.getList().get(2).getTitle());
					DXTApplication.setBitmapEx(
			                child3image,
			                notice.getList().get(2).getPic(),
			                R.drawable.default_pic_126);
				case 2:
					// Only rows 2 and 3 have a separator view; row 1 has none.
					child2line.setVisibility(View.VISIBLE);
					child2.setVisibility(View.VISIBLE);
					child2text.setText(notice.getList().get(1).getTitle());
					DXTApplication.setBitmapEx(
			                child2image,
			                notice.getList().get(1).getPic(),
			                R.drawable.default_pic_126);
				case 1:
					child1.setVisibility(View.VISIBLE);
					child1text.setText(notice.getList().get(0).getTitle());
					DXTApplication.setBitmapEx(
			                child1image,
			                notice.getList().get(0).getPic(),
			                R.drawable.default_pic_126);
					break;
				// Not reached, because an empty list takes the other branch, leaving a count of 1
				// to 3.
				default:
					break;
				}
			}
		}
	}
	
}
