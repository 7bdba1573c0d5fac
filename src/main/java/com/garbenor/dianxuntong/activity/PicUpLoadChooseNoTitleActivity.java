/*
 * Preview-and-select screen for images: the caller passes every candidate image (urls), those
 * already chosen (returnUrls), a start page and a maximum count, and the screen pages through them
 * in a ViewPagerEx of GestureImageViews. The "choose" and "original" checkboxes edit the shared
 * returnUrls list for the image at index. onPageSelected moves index and syncs the boxes while
 * changeRetrunUrls is false, so their listeners leave the list alone. The confirm button and the
 * back key both hand returnUrls back through setRuturn with an isOK flag. Tapping an image toggles
 * the title bar and the choose bar together.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.adapter.CommonPagerAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.ViewPagerEx;
import com.garbenor.dianxuntong.view.polites.android.GestureImageView;
import com.garbenor.im.ui.XBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicUpLoadChooseNoTitleActivity extends XBaseActivity implements ViewPager.OnPageChangeListener{

	private ViewPagerEx mViewPager;
	private MyAdapter mAdapter;
	private CheckBox cbOriginal,cbChoose;//cbOriginal-是否原图，cbChoose-是否选中图片
	/**
	 * urls holds every image in page order, and returnUrls holds the selected ones; both are the
	 * lists read from the Intent, so returnUrls is edited in place and returned whole.
	 */
	private ArrayList<NameObject> returnUrls,urls;
	private Context mContext;
	private int mMaxChooseCount;//最大返回图片数
	private RelativeLayout mChooseLayout;
	/**
	 * It is false only inside onPageSelected, where setChecked calls must not add or remove
	 * entries.
	 */
	private boolean changeRetrunUrls = true;//是否对“returnUrls”进行操作标识 true:操作
	private TextView btnTitleRight;
	private ImageView imgIphoneRotation;
	
	/**
	 * Page currently shown; both checkbox listeners and getFileSize act on urls.get(index).
	 */
	public int index;
	public static void launch(Activity act,ArrayList<NameObject> urls,ArrayList<NameObject> returnUrls,int position,int mMaxChooseCount){
		Intent i = new Intent(act,PicUpLoadChooseNoTitleActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("urls", urls);
		b.putSerializable("returnUrls", returnUrls);
		b.putSerializable("position", position);
		b.putSerializable("mMaxChooseCount", mMaxChooseCount);
		i.putExtras(b);
		// The result always comes back as RESULT_OK under request code 10112; the caller tells
		// confirm from back by the "isOK" extra.
		act.startActivityForResult(i, 10112);
		act.overridePendingTransition(R.anim.right_to_left_in,R.anim.right_to_left_out);
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// There is no setContentView here; the views are looked up right after super.onCreate, and
		// the layout id is the one supplied in onInitAttribute.
		mContext = this;
		cbOriginal = (CheckBox)findViewById(R.id.checkBox_original);
		cbChoose = (CheckBox)findViewById(R.id.checkBox_choose);
		urls = (ArrayList<NameObject>) getIntent().getSerializableExtra("urls");
		returnUrls = (ArrayList<NameObject>) getIntent().getSerializableExtra("returnUrls");
		index = getIntent().getIntExtra("position", 0);
		// Without the extra, at most one image can be chosen.
		mMaxChooseCount = getIntent().getIntExtra("mMaxChooseCount", 1);
		
		mViewPager = (ViewPagerEx)findViewById(R.id.vp);
		mAdapter = new MyAdapter();
		mAdapter.mUrls.addAll(urls);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(mAdapter);
		// On a freshly set adapter, ViewPager fires onPageSelected only when the item differs from
		// the current 0, so page 0 is synced by hand to set the boxes, size label and title.
		mViewPager.setCurrentItem(index);
		if (index == 0) {
			onPageSelected(index);
		}
		
		mTextViewTitle.setTextColor(getResources().getColor(R.color.white));
		// The title is 1-based page over total, e.g. start position 2 of 5 images gives "3/5".
		mTextViewTitle.setText(mViewPager.getCurrentItem()+1+"/"+urls.size());
		mRelativeLayoutTitle.setBackgroundResource(R.color.dxt_theme);
		mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		mChooseLayout = (RelativeLayout)findViewById(R.id.layout_choose);
		// Registers for bitmap-download events so onEventRunEnd can report failures.
		addAndManageEventListener(EventCode.HTTP_DownloadBitmap);
		btnTitleRight = (TextView) addTextButtonInTitleRight(R.string.fill_ok);
		imgIphoneRotation = (ImageView) findViewById(R.id.img_iphone_rotation);
		
		// The rotation hint is hidden in landscape; onConfigurationChanged keeps it in step
		// afterwards.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			imgIphoneRotation.setVisibility(View.GONE);
		}
		
		addListener();
	}
	
	/**
	 * 添加监听
	 */
	private void addListener() {
		// Checking "original" on an unchosen image sets the flag and checks "choose", whose
		// listener adds it; if the limit is hit, that listener unchecks both boxes and the
		// unchecked branch here resets the flag without adding. On a chosen image, remove-then-add
		// re-stores it with the new flag and moves it to the end of returnUrls. Unchecking clears
		// the flag and keeps the image only while "choose" is on.
		cbOriginal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (changeRetrunUrls) {
					if (isChecked) {
						if (!cbChoose.isChecked()) {
							urls.get(index).setOriginal(true);
							cbChoose.setChecked(true);
						} else {
							returnUrls.remove(urls.get(index));
							urls.get(index).setOriginal(true);
							returnUrls.add(urls.get(index));
						}
					} else {
						returnUrls.remove(urls.get(index));
						urls.get(index).setOriginal(false);
						if (cbChoose.isChecked()) {
							returnUrls.add(urls.get(index));
						}
					}
				}
			}
		});
		
		// Adding is capped: with a maximum of 3 and 3 already chosen, a fourth check shows a toast
		// and unchecks both boxes, which re-enters both listeners' unchecked branches while the
		// guard is still true.
		cbChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (changeRetrunUrls) {
					NameObject no = urls.get(index);
					if (!isChecked) {
						returnUrls.remove(no);
					} else {
						if (returnUrls.size() < mMaxChooseCount) {
							returnUrls.add(no);
						} else {
							mToastManager.show(getString(R.string.toast_choose_pic_max_count,mMaxChooseCount));
							cbChoose.setChecked(false);
							cbOriginal.setChecked(false);
						}
					}
				}
			}
		});
			
	}
	
	/**
	 * Builds the size label from the file at the image's id path; the byte count is first
	 * integer-divided to KB.
	 */
	private String getFileSize(int index){
		NameObject no=urls.get(index);
		File file = new File(no.getId());
		final int KB = 1024; // 定义KB的计算常量
		String result = "";
		long sizeOrigin = file.length() / KB; // 原图大小
		// Strictly above 1024 KB the label switches to MB: 2,500,000 bytes gives 2441 KB,
		// 2441/1024 = 2.3837890625, and adding 0.005 before keeping two decimals gives "2.38M".
		if(sizeOrigin>KB)
		{
			double dcaulateSize = sizeOrigin/(float)KB;
			result = dcaulateSize+0.005+"";
			result = result.substring(0, result.lastIndexOf(".")+3)+"M";
		}else{
			// The same half-up rounding in KB: 500 KB gives "500.005" and then "500.00K"; a
			// missing file has length 0 and gives "0.00K".
			result = sizeOrigin+0.005+"";
			result = result.substring(0, result.lastIndexOf(".")+3)+"K";
		}
		return result;
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// isOK is true unless returnUrls holds more than mMaxChooseCount entries; a checkbox
		// cannot push it over, but the list passed in at launch is not checked.
		if(returnUrls.size()>mMaxChooseCount){
			setRuturn(false);
		}else{
			setRuturn(true);
		}
		finish();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		// Supplies the layout used by onCreate's lookups; the "1/1" title is replaced in onCreate.
		ba.mActivityLayoutId = R.layout.activity_piciploadhidetitle;
		ba.mTitleText = "1/1";
		ba.mAddBackButton = true;
	}

	/**
	 * The title bar and the choose bar are toggled together; INVISIBLE keeps their layout space,
	 * so the image does not resize.
	 */
	private void titleChange(){
		if(mRelativeLayoutTitle.getVisibility() == View.VISIBLE){
			mRelativeLayoutTitle.setVisibility(View.INVISIBLE);
			mChooseLayout.setVisibility(View.INVISIBLE);
		}else{
			mRelativeLayoutTitle.setVisibility(View.VISIBLE);
			mChooseLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Runs when the activity receives a configuration change without being recreated; orientations
	 * other than landscape and portrait leave the hint as it is.
	 */
	@Override  
	public void onConfigurationChanged(Configuration newConfig) {  
		super.onConfigurationChanged(newConfig); 
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			imgIphoneRotation.setVisibility(View.GONE);
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			imgIphoneRotation.setVisibility(View.VISIBLE);
		}
	} 
	
	@Override
	public void onBackPressed() {
		// Back also returns the current selection, with isOK false; setResult runs before
		// super.onBackPressed so the result is set before the activity finishes.
		setRuturn(false);
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
	}
	
	/**
	 * Always RESULT_OK; returnUrls goes back with every edit made on this screen.
	 */
	public void setRuturn(boolean isOK){
		Intent intent = new Intent();
		intent.putExtra("returnUrls", returnUrls);
		intent.putExtra("isOK", isOK);
		setResult(Activity.RESULT_OK, intent);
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
		index = position;
		// Turns the listeners' guard off so the setChecked calls below only show state; it is
		// restored once the boxes are set.
		changeRetrunUrls = false;
		if(returnUrls.contains(urls.get(position))){
			NameObject no=null;
			// The last returnUrls entry whose id matches supplies the original flag shown in the
			// checkbox.
			for(int i=0;i<returnUrls.size();i++){
				if(urls.get(position).getId().equals(returnUrls.get(i).getId())){
					no=returnUrls.get(i);
				}
			}
			cbChoose.setChecked(true);
			if(no.isOriginal()){
				cbOriginal.setChecked(true);
			}else{
				cbOriginal.setChecked(false);
			}
		}else{
			cbChoose.setChecked(false);
			cbOriginal.setChecked(false);
		}
		changeRetrunUrls = true;
		// The "original" label is refreshed with the current file's size on every page change.
		cbOriginal.setText("原画("+getFileSize(index)+")");
		mTextViewTitle.setText(position+1+"/"+mAdapter.getCount());
	}
	
	/**
	 * Each page is a FrameLayout holding a GestureImageView; clicks on the image or the frame
	 * toggle the bars through onClick.
	 */
	private class MyAdapter extends CommonPagerAdapter implements View.OnClickListener{
		
		private List<NameObject> mUrls = new ArrayList<NameObject>();

		@Override
		protected View getView(View v, int nPos) {
			FrameLayout rv = new FrameLayout(mContext);
			rv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER));
			final GestureImageView iv = new GestureImageView(PicUpLoadChooseNoTitleActivity.this);
			iv.setOnClickListener(this);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(rv.getLayoutParams()));
			final ProgressBar pb = new ProgressBar(mContext);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
			pb.setLayoutParams(flp);
			rv.setOnClickListener(this);
			rv.addView(iv);
			// The id serves as the image location here and as the file path in getFileSize.
			String url = mUrls.get(nPos).getId();
			DXTApplication.setBitmapEx(iv, url, R.drawable.default_pic_126);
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
		// Only failed bitmap downloads are reported, as a toast; successes need no action.
		if(event.getEventCode() == EventCode.HTTP_DownloadBitmap){
			if(!event.isSuccess()){
				mToastManager.show(R.string.bottom_load_fail);
			}
		}
	}
}
