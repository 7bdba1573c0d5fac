/*
 * Binds MatterTypes items into rows showing a title and an icon, reusing each row's ViewHolder
 * through the view tag and shading rows alternately. A missing title gets a placeholder, and a
 * missing icon URL hides the image; otherwise the icon loads through DXTApplication.setBitmapEx
 * with a fallback drawable.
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
import com.garbenor.dianxuntong.modle.MatterTypes;

/**
 * 
 * @param <T>
 *            T extends MatterTypes
 */
public class MatterTypesClasslAdapter<T extends MatterTypes> extends SetBaseAdapter {

	private Context context;
	private static final int defaultImgId = R.drawable.default_pic_126;

	public MatterTypesClasslAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.matter_types_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Even rows use a transparent colour and odd rows the bg_color resource, for example row 1
		// gets bg_color. Both branches run on every bind because a reused row may come from the
		// other parity.
		if (position % 2 == 0) {
			v.setBackgroundColor(0x00ffffff);
		} else {
			v.setBackgroundResource(R.color.bg_color);
		}

		// Unchecked cast; list entries must be T.
		T info = (T) getItem(position);
		setTitle(holder.title, info.getTitle());

		setImage(holder.img, info.getIcon());

		return v;
	}

	private void setTitle(TextView tv, String text) {
		// Only null or exactly empty titles trigger the placeholder.
		if (text == null || text.equals("")) {
			tv.setText("title null");
		} else {
			tv.setText(text);
		}
	}

	private void setImage(ImageView iv, String imgUrl) {
		// Visibility is reset in both branches for reused rows.
		if (imgUrl == null || imgUrl.equals("")) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setVisibility(View.VISIBLE);
			DXTApplication.setBitmapEx(iv, imgUrl, defaultImgId);
		}
	}

	public class ViewHolder {
		protected ImageView img;
		protected TextView title;

		public ViewHolder(View view) {
			img = (ImageView) view.findViewById(R.id.iv_image);
			title = (TextView) view.findViewById(R.id.tv_title);
		}
	}

}
