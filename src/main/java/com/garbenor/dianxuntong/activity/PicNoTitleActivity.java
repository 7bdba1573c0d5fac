/*
 * Full-screen picture viewer with no title bar that pages through pictures in a ViewPager, with
 * each page a zoomable PhotoView filled by DXTApplication.setBitmapEx. Either launch variant packs
 * a single URL, or a list plus a start position, into the Intent. onCreate unpacks it, wraps a
 * lone URL into a one-item list and copies the list into the inner adapter. A tap, detected in
 * dispatchTouchEvent from the down and up x positions, or the back key closes the screen with a
 * left-to-right slide.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.PicUrl;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PicNoTitleActivity extends Activity implements ViewPager.OnPageChangeListener{

	private ViewPager mViewPager;
	private MyAdapter mAdapter;
	/**
	 * Single-picture entry: only "picurl" is set, so onCreate builds a one-item list from it and
	 * the position falls back to 0.
	 */
	public static void launch(Activity act,String url){
		Intent i = new Intent(act,PicNoTitleActivity.class);
		i.putExtra("picurl", url);
		act.startActivity(i);
		act.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
	}
	
	public static void launch(Activity act,ArrayList<PicUrl> urls,int position){
		Intent i = new Intent(act,PicNoTitleActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("urls", urls);
		// The position is stored as a boxed Integer through putSerializable; getIntExtra in
		// onCreate still reads it under the same key.
		b.putSerializable("position", position);
		i.putExtras(b);
		act.startActivity(i);
		act.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picnotitle);
		String picurl = getIntent().getStringExtra("picurl");
		
		List<PicUrl> urls = (ArrayList<PicUrl>) getIntent().getSerializableExtra("urls");
		// The list extra wins; the single "picurl" is used only when the list is missing or empty,
		// and if both are absent the pager gets no pages.
		if(urls==null||urls.size()==0){
			urls = new ArrayList<PicUrl>();
			if(!TextUtils.isEmpty(picurl)){
				PicUrl pp= new PicUrl();
				pp.setPicUrl(picurl);
				urls.add(pp);
			}
		}
		int position = getIntent().getIntExtra("position", 0);
		
		mViewPager = (ViewPager)findViewById(R.id.vp);
		mAdapter = new MyAdapter();
		// addAll copies the references into the adapter's own list, so mUrls is what getCount and
		// getView read from.
		mAdapter.mUrls.addAll(urls);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
		if(!TextUtils.isEmpty(picurl)){
			mViewPager.setCurrentItem(urls.indexOf(picurl));
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//按下与抬起的x值几乎相同时视为点击，关闭页面
		if (ev.getAction()==ev.ACTION_DOWN) {
			  // x1 is recorded on each ACTION_DOWN and compared on the next ACTION_UP; every event
			  // still goes to super so the pager can swipe.
			  x1 = ev.getX();
			 }
		if (ev.getAction()==ev.ACTION_UP) {
			  x2 = ev.getX();
			  // Horizontal movement under 4 pixels counts as a tap: down at 120.0 and up at 122.5
			  // differ by 2.5 and close the screen, while a swipe from 120 to 300 (180) does not;
			  // vertical movement is not checked.
			  if(Math.abs(x1-x2)<4){
					finish();
		    		overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
		      }
			 }
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
	}
	
	private float x1,x2;//按下、抬起时的x坐标

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}
	
	/**
	 * getView ignores the passed view and builds a new PhotoView for every requested position,
	 * loading the item's URL with default_pic_126 passed as the drawable argument.
	 */
	private class MyAdapter extends CommonPagerAdapter {
		
		private List<PicUrl> mUrls = new ArrayList<PicUrl>();

		@Override
		protected View getView(View v, int nPos) {
			PhotoView iv = new PhotoView(PicNoTitleActivity.this);
			String url = mUrls.get(nPos).getPicUrl();
			DXTApplication.setBitmapEx(iv, url, R.drawable.default_pic_126);
			return iv;
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}
	}

}
