/*
 * Shows one pop material per row of a horizontal list, each row with a thumbnail, a coloured
 * background and a second image for a separate action. Two selection indices are kept: selectIndex
 * sets the row's selected state, and the public selectIndext picks the background colour. Both
 * images are tagged with "position,name" so the two click listeners can find the material. The
 * same tag guards the thumbnail callback against views that were reused before the download
 * finished.
 */
package com.dallanix.pop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.dallanix.pop.entity.PopMaterial;

import java.util.ArrayList;

public class SingleHorizontalListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mContext;
	private ArrayList<PopMaterial> mList;
	Bitmap iconBitmap1, iconBitmap2, iconBitmap3;
	private int selectIndex = -1;
	private OnClickListener onClickListener;
	private OnClickListener onClickListener2;
	public SingleHorizontalListViewAdapter(Activity context, ArrayList<PopMaterial> list,OnClickListener onClickListener, OnClickListener onClickListener2) {
		this.onClickListener=onClickListener;
		this.onClickListener2=onClickListener2;
		mContext = context;
		this.mList = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static private class ViewHolder {
		private ImageView mImage1;
		public RelativeLayout mImage1Background;
		private ImageView mImage2;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.single_horizontal_list_item_little, null);
			holder.mImage1Background = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			holder.mImage1 = (ImageView) convertView.findViewById(R.id.img_list_item1);
			holder.mImage2 = (ImageView) convertView.findViewById(R.id.img_list_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		// The colour follows selectIndext, not selectIndex; the row matching it gets the first
		// colour and every other row gets the second.
		if (position == selectIndext) {
			holder.mImage1Background.setBackgroundColor(0xff00aaff);
		} else {
			holder.mImage1Background.setBackgroundColor(0xffe74c3c);
		}
		// Must run before getPropThumnail, which captures this tag as the identity the download
		// result has to match.
		holder.mImage1.setTag(position + "," + mList.get(position).getMaterialName());
		holder.mImage2.setTag(position + "," + mList.get(position).getMaterialName());
		getPropThumnail(mList.get(position), holder.mImage1);
		holder.mImage1.setOnClickListener(onClickListener);
		// Without a second listener, the add image gets no listener set here.
		if(onClickListener2!=null){
		holder.mImage2.setOnClickListener(onClickListener2);
		}
		return convertView;
	}
	/**
	 * Set directly by callers; -1 matches no row, so every row starts with the second colour.
	 */
	public int selectIndext=-1;

	private void getPropThumnail(PopMaterial popMaterial, final ImageView mImage1) {
		String url=popMaterial.getThumbPath();
		// Example: a view tagged "4,Poster" that is reused for row 9 gets row 9's tag before the
		// download ends, so the equals check in the callback fails and row 9 is left alone.
		final Object expectedTag = mImage1.getTag();
		// The placeholder is set first so a recycled view does not keep the previous row's picture
		// while this one is pending.
		mImage1.setImageResource(R.drawable.default_pic_126);
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = DXTApplication.loadSmallBitmap(url, new UrlBitmapDownloadCallback() {
				
				@Override
				public void onBitmapDownloadSuccess(String url) {
					if (expectedTag == null || !expectedTag.equals(mImage1.getTag())) {
						return;
					}
					Bitmap bimta = DXTApplication.loadSmallBitmap(url, null);
					if (bimta != null) {
						mImage1.setImageBitmap(bimta);
					} else {
						mImage1.setImageResource(R.drawable.default_pic_126);
					}
				}
			});
			// When nothing is cached yet, the placeholder set above stays until the callback
			// fires.
			if (bitmap != null) {
				mImage1.setImageBitmap(bitmap);
			}
		} 
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}
}
