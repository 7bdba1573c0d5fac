/*
 * Fills grid cells with an ExamInfoItem's title and image. Each cell's holder records the URL it
 * is currently bound to. The download callback checks that URL before setting the bitmap, so a
 * cell recycled for another item is not overwritten by an older download. After the direct
 * loadBitmap attempt, setBitmapEx is also called on the same image view with talk_head_norm.
 */
package com.dallanix.three.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.ExamInfoItem;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<ExamInfoItem> mListTeacher;

	public GridViewAdapter(Context context, List<ExamInfoItem> mListTeacher) {
		this.context = context;
		this.mListTeacher = mListTeacher;
	}

	@Override
	public int getCount() {
		return mListTeacher.size();
	}

	@Override
	public ExamInfoItem getItem(int index) {
		return mListTeacher.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position itself serves as the id.
		return index;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item_dxt_teacher, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The views are looked up again on every call, not only when the cell is first inflated.
		holder.img = (ImageView) convertView.findViewById(R.id.img_grid_item);
		holder.tv = (TextView) convertView.findViewById(R.id.tv_grid_item);
		// A final copy lets the anonymous callback capture the holder.
		final ViewHolder holder1 = holder;
		final String imageUrl = mListTeacher.get(index).getImageUrl();
		// The URL is recorded before the request so a later callback can tell whether the cell
		// still shows this item.
		holder.url = imageUrl;
		final Bitmap bm = DXTApplication.loadBitmap(mListTeacher.get(index)
				.getImageUrl(), new UrlBitmapDownloadCallback() {

			@Override
			public void onBitmapDownloadSuccess(String url) {
				final Bitmap bimta = DXTApplication.loadBitmap(url, null);
				// If the cell was rebound from URL A to URL B, A's callback finds holder1.url
				// equal to B and skips setting the bitmap.
				if (bimta != null && TextUtils.equals(imageUrl, holder1.url)) {
					holder1.img.setImageBitmap(bimta);
				}
			}
		});
		// Shows the bitmap only when loadBitmap handed one back immediately.
		if (bm != null) {
			holder.img.setImageBitmap(bm);
		}
		DXTApplication.setBitmapEx(holder.img, mListTeacher.get(index)
				.getImageUrl(), R.drawable.talk_head_norm);
		holder.tv.setText(mListTeacher.get(index).getTit());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tv;
		String url;
	}

}
