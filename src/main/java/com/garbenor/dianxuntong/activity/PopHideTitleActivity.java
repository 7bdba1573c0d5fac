/*
 * Image browser paired with a horizontal thumbnail strip: a ViewPagerEx shows the full images, and
 * tapping a thumbnail jumps the pager to it. It starts either from one URL or from a picture list
 * with thumbnails, title, start position, thumbnail width and request code. The title bar starts
 * hidden and toggles on an image tap, and its right button returns "page,title" to the caller as
 * the "tag" extra. Pages load their bitmaps through DXTApplication.loadBitmap and show a spinner
 * while the first call returns nothing.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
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
import com.dallanix.pop.PopActivity;
import com.dallanix.pop.adapter.SingleHorizontalListViewAdapter;
import com.dallanix.pop.entity.PopMaterial;
import com.dallanix.pop.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class PopHideTitleActivity extends XBaseActivity implements ViewPager.OnPageChangeListener{

	private ViewPagerEx mViewPager;
	private MyAdapter mAdapter;
	private Context mContext;
	private HorizontalListView mHorizontalListView;
	private SingleHorizontalListViewAdapter adapter;
	private ArrayList<PopMaterial> thumbUrls;
	/**
	 * Thumbnail width in pixels used to scroll the strip in onPageSelected; the default 0 leaves
	 * the strip unscrolled.
	 */
	private int viewWith;
	private String title;
	
	public static void launch(Activity act,String url){
		Intent i = new Intent(act,PopHideTitleActivity.class);
		i.putExtra("picurl", url);
		act.startActivity(i);
		act.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
	}
	
	/**
	 * position and viewWith go in as boxed Integers and are read back with getIntExtra.
	 */
	public static void launch(Activity act,ArrayList<PicUrl> urls,ArrayList<PopMaterial> thumbUrls,String title,int position,int viewWith,int requestCode){
		Intent i = new Intent(act,PopHideTitleActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("urls", urls);
		b.putSerializable("position", position);
		b.putSerializable("thumbUrls", thumbUrls);
		b.putSerializable("title", title);
		b.putSerializable("viewWith", viewWith);
		i.putExtras(b);
		act.startActivityForResult(i,requestCode);
		act.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		String picurl = getIntent().getStringExtra("picurl");
		viewWith = getIntent().getIntExtra("viewWith", 0);
		
		List<PicUrl> urls = (ArrayList<PicUrl>) getIntent().getSerializableExtra("urls");
		thumbUrls = (ArrayList<PopMaterial>) getIntent().getSerializableExtra("thumbUrls");
		// With no picture list the single "picurl" becomes a one-item list; with neither, the
		// pager has no pages.
		if(urls==null||urls.size()==0){
			urls = new ArrayList<PicUrl>();
			if(!TextUtils.isEmpty(picurl)){
				PicUrl pp= new PicUrl();
				pp.setPicUrl(picurl);
				urls.add(pp);
			}
		}
		int position = getIntent().getIntExtra("position", 0);
		title = getIntent().getStringExtra("title");
		// A null title would print as "null" in the title text, so it becomes empty.
		if(title == null){
			title = "";
		}
		mViewPager = (ViewPagerEx)findViewById(R.id.vp);
		// initView runs after thumbUrls is read, because the strip adapter is built from it.
		initView();
	
		mAdapter = new MyAdapter();
		mAdapter.mUrls.addAll(urls);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
		if(!TextUtils.isEmpty(picurl)){
			mViewPager.setCurrentItem(urls.indexOf(picurl));
		}
		
		mTextViewTitle.setTextColor(getResources().getColor(R.color.player_black));
		// Title format is title, "~", then 1-based page over total, e.g. "Set~3/8".
		mTextViewTitle.setText(title+"~"+(mViewPager.getCurrentItem()+1)+"/"+urls.size());
		mRelativeLayoutTitle.setVisibility(View.INVISIBLE);
		
		addAndManageEventListener(EventCode.HTTP_DownloadBitmap);
	}
	
	private void initView() {
		mHorizontalListView = (HorizontalListView)findViewById(R.id.pophid_horizon_listview);
		// Each thumbnail's tag is a string whose first comma-separated field is the page index,
		// e.g. "4,..." jumps to page 4. A click acts only when getScroll() is false, and
		// setScroll(false) runs after every click either way.
		adapter = new SingleHorizontalListViewAdapter(this,thumbUrls,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!mHorizontalListView.getScroll()){
					int position = Integer.parseInt( ((String)v.getTag()).split(",")[0]);
					mViewPager.setCurrentItem(position);
				}
				mHorizontalListView.setScroll(false);
			}
		},null);
		mHorizontalListView.setAdapter(adapter);
		
		addTextButtonInTitleRight(R.string.main_chat_add_to);
	}
	
	/**
	 * The result carries the current page and the title joined by a comma, e.g. page 2 titled
	 * "Set" gives "2,Set"; it is set before finish so the caller receives it.
	 */
	@Override
	protected void onTitleRightButtonClicked(View v) {
		Intent aintent = new Intent(this, PopActivity.class);
		aintent.putExtra("tag", mViewPager.getCurrentItem()+","+title);
		setResult(RESULT_OK, aintent);
		finish();
		super.onTitleRightButtonClicked(v);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleText = "1/1";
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
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mTextViewTitle.setText(title+"~"+(position+1)+"/"+mAdapter.getCount());
		// Past the third page the strip scrolls so the selected thumbnail has two before it:
		// position 5 with width 120 scrolls to 360 px; pages 0–2 leave the strip where it is.
		if(position>2){
			mHorizontalListView.scrollTo((position-2)*viewWith);
		}
	}
	
	/**
	 * Each page is a FrameLayout holding a GestureImageView, with a spinner added while the bitmap
	 * is pending; clicks on either view toggle the title bar.
	 */
	private class MyAdapter extends CommonPagerAdapter implements View.OnClickListener{
		
		private List<PicUrl> mUrls = new ArrayList<PicUrl>();

		@Override
		protected View getView(View v, int nPos) {
			FrameLayout rv = new FrameLayout(mContext);
			rv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER));
			final GestureImageView iv = new GestureImageView(PopHideTitleActivity.this);
			iv.setOnClickListener(this);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(rv.getLayoutParams()));
			final ProgressBar pb = new ProgressBar(mContext);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
			pb.setLayoutParams(flp);
			rv.setOnClickListener(this);
			rv.addView(iv);
			String url = mUrls.get(nPos).getPicUrl();
			// A non-null return is shown at once; otherwise the spinner is added, and the callback
			// hides it and calls loadBitmap again with no callback, falling back to
			// default_pic_126 if that still returns null.
			Bitmap bitmap = DXTApplication.loadBitmap(url, new UrlBitmapDownloadCallback() {
				
				@Override
				public void onBitmapDownloadSuccess(String url) {
					pb.setVisibility(View.GONE);
					Bitmap bimta = DXTApplication.loadBitmap(url, null);
					if(bimta != null){
						iv.setImageBitmap(bimta);
					}else{
						iv.setImageResource(R.drawable.default_pic_126);
					}
				}
			});
			if(bitmap!=null){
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
	public void onEventRunEnd(Event event) {
		// Only failed bitmap downloads are reported, as a toast.
		if(event.getEventCode() == EventCode.HTTP_DownloadBitmap){
			if(!event.isSuccess()){
				mToastManager.show(R.string.bottom_load_fail);
			}
		}
	}
}
