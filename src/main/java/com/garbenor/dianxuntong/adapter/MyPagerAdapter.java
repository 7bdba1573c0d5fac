/*
 * Feeds a ViewPager an endlessly wrapping carousel of ads. getCount reports Integer.MAX_VALUE
 * whenever ads exist, and instantiateItem folds each page position back onto the list with a
 * modulo. Every page is a freshly inflated ImageView tagged with its ad, so the shared click
 * listener can read which ad was tapped. ReplaceAll swaps the list and, because getItemPosition
 * returns POSITION_NONE, every live page is rebuilt. MyViewHolder separately binds an
 * ActZoneInfoItem into a row view.
 */
package com.garbenor.dianxuntong.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.dianxuntong.modle.ActZoneInfoItem;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	private View.OnClickListener listener;
	private List<getAD.AD> mAdvertisements = new ArrayList<>();
	private Activity context;
	    public MyPagerAdapter(Activity context, View.OnClickListener listener){
	        this.context = context;
	        this.listener = listener;
	    }
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        View v = (View) object;
	        container.removeView(v);
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // Wraps the position onto the list; with 3 ads, position 7 maps to ad 1. The modulo
	        // never sees size 0 because getCount returns 0 for an empty list.
	        int p = position%mAdvertisements.size();
	        View v = getView(); // 创建View：ViewGraoup的
	        DXTApplication.setBitmapEx(v, mAdvertisements.get(p).getPic(),0);
	        v.setOnClickListener(listener);//设置对应的监听器
	        // The listener receives this view and can recover the ad through getTag.
	        v.setTag(mAdvertisements.get(p));
	        container.addView(v);
	        return v;
	    }

	    protected ImageView getView() {
	        return (ImageView) LayoutInflater.from(context).inflate(R.layout.adimage,null);
	    }

	    @Override
	    public int getCount() {
	        // A huge count lets the user keep swiping in either direction while the modulo in
	        // instantiateItem repeats the ads.
	        return (mAdvertisements == null || mAdvertisements.size()==0 ) ? 0:Integer.MAX_VALUE;
	    }

	    @Override
	    public boolean isViewFromObject(View arg0, Object arg1) {
	        // Each page is identified by the view itself, because instantiateItem returns the view
	        // as the page key.
	        return arg0 == arg1;
	    }

	    @Override
	    public int getItemPosition(Object object) {
	        // Marks every existing page as stale on notifyDataSetChanged, so pages are destroyed
	        // and re-instantiated with the current list.
	        return POSITION_NONE;
	    }

	    public void ReplaceAll(List<getAD.AD> mAdvertisements){
	        // The entries are copied into this adapter's own list and the caller's list is not
	        // kept. The parameter shadows the field, so this. is required.
	        this.mAdvertisements.clear();
	        this.mAdvertisements.addAll(mAdvertisements);
	        notifyDataSetChanged();
	    }

	public class MyViewHolder extends ViewHolder {

		private RelativeLayout ll;
		private ImageView actImageView;

		public RelativeLayout getLl() {
			return ll;
		}

		private TextView actName;

		public MyViewHolder(View view) {
			super(view);
			ll = (RelativeLayout) view.findViewById(R.id.ll);
			actName = (TextView) view.findViewById(R.id.chapter_name);
			actImageView = (ImageView) view.findViewById(R.id.image_chapter_iv);
			// The image view is forced visible once, when the holder is built.
			actImageView.setVisibility(View.VISIBLE);
		}

		@Override
		public void updateView(Object data) {
			// Data of any other type is ignored and leaves the row unchanged.
			if (data instanceof ActZoneInfoItem) {
				ActZoneInfoItem act = (ActZoneInfoItem) data;
				actName.setText(act.getTit());
				// With an empty URL no load starts, so the image view keeps whatever it showed
				// before.
				if (!TextUtils.isEmpty(act.getImgUrl())) {
					DXTApplication.setBitmapEx(actImageView, act.getImgUrl(),0);
				}
				// The tag goes on the row container so its click handling can reach the bound
				// item.
				ll.setTag(act);
			}
		}
	}
	}
