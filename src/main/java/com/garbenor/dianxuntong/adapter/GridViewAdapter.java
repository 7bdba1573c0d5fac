package com.garbenor.dianxuntong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.R;

/**
 * Picture wall: one cell per picture URL; a picture not cached yet is downloaded and put into its
 * cell (found in the grid by its URL tag) when it arrives, unless the loads were cancelled.
 */
public class GridViewAdapter extends ArrayAdapter<String> {

	private final GridView mGridView;
	private boolean mCancelled;

	private final UrlBitmapDownloadCallback mCallback = new UrlBitmapDownloadCallback() {
		@Override
		public void onBitmapDownloadSuccess(String url) {
			if (mCancelled) {
				return;
			}
			ImageView iv = (ImageView) mGridView.findViewWithTag(url);
			Bitmap bmp = XApplication.loadSmallBitmap(url, null);
			if (iv != null && bmp != null) {
				iv.setImageBitmap(bmp);
			}
		}
	};

	public GridViewAdapter(Context context, int textViewResourceId, String[] objects, GridView gridView) {
		super(context, textViewResourceId, objects);
		mGridView = gridView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.adapter_imageitem, parent, false);
		}
		String url = getItem(position);
		iv.setTag(url);
		Bitmap bmp = XApplication.loadSmallBitmap(url, mCancelled ? null : mCallback);
		if (bmp != null) {
			iv.setImageBitmap(bmp);
		} else {
			iv.setImageResource(R.drawable.shared_grid_empty);
		}
		return iv;
	}

	/** Stops putting downloaded pictures into the grid (the screen is going away). */
	public void cancelAllTasks() {
		mCancelled = true;
	}
}
