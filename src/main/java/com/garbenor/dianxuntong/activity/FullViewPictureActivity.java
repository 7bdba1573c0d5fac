/*
 * Shows a list of image paths one page at a time in a swipeable pager, opening at a given index,
 * and lets the user ask for the shown image to be deleted. launchForResult packs the paths and the
 * start index into the Intent. onCreate reads them back, and init then builds the pager, so both
 * extras are in place before any view is set up. Swiping updates an "n/total" title through
 * onPageSelected. The delete button opens a confirmation dialog whose confirm button hands the
 * shown path back to the caller through setResult and finishes; nothing is removed from the list
 * or from disk here.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.polites.android.GestureImageView;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;

import java.util.ArrayList;

public class FullViewPictureActivity extends XBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Extra keys shared by launchForResult, which writes them, and onCreate, which reads them.
	 */
	private final static String EXTRA_FILESAVEPATH = "filesavepaths";
	private final static String EXTRA_NUM = "num";
	private ArrayList<String> paths;
	private ViewPager pager;
	private TextView mButtonRight;
	private myPagerAdapter adapter;
	private int num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The paths extra is required, because init calls paths.size() with no null check. A
		// missing start index falls back to 0.
		paths = getIntent().getStringArrayListExtra(EXTRA_FILESAVEPATH);
		num = getIntent().getIntExtra(EXTRA_NUM, 0);

		mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		mButtonRight = (TextView) addTextButtonInTitleRight(R.string.delete);
		mButtonRight.setOnClickListener(this);
		init();
	}

	private void init() {
		// The title is one-based over the list size; for example, num 0 with three paths gives
		// "1/3".
		mTextViewTitle.setText((num + 1) + "/" + paths.size());
		pager = (ViewPager) findViewById(R.id.vp);
		adapter = new myPagerAdapter(paths);
		pager.setAdapter(adapter);
		// Jumps to the start page only after the adapter is attached, since the pager has no pages
		// before that.
		pager.setCurrentItem(num);
		pager.setOnPageChangeListener(this);
	    mRelativeLayoutTitle.setOnClickListener(this);
		mRelativeLayoutTitle.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
	}

	private void showDialog() {
		MyDialog dialog = new MyDialog(this, 1);
		dialog.setTitleAndMsg("", "确定要删除吗？");
		dialog.dialogButton1(R.string.sure, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				// The path comes from the page on screen, while the "num" extra carries the index
				// the viewer was opened at.
				String url = paths.get(pager.getCurrentItem());
				Intent data = new Intent();
				data.putExtra("delete", true);
				data.putExtra("path", url);
				data.putExtra("num", num);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		dialog.dialogButton2(R.string.cancel, null);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonRight) {
			showDialog();
		} else if (v instanceof GestureImageView) {
			if(mRelativeLayoutTitle.getVisibility()==View.VISIBLE)
				mRelativeLayoutTitle.setVisibility(View.VISIBLE);
			else
				mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		}
	}
	
	public static void launchForResult(Activity activity,ArrayList<String> paths, int selectNum, int requestCode){
		Intent intent = new Intent(activity, FullViewPictureActivity.class);
		intent.putStringArrayListExtra(EXTRA_FILESAVEPATH, paths);
		intent.putExtra(EXTRA_NUM, selectNum);
		activity.startActivityForResult(intent, requestCode);
	}
	
	protected class myPagerAdapter extends PagerAdapter implements Runnable{
		private ArrayList<String> paths;
		public myPagerAdapter(ArrayList<String> paths) {
			this.paths = paths;
		}
		@Override
		public int getCount() {
			return paths.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check
			// matches a view to its key.
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GestureImageView v = new GestureImageView(FullViewPictureActivity.this);
			v.setOnClickListener(FullViewPictureActivity.this);
			ImageView iv = (ImageView) v;
			// Loads the image at this page's path into the view, with chat_img as the placeholder.
			XApplication.setBitmapEx(iv, paths.get(position), R.drawable.chat_img);
			container.addView(v);
			return v;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		@Override
		public void run() {
			mToastManager.show(R.string.toast_disconnect);
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	@Override
	public void onPageSelected(int arg0) {
		// arg0 is zero-based, so selecting the third of five pages shows "3/5".
		mTextViewTitle.setText((arg0 + 1) + "/" + paths.size());
	}
}
