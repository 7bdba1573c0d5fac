/*
 * Shows one or more pictures in a swipeable pager, each page a zoomable image view that shows a
 * spinner until its bitmap is loaded. The URL list comes from the "urls" extra or, failing that,
 * from the single "picurl" extra. The title bar starts hidden and shows "current/total"; tapping a
 * page toggles it. onPageSelected keeps the counter current. Failed bitmap downloads reported
 * through HTTP_DownloadBitmap show a toast. A rotation hint image is hidden in landscape and shown
 * again in portrait.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.dianxuntong.view.ViewPagerEx;
import com.garbenor.dianxuntong.view.polites.android.GestureImageView;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PicHideTitleActivity extends XBaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPagerEx mViewPager;
	private MyAdapter mAdapter;
	private ImageView imgIphoneRotation;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		String picurl = getIntent().getStringExtra("picurl");
		// An absent or empty list is replaced by a one-element list built from "picurl". If that
		// is empty too, the list stays empty and the pager has no pages.
		List<PicUrl> urls =  (ArrayList<PicUrl>)getIntent().getSerializableExtra("urls");
		if(urls ==  null || urls.size()==0){
			urls = new ArrayList<PicUrl>();
			if(!TextUtils.isEmpty(picurl)){
				PicUrl pp = new PicUrl();
				pp.setPicUrl(picurl);
				urls.add(pp);
			}
		}
		// Page to open first; it defaults to the first picture.
		int position = getIntent().getIntExtra("position", 0);
		mViewPager = (ViewPagerEx) findViewById(R.id.vp);
		mAdapter = new MyAdapter();
		mAdapter.mUrls.addAll(urls);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
		if(!TextUtils.isEmpty(picurl)){
			mViewPager.setCurrentItem(urls.indexOf(picurl));
		}
		mTextViewTitle.setTextColor(getResources().getColor(R.color.player_black));
		// The counter is one-based; for example the third of five pictures shows "3/5".
		mTextViewTitle.setText(mViewPager.getCurrentItem()+1+"/"+urls.size());
		mRelativeLayoutTitle.setBackgroundResource(R.drawable.search_bg);
		// INVISIBLE rather than GONE keeps the title bar's space, so toggling it does not shift
		// the pictures.
		mRelativeLayoutTitle.setVisibility(View.INVISIBLE);
		// Only download results are listened for, so failures can be reported in onEventRunEnd.
		addAndManageEventListener(EventCode.HTTP_DownloadBitmap);
		
		//横竖屏转换
		imgIphoneRotation = (ImageView)findViewById(R.id.img_iphone_rotation);
		if (this.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			imgIphoneRotation.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// Placeholder counter, overwritten in onCreate once the list size is known.
		ba.mTitleText="1/1";
	    ba.mAddBackButton = true;
	}
	
	private void titleChange(){
		if(mRelativeLayoutTitle.getVisibility() == View.VISIBLE){
			mRelativeLayoutTitle.setVisibility(View.INVISIBLE);
		}else{
			mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			imgIphoneRotation.setVisibility(View.GONE);
		} else if (this.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT) {
			imgIphoneRotation.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * Pager adapter with one page per PicUrl. The frame and the image both route clicks to
	 * onClick, so a tap anywhere on a page toggles the title bar.
	 */
	private class MyAdapter extends CommonPagerAdapter implements View.OnClickListener{
		private List<PicUrl> mUrls = new ArrayList<PicUrl>();

		@Override
		protected View getView(View v, int nPos) {
			FrameLayout rv = new FrameLayout(mContext);
			rv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER));
			final GestureImageView iv = new GestureImageView(PicHideTitleActivity.this);
			iv.setOnClickListener(this);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(rv.getLayoutParams()));
			final ProgressBar pb = new ProgressBar(mContext);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
			pb.setLayoutParams(flp);
			rv.setOnClickListener(this);
			rv.addView(iv);
			String url = mUrls.get(nPos).getPicUrl();
			
			// A non-null result is shown at once, while null adds the spinner and relies on the
			// callback. The callback hides the spinner, re-reads the bitmap by URL without a
			// further callback and falls back to a default picture when none is found.
			Bitmap bitmap = DXTApplication.loadBitmap(url,new UrlBitmapDownloadCallback() {
				@Override
				public void onBitmapDownloadSuccess(String url) {
					pb.setVisibility(View.GONE);
					Bitmap bimta = DXTApplication.loadBitmap(url, null);
					if(bimta != null){
						iv.setImageBitmap(bimta);
					}else {
						iv.setImageResource(R.drawable.default_pic_126);
					}
				}
			});
			if(bitmap != null){
				iv.setImageBitmap(bitmap);
			}else{
				rv.addView(pb);
			}
			return rv;
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public void onClick(View v) {
			titleChange();
		}
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Uses the adapter's count as the total; moving to index 1 of 4 shows "2/4".
		mTextViewTitle.setText(position+1+"/"+mAdapter.getCount());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	/**
	 * Opens the pager on the given list, starting at the given index.
	 */
	public static void launch(Activity act,ArrayList<PicUrl> urls,int position){
		Intent i = new Intent(act, PicHideTitleActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("urls", urls);
		b.putSerializable("position", position);
		i.putExtras(b);
		act.startActivity(i);
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	/**
	 * Opens a single picture; onCreate turns the URL into a one-element list.
	 */
	public static void launch(Activity act,String url){
		Intent i = new Intent(act, PicHideTitleActivity.class);
		i.putExtra("picurl", url);
		act.startActivity(i);
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		// Only failures are handled here: each failed download shows the load-failure toast, while
		// successes are handled by the callback in getView.
		if (event.getEventCode() == EventCode.HTTP_DownloadBitmap) {
			if(!event.isSuccess()){
				mToastManager.show(R.string.bottom_load_fail);
			}
		}
	}
	
}
