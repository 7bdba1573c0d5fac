/*
 * Shows one or more remote images in a swipeable pager with a "position/total" title, and a tap on
 * an image toggles the title bar. One launcher opens a URL list at a given page with no title-bar
 * action. The other opens a single URL and sets, through a static field, whether the right button
 * saves the image to the gallery or deletes it through a static DeleteListener. That listener
 * comes from setOnDeleteListener and is cleared in onDestroy.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.polites.android.GestureImageView;
import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class LookPhotoActivity extends XBaseActivity implements ViewPager.OnPageChangeListener{
	
	public static final int NoOperation = 0;
	public static final int bDelete = 1;
	public static final int bSave = 2;
	private ViewPager mViewPager;
	private MyAdapter mAdapter;
	/**
	 * Set by launch(Activity, String, int); the list launcher resets it to NoOperation.
	 */
	private static int bOperation = NoOperation;
	/**
	 * While this is null, the delete button does nothing.
	 */
	private static DeleteListener lis;
	public interface DeleteListener{
		public void deleteImg(String url);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read from the static bOperation at creation, so the button reflects the most recent
		// launch.
		if(bOperation == bSave)
		{
			addTextButtonInTitleRight(R.string.save);
		}else if(bOperation == bDelete)
		{
			addTextButtonInTitleRight(R.string.delete);
		}
			
		String picurl = getIntent().getStringExtra("picurl");
		List<PicUrl> urls = (ArrayList<PicUrl>) getIntent().getSerializableExtra("urls");
	
		// A missing or empty list falls back to a one-item list built from picurl; with neither,
		// the pager has no pages and the right button returns at once.
		if (urls == null || urls.size() == 0) {
			urls = new ArrayList<PicUrl>();
			if (!TextUtils.isEmpty(picurl)) {
				PicUrl pp = new PicUrl();
				pp.setPicUrl(picurl);
				urls.add(pp);
			}
		}
		int position = getIntent().getIntExtra("position", 0);
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mAdapter = new MyAdapter();
		mAdapter.mUrls.addAll(urls);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
		if (!TextUtils.isEmpty(picurl)) {
			mViewPager.setCurrentItem(urls.indexOf(picurl));
		}
		mTextViewTitle.setText((mViewPager.getCurrentItem() + 1) + "/" + urls.size());
		mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		addAndManageEventListener(EventCode.HTTP_DownloadBitmap);
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lis = null;
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleText = "1/1";
		ba.mAddBackButton = true;
	}

	private void titleChange() {
		if (mRelativeLayoutTitle.getVisibility() == View.VISIBLE) {
			// INVISIBLE rather than GONE keeps the title bar's space in the layout while it is
			// hidden.
			mRelativeLayoutTitle.setVisibility(View.INVISIBLE);
		} else {
			mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		}
	}

	private class MyAdapter extends CommonPagerAdapter implements View.OnClickListener {
		private List<PicUrl> mUrls = new ArrayList<PicUrl>();

		/**
		 * The view passed in is ignored and a new GestureImageView is made for each page; a tap on
		 * it toggles the title bar.
		 */
		@Override
		protected View getView(View view, int nPos) {
			view = new GestureImageView(LookPhotoActivity.this);
			view.setOnClickListener(this);
			ImageView iv = (ImageView) view;
			view.setOnClickListener(this);
			String url = mUrls.get(nPos).getPicUrl();
			DXTApplication.setBitmapEx(iv, url, R.drawable.default_pic_126);
			return view;
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public void onClick(View v) {
			if (v instanceof GestureImageView) {
				titleChange();
			}

		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mTextViewTitle.setText((position + 1) + "/" + mAdapter.getCount());
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		if (mAdapter.mUrls.isEmpty()) {
			return;
		}
		// The URL is fixed when the button is pressed, so the delete dialog acts on that image
		// even if the page changes before confirmation.
		final String url = mAdapter.mUrls.get(mViewPager.getCurrentItem()).getPicUrl();
		if (bOperation == bSave) 
		{
			if (!TextUtils.isEmpty(url)) 
			{
				// A null bitmap is treated as the image not yet being available, so the user is
				// told it is downloading and nothing is saved.
				Bitmap bmp = DXTApplication.loadBitmap(url, null);
				if (bmp != null) {
					// The gallery title is "dianxuntong" followed by the current time in
					// milliseconds; insertImage returns null on failure.
					if (MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "dianxuntong" + System.currentTimeMillis(), "dianxuntong") != null) {
						mToastManager.show(R.string.save_success);
					} else {
						mToastManager.show(R.string.save_fail);
					}
				} else {
					mToastManager.show(R.string.toast_pic_is_downloading);
				}
			}
		} 
		else if(bOperation == bDelete)
		{
			if(lis != null)
			{
				MyDialog dialog = new MyDialog(this, 1);
				dialog.setTitleAndMsg("", "\n"+getString(R.string.delete_this_file));
				dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
					@Override
					public void onClick(View view) 
					{
						// The listener receives the URL and the screen closes right after.
						lis.deleteImg(url);
						finish();
						
					}
				});
				dialog.dialogButton2(android.R.string.cancel, null);
				dialog.show();
				
				
			}
			
		}
		
		
	}
	
	public static void launch(Activity act, ArrayList<PicUrl> urls, int position) 
	{
		Intent i = new Intent(act, LookPhotoActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("urls", urls);
		// Clears any save or delete mode left by the single-URL launcher, since the mode lives in
		// a static field.
		bOperation = NoOperation;
		b.putSerializable("position", position);
		i.putExtras(b);
		act.startActivity(i);
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	public static void launch(Activity act, String url, int operation) 
	{
		Intent i = new Intent(act, LookPhotoActivity.class);
		i.putExtra("picurl", url);
		// Kept in a static field rather than the intent, until the next launch sets or resets it.
		bOperation = operation;
		
		act.startActivity(i);
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Plays the reverse of the launch animation on exit.
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	

	@Override
	public void onEventRunEnd(Event event) 
	{
		int code = event.getEventCode();
		// Only failures of HTTP_DownloadBitmap are reported, as a toast.
		if(code == EventCode.HTTP_DownloadBitmap)
		{
			if(!event.isSuccess())
			{
				mToastManager.show(R.string.bottom_load_fail);
				
			}
		}
			
	}
	
	public static void setOnDeleteListener(DeleteListener l)
	{
		lis = l;
	}
}
