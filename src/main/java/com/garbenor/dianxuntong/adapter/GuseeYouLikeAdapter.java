/*
 * Fills rows of one layout from DXTInfo items, reusing each row's ViewHolder through the view tag,
 * and shades rows alternately by position. getView fills title and content, hides time and source,
 * and shows the image only when a URL is present, loading it through DXTApplication.setBitmapEx
 * with a fallback drawable. It follows the same binding path as the drug list adapter, adding the
 * per-row background.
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
public class GuseeYouLikeAdapter<T extends DXTInfo> extends SetBaseAdapter {

	private Context context;
	private static final int defaultImgId = R.drawable.default_pic_126;

	public GuseeYouLikeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and tagged with its holder; a recycled row gets its holder back
		// from the tag.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.adapter_singledruginfoitem, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Even positions get opaque white (alpha ff), and odd positions get a fully transparent
		// colour (alpha 00) that lets the parent show through; for example, position 3 ends up
		// transparent. The colour is set on every call because a recycled row may come from a
		// position of the other parity.
		if (position % 2 == 0) {
			v.setBackgroundColor(0xffffffff);
		} else {
			v.setBackgroundColor(0x00ffffff);
		}

		T info = (T) getItem(position);
		setTitle(holder.title, info.getTitle());
		setContent(holder.content, info.getContent());
		setTime(holder.time, info.getTime());
		setWhereFrom(holder.whereFrom, info.getWhereFrom());

		setImage(holder.img, info.getImgUrl());

		return v;
	}

	private void setContent(TextView tv, String text) {
		// Blank or whitespace-only content becomes a single space while staying visible, which
		// replaces any stale text on a reused row.
		if (text == null || text.trim().equals("")) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(" ");
		} else {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	private void setTitle(TextView tv, String text) {
		// Null or empty titles show a placeholder; whitespace-only titles pass through untrimmed.
		if (text == null || text.equals("")) {
			tv.setText("title null");
		} else {
			tv.setText(text);
		}
	}

	private void setTime(TextView tv, String text) {
		tv.setVisibility(View.GONE);
	}

	private void setWhereFrom(TextView tv, String text) {
		tv.setVisibility(View.GONE);
	}

	private void setImage(ImageView iv, String imgUrl) {
		// Both branches set visibility, so an image hidden for an earlier item reappears when a
		// reused row gets a URL.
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
