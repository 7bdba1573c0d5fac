/*
 * Adapter that reports the size of a list of strings but returns null for every item and view and
 * 0 for every id.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class TapeAdapter extends BaseAdapter {
	private Context context;
	private List<String> tapes;
	public TapeAdapter(Context context,List<String> tapes){
		this.context=context;
		this.tapes=tapes;
	}
	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw NullPointerException.
		return tapes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
