/*
 * Shows every file in a folder as a swipeable full-screen picture pager, starting at the picture
 * the caller names, and can copy the visible picture into the system photo gallery. onCreate lists
 * the folder into paths and finds the start index num. init then hands paths to the adapter, which
 * decodes each page's bitmap as the page is created. num tracks the selected page and serves both
 * as the counter shown in the title and as the file saved from the dialog.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.polites.android.GestureImageView;
import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;

public class ExFullViewPictureActivity extends XBaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	static final String EXTRA_FILESAVEPATH = "filesavepaths";
	static final String EXTRA_NUM = "num";
	ViewPager pager;
	myPagerAdapter adapter;
	private int num;
	ArrayList<String> paths;
	/**
	 * The title bar starts hidden. Each tap on a picture flips this flag and the bar's visibility
	 * together.
	 */
	boolean titleVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRelativeLayoutTitle.setVisibility(View.GONE);
		addTextButtonInTitleRight(R.string.save);
		if (getIntent().getStringExtra("parentPath")!=null) {
			String parentPath = getIntent().getStringExtra("parentPath");
			String currentName = getIntent().getStringExtra("currentName");
			// Suffix tried when matching the start file: .gif only when the folder path itself
			// ends in .gif, otherwise .jpg.
			String last = (parentPath!=null&&parentPath.endsWith(".gif")) ? ".gif" : ".jpg";
			File file = new File(parentPath);
			// A path that is not a folder closes the screen before any view is set up.
			if (!file.isDirectory()) {
				finish();
				return;
			}
			File[] files = file.listFiles();
			paths = new ArrayList<String>();
			boolean flag=false;
			// Every existing entry goes into the pager in listFiles order. The start index is the
			// first entry whose path is the folder plus currentName, plus currentName and the
			// suffix, or plus currentName, thumb and the suffix. For folder /p and name a,
			// /p/a.jpg or /p/athumb.jpg matches. With no match, num stays 0.
			for (File item:files) {
				if (item.exists()) {
					paths.add(item.getAbsolutePath());
					if (!flag) {
						if(item.getAbsolutePath().equals(parentPath+File.separator+currentName)){
							num=paths.size() - 1;
							flag = true;
						}else if(item.getAbsolutePath().equals(parentPath+File.separator+currentName+last)){
							num=paths.size() - 1;
							flag = true;
						}else if(item.getAbsolutePath().equals(parentPath+File.separator+currentName+"thumb"+last)){
							num=paths.size() - 1;
							flag = true;
						}
					}
				}
			}
		}
		
		init();
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		showSaveDialog();
	}

	private void init() {
		pager = (ViewPager) findViewById(R.id.vp);
		adapter = new myPagerAdapter(paths);
		pager.setAdapter(adapter);
		pager.setCurrentItem(num);
		pager.setOnPageChangeListener(this);
		// The title shows a 1-based counter, for example 3/7 for index 2 of seven pictures.
		mTextViewTitle.setText((num + 1) + "/" + paths.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Creates one page view per path on demand and removes it when the pager discards it. The page
	 * view itself is the key object, which is why isViewFromObject is an identity check.
	 */
	protected class myPagerAdapter extends PagerAdapter {

		ArrayList<String> paths;

		public myPagerAdapter(ArrayList<String> paths) {
			super();
			this.paths = paths;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(ExFullViewPictureActivity.this)
					.inflate(R.layout.item_exfullviewpicture, null);
			GestureImageView gestureImageView = (GestureImageView) view.findViewById(R.id.ivPhoto);
			ImageView uppic = (ImageView) view.findViewById(R.id.uppic);
			System.out.println("ExFullViewPictureActivity");
			gestureImageView.setOnClickListener(ExFullViewPictureActivity.this);
			Bitmap bmp = null;
			BitmapFactory.Options op = new BitmapFactory.Options();
			// Decoding is tried only when the sample-size helper does not return -1, with op
			// carrying its settings. On OutOfMemoryError the sample size doubles for one retry,
			// halving each side of the image.
			if (SystemUtils.computeSampleSize(op, paths.get(position), 1024,
					1048576) != -1) {
				try {
					bmp = BitmapFactory.decodeFile(paths.get(position), op);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					op.inSampleSize *= 2;
					try {
						bmp = BitmapFactory.decodeFile(paths.get(position), op);
					} catch (OutOfMemoryError e1) {
						e1.printStackTrace();
					}
				}
			}
			// A failed or skipped decode shows a placeholder picture on the page instead.
			if (bmp == null) {
				uppic.setVisibility(View.VISIBLE);
				uppic.setImageResource(R.drawable.default_pic_126);
			} else {
				uppic.setVisibility(View.GONE);
				gestureImageView.setImageBitmap(bmp);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.photo;
		attribute.mActivityLayoutId = R.layout.activity_fullviewpicture;
	}

	/**
	 * The negative button carries the confirm label and starts the save; the positive one only
	 * closes the dialog.
	 */
	private void showSaveDialog() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.toast_suresave)
				.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Read when the user confirms, so the page selected at that moment is the
						// one saved.
						String nowPath = paths.get(num);
						showXProgressDialog();
						new AsyncTask<String, Integer, Boolean>() {

							@Override
							protected Boolean doInBackground(String... params) {
								boolean result = true;
								// The gallery title and description are the last path segment, for
								// example c.jpg for /a/b/c.jpg.
								String name = params[0].split("/")[params[0]
										.split("/").length - 1];
								try {
									try {
										// insertImage returning null, an OutOfMemoryError or any
										// exception all make the result false.
										if (MediaStore.Images.Media.insertImage(
												getContentResolver(), params[0],
												name, name) == null) {
											result = false;
										}
									} catch (OutOfMemoryError e) {
										e.printStackTrace();
										return false;
									}
								} catch (Exception e) {
									e.printStackTrace();
									result = false;
								}
								return result;
							}

							@Override
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);
								// Runs on the main thread after the background insert, closing the
								// progress dialog and reporting the outcome.
								dismissXProgressDialog();
								if (result) {
									mToastManager
											.show(R.string.save_success);
								} else {
									mToastManager.show(R.string.save_fail);
								}
							}
						}.execute(nowPath);
					}
				})
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	public static void launch(Activity activity, String parentPath, String currentName) {
		Intent intent = new Intent(activity, ExFullViewPictureActivity.class);
		intent.putExtra("parentPath", parentPath);
		intent.putExtra("currentName", currentName);
		activity.startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps num in step with the visible page so the title and the save dialog use it.
		num = position;
		mTextViewTitle.setText((num + 1) + "/" + paths.size());
	}

	@Override
	public void onClick(View v) {
		if (titleVisible) {
			titleVisible = false;
			mRelativeLayoutTitle.setVisibility(View.GONE);
		} else {
			titleVisible = true;
			mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		}
	}
}
