package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.adapter.MenuItemAdapter;

/**
 * Popup-menu rows of a mood's comment: each entry shows its text when it has one, else its
 * string resource.
 */
public class MoodDetailsMenuItemAdapter extends MenuItemAdapter {

	public MoodDetailsMenuItemAdapter(Context context) {
		super(context);
	}

	/** A menu entry: the caller's id, a string resource, and a text that wins over it. */
	public static class MenuItem extends MenuItemAdapter.MenuItem {
		private final String mText;

		public MenuItem(int id, int textResId, String text) {
			super(id, textResId);
			mText = text;
		}

		public String getText() {
			return mText;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemAdapter.MenuItem item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, com.garbenor.library.R.layout.menuitem, null);
		}
		TextView tv = (TextView) convertView.findViewById(com.garbenor.library.R.id.tvMenuItem);
		if (item instanceof MenuItem && ((MenuItem) item).getText() != null) {
			tv.setText(((MenuItem) item).getText());
		} else {
			tv.setText(item.getTextResId());
		}
		return convertView;
	}
}
