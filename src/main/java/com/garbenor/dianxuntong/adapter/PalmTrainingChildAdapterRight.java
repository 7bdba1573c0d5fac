/*
 * Lists training children by name in the layout adapter_palmtrainingchildright. A tap does not
 * start an activity. It runs a DXTEventCode.SubjectChanged event through AndroidEventManager,
 * passing the item's url, parent and name, so a listener elsewhere can switch the shown subject.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.PalmTrainingChildInfo;

public class PalmTrainingChildAdapterRight extends SetBaseAdapter<PalmTrainingChildInfo> {
	
	private Context context;
	
	public PalmTrainingChildAdapterRight(Context context) {
		this.context = context;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder tHolder;
		if (v == null) {
			tHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.adapter_palmtrainingchildright, null);
			tHolder.text = (TextView) v.findViewById(R.id.child_name);
			v.setTag(tHolder);
		} else {
			tHolder = (ViewHolder)v.getTag();
		}
        // The bound item is also stored as the tag of the text view, so code holding that view can
        // read the item back.
        final PalmTrainingChildInfo info = (PalmTrainingChildInfo) getItem(position);
        if(info != null) {
        	tHolder.text.setText(info.getName());
        	((ViewHolder)v.getTag()).text.setTag(info);
        } else {
        	tHolder.text.setText("");
        }

		// The listener is replaced on every bind so that a recycled row reports its current item,
		// and a null item sends no event.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(info != null) {
					// The arguments are passed in the order url, parent, name, and the returned
					// event is then marked successful.
					Event e = AndroidEventManager.getInstance().runEvent(DXTEventCode.SubjectChanged, info.getUrl(), info.getParent(), info.getName());
					e.setSuccess(true);
				}
			}
		});
		return v;
	}
	
	public class ViewHolder {
		public TextView text;
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
}
