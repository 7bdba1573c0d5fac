/*
 * Binds DXTInfo items from the SetBaseAdapter list into rows inflated from a single layout, and
 * each row keeps its ViewHolder in its tag so it can be reused. getView fills the title and
 * content text, hides the time and source fields, and shows the image only when the item has an
 * image URL. Image loading is handed to DXTApplication.setBitmapEx, with a fallback drawable.
 */
package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.DXTInfo;

/**
 * 
 * @param <T>
 *            T extends DXTInfo
 */
public class DrugClasslAdapter<T extends DXTInfo> extends SetBaseAdapter {

	private Context context;
	private static final int defaultImgId = R.drawable.default_pic_126;

	public DrugClasslAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the findViewById lookups happen only for fresh rows; a recycled row finds
		// its holder through the tag, so the tag must be set right after the holder is built.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.adapter_singledruginfoitem, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Unchecked cast: the list is assumed to hold T instances, and any other item type fails
		// here with ClassCastException.
		T info = (T) getItem(position);
		setTitle(holder.title, info.getTitle());
		setContent(holder.content, info.getContent());
		setTime(holder.time, info.getTime());
		setWhereFrom(holder.whereFrom, info.getWhereFrom());

		setImage(holder.img, info.getImgUrl());

		return v;
	}

	private void setContent(TextView tv, String text) {
		// Null, empty or whitespace-only content still leaves the view visible and writes a single
		// space, so text left over from a recycled row is always overwritten.
		if (text == null || text.trim().equals("")) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(" ");
		} else {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	private void setTitle(TextView tv, String text) {
		// Only null or exactly empty titles get the placeholder; unlike content, the title is not
		// trimmed, so a title of spaces is shown as is.
		if (text == null || text.equals("")) {
			tv.setText("title null");
		} else {
			tv.setText(text);
		}
	}

	/**
	 * The text argument is ignored and the view is always hidden.
	 */
	private void setTime(TextView tv, String text) {
		tv.setVisibility(View.GONE);
	}

	private void setWhereFrom(TextView tv, String text) {
		tv.setVisibility(View.GONE);
	}

	private void setImage(ImageView iv, String imgUrl) {
		// Visibility is set in both branches because a recycled row may still carry the image
		// state of a previous item.
		if (imgUrl == null || imgUrl.equals("")) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.VISIBLE);
			DXTApplication.setBitmapEx(iv, imgUrl, defaultImgId);
		}
	}

	public class ViewHolder {
		// img content time whereFrom
		protected ImageView img;
		protected TextView title;
		protected TextView content;
		protected TextView time;
		protected TextView whereFrom;

		public ViewHolder(View view) {
			img = (ImageView) view.findViewById(R.id.img);
			title = (TextView) view.findViewById(R.id.title);
			content = (TextView) view.findViewById(R.id.content);
			time = (TextView) view.findViewById(R.id.time);
			whereFrom = (TextView) view.findViewById(R.id.whereFrom);
		}
	}

}
