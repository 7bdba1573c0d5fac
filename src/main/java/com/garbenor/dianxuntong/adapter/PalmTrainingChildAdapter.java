/*
 * Shows each training child as a text cell inside the grid built by PalmTrainingAdapter, and opens
 * the detail activity when a cell is tapped. The click goes through childViewClick, which
 * PalmTrainingChildAdapter2 overrides to change where a tap leads.
 */
package com.garbenor.dianxuntong.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.PalmTrainingDetailActivity;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;

public class PalmTrainingChildAdapter extends SetBaseAdapter<PalmTrainingChildInfo> {
	
    /**
     * Cast to Activity when a cell is tapped, so it must be an Activity context.
     */
    public Context context;
	
	public PalmTrainingChildAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder tHolder;
		if (v == null) {
			tHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.adapter_palmtrainingchildtextcenter, null);
			tHolder.text = (TextView) v.findViewById(R.id.child_name);
			v.setTag(tHolder);
		} else {
			tHolder = (ViewHolder)v.getTag();
		}
        // If a recycled view carries no holder tag, a fresh view is inflated and used for this
        // bind without being tagged.
        if(tHolder == null){
        	tHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.adapter_palmtrainingchildtextcenter, null);
			tHolder.text = (TextView) v.findViewById(R.id.child_name);
        }
        final PalmTrainingChildInfo info = (PalmTrainingChildInfo) getItem(position);
        if(info != null) {
        	// A non-empty show name is displayed in place of the plain name.
        	if (TextUtils.isEmpty(info.getShowName())){
        		tHolder.text.setText(info.getName());
			}else {
				tHolder.text.setText(info.getShowName());
			}
        } else {
        	tHolder.text.setText("");
        }
		// The listener is set again on every bind so that a recycled cell opens its current item.
		// A null item makes the tap do nothing.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(info != null) {
				    childViewClick(info);
				}
			}
		});
		return v;
	}
	
	private class ViewHolder {
		TextView text;
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	
	public void childViewClick(PalmTrainingChildInfo info) {
		// The url gets the common parameters added before launch, and the item's parent and tag
		// are passed along with it.
		PalmTrainingDetailActivity.launch((Activity)context, DXTUtils.addUrlCommonParams(info.getUrl()), info.getParent(), info.getTag());
	}
	
	
}
