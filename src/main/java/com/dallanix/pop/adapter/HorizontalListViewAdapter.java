/*
 * Lays out a list of pop materials three per row for a horizontal list, so each row shows up to
 * three thumbnails. getView maps row position p to materials 3p, 3p+1 and 3p+2, and hides the
 * second and third image when the list runs out. Each image is tagged with "index,name" so the
 * shared click listener can tell which material was tapped. Thumbnails come through
 * DXTApplication.loadBitmap, with the wanted URL kept under a separate keyed tag so that a late
 * download only reaches a view still waiting for it. setSelectIndex marks one row as selected for
 * later getView calls.
 */
package com.dallanix.pop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.dallanix.pop.entity.PopMaterial;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<PopMaterial> mList;
	Bitmap iconBitmap1, iconBitmap2, iconBitmap3;
	/**
	 * Row position drawn in the selected state; -1 matches no row, so nothing starts selected.
	 */
	private int selectIndex=-1;
	private OnClickListener onClickListener;
	public HorizontalListViewAdapter(Context context, ArrayList<PopMaterial> list,OnClickListener onClickListener) {
		this.onClickListener=onClickListener;
		mContext = context;
		this.mList = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Rounds n/3 up: 7 materials give (7+2)/3 = 3 rows, and the last row holds only material
		// 6.
		return (mList.size()+2)/3;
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
		private ImageView mImage2;
		private ImageView mImage3;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
			holder.mImage1 = (ImageView) convertView.findViewById(R.id.img_list_item1);
			holder.mImage2 = (ImageView) convertView.findViewById(R.id.img_list_item2);
			holder.mImage3 = (ImageView) convertView.findViewById(R.id.img_list_item3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// Recycled views keep their old selected state, so the false branch is needed as well.
		if(position==selectIndex){
			convertView.setSelected(true);
		}
		else{
			convertView.setSelected(false);			
		}
		
		// The first slot needs no bounds check, because any row p below getCount has 3p < n.
		getPropThumnail(mList.get(position*3+0), holder.mImage1);
		// The plain tag carries the index and name for the click listener; the URL lives under a
		// keyed tag, so the two do not clash.
		holder.mImage1.setTag(position*3+0+","+mList.get(position*3+0).getMaterialName());
		
		if (position*3+1<mList.size()) {
			getPropThumnail(mList.get(position*3+1), holder.mImage2);
			holder.mImage2.setTag(position*3+1+","+mList.get(position*3+1).getMaterialName());
			holder.mImage2.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so a short last row collapses; a recycled view must be
			// reset here or it would keep the previous row's image.
			holder.mImage2.setVisibility(View.GONE);
		}
		if (position*3+2<mList.size()) {
			getPropThumnail(mList.get(position*3+2), holder.mImage3);
			holder.mImage3.setTag(position*3+2+","+mList.get(position*3+2).getMaterialName());
			holder.mImage3.setVisibility(View.VISIBLE);
		}else{
			holder.mImage3.setVisibility(View.GONE);
		}
		
		holder.mImage1.setOnClickListener(onClickListener);
		holder.mImage2.setOnClickListener(onClickListener);
		holder.mImage3.setOnClickListener(onClickListener);
		
		return convertView;
	}

	/**
	 * A cached bitmap is shown at once. Otherwise the callback loads it again after the download
	 * and falls back to default_pic_126. With an empty thumbnail path, or while the download is
	 * pending, the view shows default_pic_126.
	 */
	private void getPropThumnail(PopMaterial popMaterial,final ImageView mImage1) {
		String url=popMaterial.getThumbPath();
		// Written before the load so the callback below can compare against the URL this view
		// wants now; if the view has been reused for another material meanwhile, the check fails
		// and the result is dropped.
		mImage1.setTag(R.id.img_list_item1, url);
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap=DXTApplication.loadBitmap(url, new UrlBitmapDownloadCallback() {
				
				@Override
				public void onBitmapDownloadSuccess(String url) {
					if (url == null || !url.equals(mImage1.getTag(R.id.img_list_item1))) {
						return;
					}
					Bitmap bimta=DXTApplication.loadBitmap(url, null);
					if(bimta!=null){
						mImage1.setImageBitmap(bimta);
					}
					else{						
						mImage1.setImageResource(R.drawable.default_pic_126);	
					}
					
				}
			});
			if(bitmap!=null){
			mImage1.setImageBitmap(bitmap);
			}
			else{
				mImage1.setImageResource(R.drawable.default_pic_126);
			}
		} else {
			mImage1.setImageResource(R.drawable.default_pic_126);
		}
	}
	/**
	 * Takes effect only when getView next runs for the affected rows.
	 */
	public void setSelectIndex(int i){
		selectIndex = i;
	}
	
}
