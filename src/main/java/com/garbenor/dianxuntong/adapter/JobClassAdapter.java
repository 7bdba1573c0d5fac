/*
 * Lays a flat list of NameObject items out as a grid of three cells per row. getCount rounds the
 * item count up to whole rows, and getView maps each cell to its list index. A click on any cell
 * passes the NameObject stored in that cell's tag to the abstract clickItem that subclasses
 * implement.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.R;

public abstract class JobClassAdapter extends SetBaseAdapter<NameObject>
		implements View.OnClickListener {

	private final int cloumNum = 3;
	private Context mContext;

	public JobClassAdapter(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(R.layout.adapter_jobclass,
					null);
			holder.tv1 = (TextView) v.findViewById(R.id.text1);
			holder.tv2 = (TextView) v.findViewById(R.id.text2);
			holder.tv3 = (TextView) v.findViewById(R.id.text3);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Cell i of row position shows item position*3+i. Cells past the end of the list are
		// cleared.
		TextView[] tvs = {holder.tv1,holder.tv2,holder.tv3};
		// Example: row 2, cell 1 shows item 2*3+1 = 7.
		for(int i = 0 ; i < tvs.length ; i++){
			if(checkItemIsExist(position, i)){
				tvs[i].setText(((NameObject) getItem(position * cloumNum + i)).getName());
				tvs[i].setTag(((NameObject) getItem(position * cloumNum + i)));
			} else {
				// Empty cells get a null tag, so clicking one calls clickItem with null.
				tvs[i].setText("");
				tvs[i].setTag(null);
			}
		}

		// The same listener (this adapter) is attached on every bind, and onClick tells cells
		// apart only by their tags.
		holder.tv1.setOnClickListener(this);
		holder.tv2.setOnClickListener(this);
		holder.tv3.setOnClickListener(this);
		return v;
	}

	private class ViewHolder {
		TextView tv1, tv2, tv3;
	}

	private boolean checkItemIsExist(int position, int otherindex) {
		// True when the list has an item at the cell's flat index.
		return mListObject.size() > (position * cloumNum + otherindex);
	}

	@Override
	public int getCount() {


		// Rounds up: 7 items give 2 full rows plus 1 partial row, so 3 rows, while 6 items give
		// exactly 2.
		int res=mListObject.size() / cloumNum;
		if(mListObject.size() % cloumNum>0)
			res++;
		return res;
	}

	@Override
	public void onClick(View v) {

		// Reads the tag written in getView, which is null for a cell past the end of the list.
		NameObject no = (NameObject) v.getTag();
		clickItem(no);
	}

	public abstract void clickItem(NameObject item);
}
