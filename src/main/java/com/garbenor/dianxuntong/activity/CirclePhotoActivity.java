/*
 * Shows circle photos full screen in a pager, using the list, start position and owner id passed
 * through intent extras. Each page is built by MyAdapter from a gesture image view plus a centred
 * spinner that shows while the bitmap downloads. Tapping the image closes the screen, and a long
 * press opens a menu to forward, collect or save the picture. The page indicator follows
 * onPageSelected. Results of downloads and collect requests come back through onEventRunEnd as
 * toasts.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.AddCollection;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.dianxuntong.view.polites.android.GestureImageView;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CirclePhotoActivity extends XBaseActivity implements ViewPager.OnPageChangeListener, View.OnLongClickListener {

	private ViewPager mViewPager;
	private PageIndicator indicator;
	private MyAdapter mAdapter;
	/**
	 * Screen height and width in pixels, read in onCreate; MyAdapter's field initializers use them
	 * to centre the spinner.
	 */
	private int screenH;
	private int screenW;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		List<PicUrl> urls = (ArrayList<PicUrl>) getIntent().getSerializableExtra("urls");
		if(urls==null||urls.size()==0){
			// With no images the activity finishes before any view is looked up.
			finish();
			return;
		}
		// launch stores the position as a boxed Integer, which getIntExtra reads back; a missing
		// value falls back to page 0.
		int position = getIntent().getIntExtra("position", 0);
		user_id = getIntent().getStringExtra("user_id");
		mViewPager = (ViewPager) findViewById(R.id.vp);
		indicator = (PageIndicator) findViewById(R.id.pageIndicator);
		indicator.setSelectColor(getResources().getColor(R.color.photo_select));
		indicator.setNormalColor(getResources().getColor(R.color.photo_normal));
		indicator.setPageCount(urls.size());
		indicator.setPageCurrent(position);
		// Created only after screenW and screenH are set, because its field initializers compute
		// the spinner margins from them.
		mAdapter = new MyAdapter();
		// The URLs are copied into the adapter before setAdapter, so getCount is already correct
		// on the first layout.
		mAdapter.mUrls.addAll(urls);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		// Called after setAdapter so the pager has pages to move to.
		mViewPager.setCurrentItem(position);
		if(urls.size()==1){
			// INVISIBLE hides the indicator for a single image but keeps its layout space.
			indicator.setVisibility(View.INVISIBLE);
		}
		// Listens for download results, where failures are toasted, and for collect results, where
		// success is toasted.
		addAndManageEventListener(EventCode.HTTP_DownloadBitmap);
		addAndManageEventListener(DXTEventCode.HTTP_AddCollect);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mHasTitle = false;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		indicator.setPageCurrent(position);
	}
	
	@Override
	public boolean onLongClick(View v) {
		// getView sets the tag to the page's PicUrl.
		PicUrl url = (PicUrl) v.getTag();
		showDialog(url);
		return false;
	}

	public static void launch(Activity activity, ArrayList<PicUrl> arrayList,
			int position,String user_id) {
		Intent intent = new Intent(activity, CirclePhotoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("urls", arrayList);
		bundle.putSerializable("position", position);
		bundle.putSerializable("user_id", user_id);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
        final int code = event.getEventCode();
        if(code == EventCode.HTTP_DownloadBitmap){
        	if(!event.isSuccess()){
				mToastManager.show(R.string.bottom_load_fail);
			}
        }else if(code == DXTEventCode.HTTP_AddCollect){
        	if(event.isSuccess()){
        		mToastManager.show(R.string.tab_chat_collectionsuccess);
        	}
        }
	}
	
	private void showDialog(final PicUrl url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		MenuItemAdapter adapter = new MenuItemAdapter(this);
		// The menu ids 0, 1 and 2 match the which values tested in the click handler below.
		adapter.addItem(new MenuItemAdapter.MenuItem(0, R.string.friendcircle_sendtofriend));
		adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.friendcircle_collect));
		adapter.addItem(new MenuItemAdapter.MenuItem(2, R.string.friendcircle_savetophone));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					AskFriendActivity.launch(CirclePhotoActivity.this, url.getPicUrl());
				}else if(which==1){
					AddCollection addCollection = new AddCollection(AddCollection.Type_Picture);
					// The collection records the full picture URL, its thumbnail, and the user_id
					// taken from the intent.
					addCollection.setPicture(url.getPicUrl(), url.getThumbUrl(), user_id);
					pushEvent(DXTEventCode.HTTP_AddCollect,addCollection);
				}else if(which==2){
					String urlp = url.getPicUrl();
					if(!TextUtils.isEmpty(urlp)){
						// Loaded with no callback; if no bitmap comes back, the save is reported
						// as failed.
						Bitmap bmp = DXTApplication.loadBitmap(urlp, null);
						if(bmp!=null){
							// insertImage returns null when the insert fails; the current time in
							// the title keeps each saved picture's name distinct.
							String saved = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "dianxuntong" + System.currentTimeMillis(), "dianxuntong");
							if(saved==null){
								mToastManager.show(R.string.save_fail);
								return;
							}
							// let the media scanner pick up the saved image
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
								sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
												+ Environment.getExternalStorageDirectory())));
							}
							mToastManager.show(R.string.pic_save_load);
						}else{
							mToastManager.show(R.string.save_fail);
						}
					}
				}
			}
		});
		builder.create().show();
	}

	private class MyAdapter extends CommonPagerAdapter implements View.OnClickListener {

		private List<PicUrl> mUrls = new ArrayList<PicUrl>();
		/**
		 * The spinner is a square 40 dp wide. For example, with screenW 1080 and dip 120, leftm is
		 * 540 - 60 = 480, which places the spinner's centre at the screen's centre.
		 */
		private int dip = SystemUtils.dipToPixel(CirclePhotoActivity.this, 40);
		private int leftm = screenW/2-dip/2;
		private int topm = screenH/2-dip/2;

		@Override
		protected View getView(View convertView, int position) {
			// A new page layout is built on every call; convertView is not reused.
			RelativeLayout rv = new RelativeLayout(CirclePhotoActivity.this);
			rv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			final String url = mUrls.get(position).getPicUrl();
			final GestureImageView iv = new GestureImageView(CirclePhotoActivity.this);
			iv.setOnClickListener(this);
			iv.setOnLongClickListener(CirclePhotoActivity.this);
			// The tag lets onLongClick know which picture was pressed.
			iv.setTag(mUrls.get(position));
			iv.setLayoutParams(new RelativeLayout.LayoutParams(rv.getLayoutParams()));
			final ProgressBar pb = new ProgressBar(CirclePhotoActivity.this);
			RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(dip, dip);
			lpp.topMargin = topm;
			lpp.leftMargin = leftm;
			rv.setOnClickListener(this);
			pb.setLayoutParams(lpp);
			rv.addView(iv);
			// A non-null return is shown at once and the spinner is never added; a null return
			// shows the spinner until the download callback hides it.
			Bitmap bitmap = DXTApplication.loadBitmap(url, new UrlBitmapDownloadCallback() {
				
				@Override
				public void onBitmapDownloadSuccess(String url) {
					pb.setVisibility(View.GONE);
					// After the download, the bitmap is fetched again by URL, and the default
					// picture is used if that still yields nothing.
					Bitmap bimta = DXTApplication.loadBitmap(url, null);
					if(bimta!=null){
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
			// The layout itself also routes clicks here, but only taps on the image close the
			// screen.
			if(v instanceof GestureImageView){
				finish();
			}
		}
	}

}
