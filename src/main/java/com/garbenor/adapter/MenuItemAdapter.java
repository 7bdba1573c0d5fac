package com.garbenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garbenor.library.R;

/**
 * Rows of a popup menu: one text line per MenuItem, in the order added.
 */
public class MenuItemAdapter extends SetBaseAdapter<MenuItemAdapter.MenuItem> {

	protected Context mContext;

	public MenuItemAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A menu entry: the caller's id and the string resource shown.
	 */
	public static class MenuItem {
		private int mId;
		private int mTextResId;

		public MenuItem(int id, int textResId) {
			mId = id;
			mTextResId = textResId;
		}

		public int getId() {
			return mId;
		}

		public int getTextResId() {
			return mTextResId;
		}
	}

	@Override
	public long getItemId(int position) {
		return mListObject.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.menuitem, null);
		}
		android.widget.TextView tv = (android.widget.TextView) convertView.findViewById(R.id.tvMenuItem);
		tv.setText(mListObject.get(position).getTextResId());
		return convertView;
	}
}
