/*
 * Base for list item holders: it keeps the item's root view and its adapter position, and
 * subclasses fill the view from a data object in updateView.
 */
package com.garbenor.dianxuntong.adapter;

import android.view.View;

public abstract class ViewHolder {
	/**执行这一对象的View*/
	protected View mParentView;
	/**这一holder在adapter里的位置(position)*/
	private int position;
	
	public int getPosition() {
		return position;
	}

	public ViewHolder(View view){
		mParentView = view;
	}

	/**更新子View内容*/
	public abstract void updateView(Object object);
	
	public void setPosition(int position) {
		this.position = position;
	}
}
