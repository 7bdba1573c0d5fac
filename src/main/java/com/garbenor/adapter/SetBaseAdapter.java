package com.garbenor.adapter;

import android.widget.BaseAdapter;

import com.garbenor.core.IDObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A BaseAdapter over a list of items; subclasses only make the rows (getView). Every change
 * notifies the list.
 */
public abstract class SetBaseAdapter<T> extends BaseAdapter {

	protected List<T> mListObject = new ArrayList<T>();

	@Override
	public int getCount() {
		return mListObject.size();
	}

	@Override
	public T getItem(int position) {
		return mListObject.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The adapter's own list (not a copy).
	 */
	public List<T> getAllItem() {
		return mListObject;
	}

	public void addItem(T item) {
		mListObject.add(item);
		notifyDataSetChanged();
	}

	public void addAllItem(Collection<? extends T> items) {
		mListObject.addAll(items);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> items) {
		addAllItem(items);
	}

	/**
	 * Replaces all items with the given ones (copied); null empties the adapter.
	 */
	public void replaceAll(Collection<? extends T> items) {
		mListObject.clear();
		if (items != null) {
			mListObject.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void removeItem(T item) {
		mListObject.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * Removes the items that are IDObjects with the given id.
	 */
	public void removeItemById(String id) {
		for (Iterator<T> it = mListObject.iterator(); it.hasNext();) {
			T item = it.next();
			if (item instanceof IDObject && ((IDObject) item).getId().equals(id)) {
				it.remove();
			}
		}
		notifyDataSetChanged();
	}

	public void removeAllItem(Collection<? extends T> items) {
		mListObject.removeAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		mListObject.clear();
		notifyDataSetChanged();
	}
}
