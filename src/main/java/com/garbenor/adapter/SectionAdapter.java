/*
 * Joins several BaseAdapters into one adapter by walking the sections in order and subtracting
 * each section's count from the position until it falls inside one. Each lookup costs a pass over
 * the sections before the match. One shared observer is registered in addSection and unregistered
 * in clear.
 */
package com.garbenor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of several adapters (sections) shown one after another. Positions, items, rows
 * and view types go to the section that holds the position; each section's view types follow
 * those of the sections before it. A change in any section notifies the list.
 */
public class SectionAdapter extends BaseAdapter {

	protected List<BaseAdapter> mListAdapter = new ArrayList<BaseAdapter>();

	/**
	 * Shared by all sections, so clear must unregister it from each one before dropping them.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addSection(BaseAdapter adapter) {
		mListAdapter.add(adapter);
		adapter.registerDataSetObserver(mObserver);
		notifyDataSetChanged();
	}

	public void clear() {
		for (BaseAdapter adapter : mListAdapter) {
			adapter.unregisterDataSetObserver(mObserver);
		}
		mListAdapter.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (BaseAdapter adapter : mListAdapter) {
			count += adapter.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// With counts 3 and 5, position 4 skips the first section (4 >= 3), becomes 1 and returns
		// item 1 of the second; past the end gives null.
		for (BaseAdapter adapter : mListAdapter) {
			int n = adapter.getCount();
			if (position < n) {
				return adapter.getItem(position);
			}
			position -= n;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (BaseAdapter adapter : mListAdapter) {
			count += adapter.getViewTypeCount();
		}
		// ListView needs at least one view type, and no sections would give 0.
		return Math.max(1, count);
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = 0;
		for (BaseAdapter adapter : mListAdapter) {
			int n = adapter.getCount();
			if (position < n) {
				int type = adapter.getItemViewType(position);
				// With 2 types in the first section, type 1 of the second becomes 3; negative
				// types such as IGNORE_ITEM_VIEW_TYPE pass through unshifted.
				return type < 0 ? type : typeOffset + type;
			}
			position -= n;
			typeOffset += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the list ask isEnabled per row, so sections can disable rows.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (BaseAdapter adapter : mListAdapter) {
			int n = adapter.getCount();
			if (position < n) {
				return adapter.isEnabled(position);
			}
			position -= n;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (BaseAdapter adapter : mListAdapter) {
			int n = adapter.getCount();
			if (position < n) {
				return adapter.getView(position, convertView, parent);
			}
			position -= n;
		}
		return null;
	}
}
