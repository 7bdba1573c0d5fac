/*
 * Binds job advertisement items to list rows and lets the user toggle each row's selection by
 * tapping its check image. getView reuses a recycled row through the ViewHolder kept in the view's
 * tag, fills the text fields from the item and stores the row position on the check image. onClick
 * reads that position back, flips the item's selected flag in the list from getAllItem, and calls
 * notifyDataSetChanged so every visible row redraws its check image.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.AdvertiseInfoItem;

public class AdvertiseJobAdapter extends SetBaseAdapter<AdvertiseInfoItem> implements View.OnClickListener{
	private Context context;
	public AdvertiseJobAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_advertiseitem, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		AdvertiseInfoItem info = (AdvertiseInfoItem) getItem(position);
		holder.position.setText(info.getPosition());
		holder.location.setText(info.getCity());
		holder.company.setText(info.getCompany());
		holder.salary.setText(info.getSalary());
		setDate(holder.date, info.getDate());
		setEduAndEx(holder.eduAndExp, info.getEducation(),info.getExperience());
		setIsSelected(holder.isSelector, info.isSelected());
		// The position tag is set again on every bind because the check image belongs to a
		// recycled row; a stale tag would make onClick toggle the wrong item.
		holder.isSelector.setTag(position);
		holder.isSelector.setOnClickListener(this);
		return view;
	}

	private void setIsSelected(ImageView isSelector, boolean selected) {
		isSelector.setImageResource(selected?R.drawable.more_shopping_checked:R.drawable.more_shopping_unchecked);
	}

	private void setDate(TextView date, String date2) {
		date.setText(date2);
	}

	private void setEduAndEx(TextView eduAndExp, String education,
			String experience) {
		// For example, "Bachelor" and "3 years" give "Bachelor | 3 years"; string concatenation
		// shows a null piece as "null".
		eduAndExp.setText(education + " | " + experience);
	}

	private class ViewHolder {
		private ImageView isSelector;
		private TextView date;
		private TextView location;
		private TextView company;
		private TextView eduAndExp;
		private TextView salary;
		private TextView position;

		public ViewHolder(View view) {
			isSelector = (ImageView) view.findViewById(R.id.selector);
			date = (TextView) view.findViewById(R.id.date);
			location = (TextView) view.findViewById(R.id.location);
			company = (TextView) view.findViewById(R.id.company);
			eduAndExp = (TextView) view.findViewById(R.id.eduAndExp);
			salary = (TextView) view.findViewById(R.id.salary);
			position = (TextView) view.findViewById(R.id.title);
			position = (TextView) view.findViewById(R.id.title);
		}
	}

	@Override
	public void onClick(View v) {
		// This unboxes the Integer that getView stored with setTag(position).
		int pos = (Integer) v.getTag();
		getAllItem().get(pos).setSelected(!getAllItem().get(pos).isSelected());
		// The full refresh is what makes the changed check image appear, because only getView sets
		// the drawable.
		notifyDataSetChanged();
	}
}
