/*
 * Shows location messages received from others as a single text line taken straight from the
 * message content. onSetViewHolder inflates the left-side location layout into the holder's
 * content container and caches its text view, and onUpdateView rewrites that view each time the
 * row is bound.
 */
package com.garbenor.dianxuntong.im.MessageViewProvider;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;
import com.garbenor.im.XMessage;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.messageviewprovider.CommonViewProvider;

public class LocationLeftViewProvider extends CommonViewProvider{

	public LocationLeftViewProvider(IMMessageViewProvider.OnViewClickListener onViewClickListener) {
		super(onViewClickListener);
	}

	@Override
	public boolean acceptHandle(XMessage xm) {
		// Uses the core XMessage location type rather than a DXTIMMessage type, and accepts only
		// messages not from self.
		return xm.getType()==XMessage.TYPE_LOCATION&&!xm.isFromSelf();
	}

	@Override
	protected CommonViewHolder onCreateViewHolder() {
		return new LocationViewHolder();
	}
	
	@Override
	protected void onSetViewHolder(View convertView, CommonViewHolder holder,
			XMessage xm) {
		super.onSetViewHolder(convertView, holder, xm);
		
		LocationViewHolder cvh=(LocationViewHolder)holder;
		View v=LayoutInflater.from(convertView.getContext()).inflate(R.layout.location_left, null);
		cvh.position=(TextView)v.findViewById(R.id.position);
		cvh.mContentView.addView(v);
	}
	
	@Override
	protected void onUpdateView(CommonViewHolder holder, XMessage xm) {
		LocationViewHolder cvh=(LocationViewHolder)holder;
		cvh.position.setText(xm.getContent());
	}
	
	protected static class LocationViewHolder extends CommonViewProvider.CommonViewHolder{
		public TextView position;
	}
}
