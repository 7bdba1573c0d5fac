package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.adapter.MenuItemAdapter;

/**
 * The framework's popup-menu rows for entries whose text is a ready string (often formatted).
 */
public class XMenuItemAdapter extends MenuItemAdapter {

	public XMenuItemAdapter(Context context) {
		super(context);
	}

	/** A menu entry: the caller's id and the text shown. */
	public static class MenuItem extends MenuItemAdapter.MenuItem {
		private final String mText;

		public MenuItem(int id, String text) {
			super(id, 0);
			mText = text;
		}

		public String getText() {
			return mText;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemAdapter.MenuItem item = getItem(position);
		if (!(item instanceof MenuItem)) {
			return super.getView(position, convertView, parent);
		}
		if (convertView == null) {
			convertView = View.inflate(mContext, com.garbenor.library.R.layout.menuitem, null);
		}
		TextView tv = (TextView) convertView.findViewById(com.garbenor.library.R.id.tvMenuItem);
		tv.setText(((MenuItem) item).getText());
		return convertView;
	}
}
