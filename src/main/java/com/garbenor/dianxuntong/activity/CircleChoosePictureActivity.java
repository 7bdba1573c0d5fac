/*
 * Lets the user pick images from the device's external media store in a grid and hands the chosen
 * file paths on. onCreate starts a worker thread that reads each image's path and display name,
 * reverses the list and posts it to the main thread to fill the adapter. Taps toggle selection in
 * the adapter, capped by the count passed in the intent. The title's right button either posts the
 * first chosen picture to the url from the intent or opens the mood editor with every chosen path,
 * then closes this screen.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.NameObject;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CircleChoosePictureActivity extends XBaseActivity implements AdapterView.OnItemClickListener{
	
	public static final String EXTRA_RETURN_PICS = "pics";
	private String mUrl;
	protected int mMaxChooseCount;
	protected GridView mGridView;
	protected ChoosePictureAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 is the default when the extra is absent, and onItemClick treats -1 as "no limit".
		mMaxChooseCount = getIntent().getIntExtra("maxchoosecount", -1);
		// When present and non-empty, completion posts one picture to this url instead of opening
		// the mood editor.
		mUrl = getIntent().getStringExtra("url");
		addTextButtonInTitleRight(R.string.complete);
		mGridView = (GridView) findViewById(R.id.gv);
		mAdapter = new ChoosePictureAdapter();
		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(mAdapter);
		// Dismissed in the posted runnable after the query, whether or not any images were found.
		showXProgressDialog();
		new Thread(){

			@Override
			public void run() {
				// Stays null when the cursor is null or empty, in which case the adapter is left
				// as it was.
				List<NameObject> datas = null;
				// No sort direction is given, so rows come back ascending by DATE_ADDED; the
				// reverse below then puts the newest first.
				Cursor c = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		                new String[]{ MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED },
		                null, null, MediaStore.Images.Media.DATE_ADDED);
				 if(c!=null && c.moveToFirst()){
					 datas = new ArrayList<NameObject>();
					 do {
						// The NameObject id holds the file path from the DATA column; getView and
						// the completion handler read it back with getId.
						NameObject no = new NameObject(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
						no.setName(c.getString(c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
						datas.add(no);
					}while(c.moveToNext());
				 }
				 // newest pictures first
				 if(datas != null){
					 Collections.reverse(datas);
				 }
				 final List<NameObject> result = datas;
				 // The adapter is only changed on the main thread, because it drives the GridView.
				 XApplication.getApplication().getMainThreadHandler().post(new Runnable() {
					
					@Override
					public void run() {
						dismissXProgressDialog();
						if(result != null){
							mAdapter.replaceAll(result);
						}
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.picture;
	}

	public static void launch(Activity activity,int maxChooseCount){
		Intent it = new Intent(activity,CircleChoosePictureActivity.class);
		it.putExtra("maxchoosecount", maxChooseCount);
		activity.startActivity(it);
	}
	
	public static void launch(Activity activity, String url, int maxChooseCount) {
		Intent it = new Intent(activity, CircleChoosePictureActivity.class);
		it.putExtra("maxchoosecount", maxChooseCount);
		it.putExtra("url", url);
		activity.startActivity(it);
	}
	
	@Override
	protected void onTitleRightButtonClicked(View v) {
		if(!TextUtils.isEmpty(mUrl)){
			if(mAdapter.getChooseCount() > 0){
				// Selection lives in a HashMap key set, so "first" follows the map's iteration
				// order, not the order of taps.
				String path = new ArrayList<NameObject>(mAdapter.getChoosePictures()).get(0).getId();
				String name = new ArrayList<NameObject>(mAdapter.getChoosePictures()).get(0).getName();
				// The event carries url, path and name; the user is told the upload runs in the
				// background and the screen closes at once.
				pushEvent(DXTEventCode.HTTP_PostResume, mUrl,path,name);
				mToastManager.show(R.string.filePostInBack);
				finish();
		    	}
		}else{
			// With nothing chosen the button does nothing in either branch.
			if(mAdapter.getChooseCount() > 0) {
				ArrayList<NameObject> arrayList = new ArrayList<NameObject>(mAdapter.getChoosePictures());
		    	ArrayList<String> paths = new ArrayList<String>();
		    	for(NameObject nameObject : arrayList){
		    		paths.add(nameObject.getId());
		    	}
				CircleEditMoodActivity.launch(this, paths);
				finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if(item != null && item instanceof NameObject){
			NameObject no = (NameObject) item;
			// Removing a chosen item is never blocked; only adding is capped. With a cap of 3 and
			// 3 chosen, a fourth new tap only shows the toast with 3.
			if(mAdapter.isChoosed(no)){
				mAdapter.removeChoose(no);
			}else{
				if(mMaxChooseCount == -1 || mAdapter.getChooseCount() < mMaxChooseCount){
					mAdapter.addChoose(no);
				}else{
					mToastManager.show(getString(R.string.toast_choose_pic_max_count, mMaxChooseCount));
				}
			}
		}
	}
	
	protected static class ChoosePictureAdapter extends SetBaseAdapter<NameObject>{

		/**
		 * Keys and values are the same object; lookups rely on NameObject's equals and hashCode.
		 */
		public HashMap<NameObject, NameObject> mMapChoosePic = new HashMap<NameObject, NameObject>();
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choosepicture, null);
			}
			// Convert views are reused, so the image and both visibility states are set on every
			// call.
			ImageView ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			View viewChoose = convertView.findViewById(R.id.ivChoose);
			NameObject no = (NameObject) getItem(position);
			String uri = no.getId();
			// Thumbnails are square at a third of the screen width, e.g. 360 px on a 1080 px wide
			// screen.
			int width = XApplication.getScreenWidth() / 3;
			XApplication.setBitmapEx(ivPic, uri, width, width, 0);
			if(mMapChoosePic.containsKey(no)){
				viewChoose.setVisibility(View.VISIBLE);
			}else{
				viewChoose.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		public int getChooseCount(){
			return mMapChoosePic.size();
		}
		
		public boolean isChoosed(NameObject no){
			return mMapChoosePic.containsKey(no);
		}
		
		public Collection<NameObject> getChoosePictures(){
			// Returns the map's live key set; callers copy it into an ArrayList before indexing.
			return mMapChoosePic.keySet();
		}
		
		/**
		 * Toggles without checking any cap, unlike the cap check in onItemClick.
		 */
		public void changeChoose(NameObject no){
			if(mMapChoosePic.containsKey(no)){
				mMapChoosePic.remove(no);
			}else{
				mMapChoosePic.put(no,no);
			}
			notifyDataSetChanged();
		}
		
		public void addChoose(NameObject no){
			// Putting a key that is already chosen leaves the count unchanged.
			mMapChoosePic.put(no,no);
			notifyDataSetChanged();
		}
		
		public void removeChoose(NameObject no){
			mMapChoosePic.remove(no);
			notifyDataSetChanged();
		}
		
	}
	
}
