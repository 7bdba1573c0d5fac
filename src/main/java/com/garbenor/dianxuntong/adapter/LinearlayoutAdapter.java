/*
 * Holds a list of IDItem objects, with duplicates rejected by id through a companion map. Each
 * change rebuilds the child views of an attached LinearLayout, one child per group of SIZE (4)
 * items. Before every rebuild the old children go into a pool, and one pooled view at a time is
 * handed to onCreateView, which subclasses override to produce the view for a group index. Nothing
 * is drawn until setView supplies the layout.
 */
package com.garbenor.dianxuntong.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinearlayoutAdapter<T extends LinearlayoutAdapter.IDItem> {
	private LinearLayout view;

	final int SIZE = 4;
	List<T> data = new ArrayList<T>();
	/**
	 * Mirrors the data list by id so that duplicate checks in the add methods do not scan the
	 * list; removeItem keeps the two in step.
	 */
	HashMap<String, T> mapIdToData = new HashMap<String, T>();

	/**
	 * Pool of views detached by cleanView; getRecycleView takes them from the front.
	 */
	List<View> recycleViews = new ArrayList<View>();

	public void setView(LinearLayout view) {
		this.view = view;
		updateView();
	}

	protected int getItemCount() {
		// Rounds up to whole groups: 9 items give 2 + 1 = 3 groups.
		return ( data.size() / SIZE ) + (data.size() % SIZE == 0 ? 0 : 1);
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * Returns the items of one group. With 9 items and position 2, start is 8 and end 11 is
	 * clamped to 8, so one item comes back. A position past the last group yields an empty list,
	 * since start then exceeds end.
	 */
	public List<T> getData(int position) {
		List<T> datas = new ArrayList<T>();
		int start = position * SIZE;
		int end = start + SIZE - 1;
		int size = data.size();
		if (end >= size ) {
			end = size - 1;
		}
		for (int i = start; i <= end; i++) {
			datas.add(data.get(i));
		}
		return datas;
	}

	private void updateView() {
		if (view != null) {
			// The layout is rebuilt from scratch, and old children are pooled first so
			// onCreateView can reuse them.
			cleanView(view);
			for (int n = 0; n < getItemCount(); n++) {
				View itemView = onCreateView(getRecycleView(), n);
				// A null from onCreateView means that group adds no child.
				if (itemView != null) {
					view.addView(itemView, new ViewGroup.LayoutParams(getItemViewWidth(), getItemViewHight()));	
				}
			}
		}
	}

	private int getItemViewWidth() {
		return 0;
	}

	private int getItemViewHight() {
		return 0;
	}

	protected View onCreateView(View view, int position) {
		// The base version returns the pooled view unchanged, which is null when the pool is
		// empty, so the base class adds no new children.
		return view;
	}

	private View getRecycleView() {
		return recycleViews.size() > 0 ? recycleViews.remove(0) : null;
	}

	private void cleanView(LinearLayout view) {

		int count = view.getChildCount();
		// The count is read before the loop, so every current child is pooled before
		// removeAllViews.
		for (int n = 0; n < count; n++) {
			recycleViews.add(view.getChildAt(n));
		}
		view.removeAllViews();
	}

	public void notifydatasetchanged() {
		updateView();
	}

	public void addItem(T item) {
		// An item whose id is already known is ignored and no rebuild happens.
		if (!mapIdToData.containsKey(item.getId())) {
			mapIdToData.put(item.getId(), item);
			data.add(item);
			updateView();
		}
	}

	public void addItem(T item, int position) {
		if (!mapIdToData.containsKey(item.getId())) {
			mapIdToData.put(item.getId(), item);
			data.add(position, item);
			updateView();
		}
	}

	public void addAll(List<T> items) {
		List<T> newItems = new ArrayList<T>();
		// The map is updated inside the loop, so duplicates within the same batch are also
		// dropped; the view is rebuilt once, and only if something was added.
		for (T item : items) {
			if (!mapIdToData.containsKey(item.getId())) {
				mapIdToData.put(item.getId(), item);
				newItems.add(item);
			}
		}
		if (newItems.size() != 0) {
			data.addAll(newItems);
			updateView();
		}
	}

	public void addAll(int postion, List<T> items) {
		List<T> tem = new ArrayList<T>();
		for (T item : items) {
			if (!mapIdToData.containsKey(item.getId())) {
				mapIdToData.put(item.getId(), item);
				tem.add(item);
			}
		}
		if (tem.size() != 0) {
			data.addAll(postion, tem);
			updateView();
		}
	}

	public void removeItem(T item) {
		// Removes from the list by equals and from the map by id, and rebuilds even when the item
		// was absent.
		data.remove(item);
		mapIdToData.remove(item.getId());
		updateView();
	}

	public static class IDItem {
		private String id = "";

		public String getId() {
			return id;
		}

	}

}
