/*
 * Supplies a single-row list that displays titleNameString as a section title. Call
 * setTitleNameString, then refresh the list, to change the text.
 */
package com.garbenor.dianxuntong.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;

public class SectionBarAdapter extends BaseAdapter {
	protected String titleNameString="";
	public int type = 1;
	@Override
	public int getCount() {
		// Always one row; getItem and getView ignore the position.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return titleNameString;
	}

	public void setTitleNameString(String titleNameString) {
		this.titleNameString = titleNameString;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView titleNameText ;
		// A recycled view is reused only if its tag is a TextView. Any other view is inflated
		// again, so views from other adapters are never misread.
		if(convertView == null || !(convertView.getTag() instanceof TextView)) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sectionbaritem, null);
			titleNameText=(TextView) convertView.findViewById(R.id.title);
			convertView.setTag(titleNameText);
		}else{
			titleNameText=(TextView) convertView.getTag();
		}
		titleNameText.setText(titleNameString);
		return convertView;
	}
	
}
