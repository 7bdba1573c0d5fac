/*
 * A generic adapter that delegates row creation to a CommonBaseAdaperInterface.
 * checkeCreateNewView decides whether convertView must be replaced. If so, createItemView and
 * createItemHolder build a new row whose holder is stored in the tag. Each bind passes the
 * position and the item from mListObject to the holder. With no interface set, convertView is
 * returned untouched.
 */
package com.garbenor.dianxuntong.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.garbenor.adapter.SetBaseAdapter;

public class CommonBaseAdapter<E> extends SetBaseAdapter<Object>{
	
	public CommonBaseAdaperInterface mCommonBaseAdaperInterface;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The reuse branch reads the tag of convertView, so the interface must answer true for a
		// null convertView or for a view without a holder.
		if (mCommonBaseAdaperInterface != null && !mCommonBaseAdaperInterface.checkeCreateNewView(convertView)) {
			viewHolder = (ViewHolder) convertView.getTag();
		}else if (mCommonBaseAdaperInterface != null) {
			convertView = mCommonBaseAdaperInterface.createItemView();
			viewHolder = mCommonBaseAdaperInterface.createItemHolder(convertView);
			convertView.setTag(viewHolder);
		}
		if (null != viewHolder) {
			viewHolder.setPosition(position);
			// setPosition runs before updateView, so the holder already knows its position while
			// it binds the item.
			viewHolder.updateView(mListObject.get(position));
		}
		return convertView;
	}
	
	public void setOnBaseAdaperInterface(CommonBaseAdaperInterface m){
		mCommonBaseAdaperInterface = m;
	}
	
	public interface CommonBaseAdaperInterface{
		public boolean checkeCreateNewView(View convertView);
		public View createItemView();
		public ViewHolder createItemHolder(View convertView);
	}
}
