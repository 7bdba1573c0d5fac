/*
 * Shows one or more pop images from local files in a swipeable pager and lets the user share the
 * page on screen. launch either passes a list of DXTInfo with a title, id and user id, or passes a
 * single local path, which onCreate wraps into a one-item list. Tapping a page toggles the title
 * bar. The title-bar Share button uploads the current page's file on a background thread and posts
 * the server's reply to handler. handler, on the main thread, fills that DXTInfo with share text
 * and URLs and opens PopShareDialogExam.
 */
package com.dallanix.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.DXTInfo;
import com.garbenor.dianxuntong.view.ViewPagerEx;
import com.garbenor.dianxuntong.view.polites.android.GestureImageView;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.HttpUtils;
import com.dallanix.pop.util.PopUtil;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends XBaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPagerEx mViewPager;
	private MyAdapter mAdapter;
	private ImageView imgBtnBack;
	private String title,userid;
	private Context mContext;
	
	private ArrayList<DXTInfo> dxtInfos;
	/**
	 * Sent as the fileName parameter of the upload. It is 0 when the caller passed none.
	 */
	protected int editPopid;
	/**
	 * Set by the upload thread just before it posts its message, then read by handler.
	 */
	protected DXTInfo info;
	/**
	 * Position of the page on screen, kept by onPageSelected and used to choose which file to
	 * upload.
	 */
	private int index;
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			dismissXProgressDialog();
			// msg.obj reads "<page path>@@<image path>" with CRLF removed. The host is prefixed to
			// form the share and image URLs.
			String[] s = ((String)msg.obj).split("@@");
			info.setContent(getString(R.string.popsharecontent));
			info.setTitle(getString(R.string.popsharetitle));
			// If the reply contains no "@@", the array has a single element, so the image URL and
			// the page URL both use the whole reply.
			info.setImgUrl("http://pop-server.example:9099"+s[s.length-1]);
			info.setUrl("http://pop-server.example:9099"+s[0]);
			info.setIsPop(true);
			new PopShareDialogExam(PreviewActivity.this, info).show();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		String picurl = getIntent().getStringExtra("picurl");
		userid = getIntent().getStringExtra("userid");
		dxtInfos = (ArrayList<DXTInfo>) getIntent().getSerializableExtra("dxtInfos");
		editPopid = getIntent().getIntExtra("editPopid", 0);
		// A missing or empty list falls back to the single picurl path. If that path is also
		// empty, the pager stays empty and sharing does nothing.
		if (dxtInfos == null || dxtInfos.size() == 0){
			dxtInfos = new ArrayList<DXTInfo>();
			if (!TextUtils.isEmpty(picurl)){
				DXTInfo pp = new DXTInfo();
				pp.setImgLocalUrl(picurl);
				dxtInfos.add(pp);
			}
		}
		final int position = this.getIntent().getIntExtra("position", 0);
		title = getIntent().getStringExtra("title");
		mViewPager = (ViewPagerEx) findViewById(R.id.vp);
		initView();
		addListener();
		mAdapter = new MyAdapter();
		mAdapter.mUrls.addAll(dxtInfos);
		// The listener is attached before setCurrentItem, so page changes made here reach
		// onPageSelected and update index.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(position);
		if (!TextUtils.isEmpty(picurl)){
			// The loop does not stop at the first match, so the last entry whose path equals
			// picurl becomes the current page.
			for (int i = 0; i < dxtInfos.size(); i++){
				if (picurl.equals(dxtInfos.get(i).getImgLocalUrl())){
					mViewPager.setCurrentItem(i);
				}
			}
		}
		mTextViewTitle.setText(title);
		// The title bar starts hidden. A tap on any page shows it through titleChange.
		mRelativeLayoutTitle.setVisibility(View.INVISIBLE);
	}
	private void addListener() {
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreviewActivity.this.finish();
			}
		});
	}

	private void initView() {
		imgBtnBack = (ImageView) findViewById(R.id.img_preview_back);
		// Adds the share button, whose clicks arrive in onTitleRightButtonClicked.
		addTextButtonInTitleRight(R.string.share);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
	}
	
	/**
	 * Builds each page from mUrls. The frame and the image view both use this adapter as their
	 * click listener, so a tap anywhere on a page toggles the title bar.
	 */
	private class MyAdapter extends CommonPagerAdapter implements View.OnClickListener{

		private List<DXTInfo> mUrls = new ArrayList<DXTInfo>();

		/**
		 * Holds only the bitmap of the page built most recently.
		 */
		private Bitmap bimta;
		@Override
		protected View getView(View v, int nPos) {
			FrameLayout rv = new FrameLayout(mContext);
			FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT,
					Gravity.CENTER); 
			rv.setLayoutParams(layoutParams);
			GestureImageView iv = new GestureImageView(PreviewActivity.this);
			iv.setOnClickListener(this);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(rv.getLayoutParams()));
			final ProgressBar pb = new ProgressBar(mContext);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
			pb.setLayoutParams(flp);
			rv.setOnClickListener(this);
			rv.addView(iv);
			
			String url = mUrls.get(nPos).getImgLocalUrl();
			// Decodes the file again every time a page view is built. If decoding fails,
			// createBitmap returns null and the page is left without an image.
			bimta = createBitmap(url);
			iv.setImageBitmap(bimta);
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

	private void titleChange() {
		if (mRelativeLayoutTitle.getVisibility() == View.VISIBLE){
			mRelativeLayoutTitle.setVisibility(View.INVISIBLE);
		}else{
			mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		mTextViewTitle.setText(title);
		index = arg0;
	}
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		saveAndSharePop(true);
	}

	private void saveAndSharePop(final boolean share) {
		// Returning before showDXProgressDialog ensures no dialog is shown when there is nothing
		// to upload.
		if (dxtInfos.isEmpty()){
			return;
		}
		showXProgressDialog();
		new Thread(){
			@Override
			public void run() {
				// The upload blocks, so it runs on this thread rather than the main thread.
				String result = HttpUtils.doUpload(PopUtil.upLoadImgUrl+userid+"&fileName="+editPopid, dxtInfos.get(index).getImgLocalUrl());
				info = dxtInfos.get(index);
				Message msg = new Message();
				msg.what = 0;
				// CRLF pairs are removed so that the paths split in handler carry no line breaks.
				msg.obj = result.replace("\r\n","");
				handler.sendMessage(msg);
			};
		}.start();
   	}

	/**
	 * Tries a full-size decode first. If that runs out of memory, it retries with inSampleSize 2,
	 * which halves each dimension (for example 4000x3000 becomes 2000x1500). A second
	 * out-of-memory error returns null.
	 */
	protected static Bitmap createBitmap(String path) {
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			BitmapFactory.Options op = new BitmapFactory.Options();  
	          op.inSampleSize = 2;  
	         try {
				bmp = BitmapFactory.decodeFile(path, op);
				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
				}
		}
		return bmp;
	}
	
	
	/**
	 * The title and the user id are stored with putSerializable, and onCreate reads them back with
	 * getStringExtra.
	 */
	public static void launch(Activity act,ArrayList<DXTInfo> dxtInfos, String title, int editPopid,String userid) {
		Intent i = new Intent(act, PreviewActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("dxtInfos", dxtInfos);
		b.putInt("editPopid", editPopid);
		b.putSerializable("title", title);
		b.putSerializable("userid", userid);
		i.putExtras(b);
		act.startActivity(i);
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	/**
	 * Opens a single local image. No list, id or user id is passed, so onCreate builds the
	 * one-item list from this path.
	 */
	public static void launch(Activity act,String url) {
		Intent i = new Intent(act, PreviewActivity.class);
		i.putExtra("picurl", url);
		act.startActivity(i);
		act.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
    	// Plays the left-to-right animation, mirroring the one used by launch.
    	overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
}
