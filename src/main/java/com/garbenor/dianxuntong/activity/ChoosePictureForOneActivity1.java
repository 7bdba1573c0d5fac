/*
 * Variant of the image picker in which tapping a grid tile toggles its selection directly, capped
 * by maxchoosecount, with no preview screen. Images are loaded from external media-store storage
 * on a background thread, reversed to newest first and handed to the adapter on the main thread.
 * The title-bar button pushes an HTTP_PostResume event with the first chosen picture's file path
 * and name, uploading the file as it is. The screen closes when a WebViewCallJS was given or the
 * limit is 1. No in-flight flag is kept, so each button tap with a selection pushes another event.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.NameObject;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.dallanix.three.modle.WebViewCallJS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChoosePictureForOneActivity1 extends XBaseActivity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_RETURN_PICS = "pics";
	protected GridView mGridView;
	
	protected ChoosePictureAdapter mAdapter;
	/**
	 * -1, the default when the extra is missing, turns off the count limit in onItemClick.
	 */
	protected int mMaxChooseCount;
	
	private String mUrl;
	
	/**
	 * Static, so the last launch call decides for every later instance; the three-argument launch
	 * resets it to null.
	 */
	private  static WebViewCallJS  myWebViewCallJS;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMaxChooseCount = getIntent().getIntExtra("maxchoosecount", -1);
		mUrl = getIntent().getStringExtra("url");
		addTextButtonInTitleRight(R.string.complete);
		mGridView = (GridView) findViewById(R.id.gv);
		mAdapter = new ChoosePictureAdapter();
		
		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(mAdapter);
		addAndManageEventListener(DXTEventCode.HTTP_PostResume);
		showXProgressDialog();
		// Load all images from the media store in the background, newest first
		new Thread(){
			public void run() {
				// Local to the thread, so the activity sees no list until the main-thread post
				// hands it to the adapter; it stays null when the query has no rows.
				List<NameObject> datas = null;
				Cursor c = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED}, 
                        null, null, 
                        MediaStore.Images.Media.DATE_ADDED);
				if(c!=null){
					if (c.moveToFirst()) {
						datas	= new ArrayList<NameObject>();
					do{
						NameObject no = new NameObject(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
						no.setName(c.getString(c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
						datas.add(no);					
					}while(c.moveToNext());
					}
				}
				if(datas != null){
					// The query sorts by DATE_ADDED ascending, so reversing the list puts the
					// newest image first.
					Collections.reverse(datas);
				}
				final List<NameObject> result = datas;
				// Adapter changes must run on the main thread, and the progress dialog is
				// dismissed there even when nothing was found.
				XApplication.getApplication().getMainThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						dismissXProgressDialog();
						if(result != null){
							mAdapter.replaceAll(result);
						}
					}
				});
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		removeEventListener(DXTEventCode.HTTP_PostResume);
		super.onDestroy();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.picture;
	}

	public static void launch(Activity activity,int MaxChooseCount,String url,WebViewCallJS myWebViewCallJS){
		Intent i = new Intent(activity,ChoosePictureForOneActivity1.class);
		i.putExtra("maxchoosecount", MaxChooseCount);
		i.putExtra("url", url);
		ChoosePictureForOneActivity1.myWebViewCallJS = myWebViewCallJS;
		// Request code 3139 lets the caller pick this result out; the result carries "funsion",
		// "url" and "nameObjectList".
		activity.startActivityForResult(i, 3139);
	}

	public static void launch(Activity activity,int MaxChooseCount,String url){
		Intent i = new Intent(activity,ChoosePictureForOneActivity1.class);
		i.putExtra("maxchoosecount", MaxChooseCount);
		i.putExtra("url", url);
		ChoosePictureForOneActivity1.myWebViewCallJS = null;
		activity.startActivity(i);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		// With nothing chosen, the tap does nothing and shows no toast.
		if(mAdapter.getChooseCount()>0){
			// The selection is a HashMap key set, so get(0) takes whichever entry the map iterates
			// first; with maxchoosecount 1 that is the only entry.
			String path = new ArrayList<NameObject>(
					mAdapter.getChoosePictures()).get(0).getId();
			String name = new ArrayList<NameObject>(
					mAdapter.getChoosePictures()).get(0).getName();
			pushEvent(DXTEventCode.HTTP_PostResume, mUrl,
					path, name, 0);
			mToastManager.show(R.string.filePostInBack);
			if(myWebViewCallJS!=null){
				Intent intent= new Intent();
				intent.putExtra("funsion", myWebViewCallJS.getFunsion());
				intent.putExtra("url", mUrl);
				// The result holds the whole chosen list, although only the first picture was
				// pushed for upload.
				intent.putExtra("nameObjectList", new ArrayList<NameObject>(mAdapter
						.getChoosePictures()));
				setResult(RESULT_OK, intent);
				finish();
			}
			// A single-choice screen closes right after the push, with or without a callback.
			if(mMaxChooseCount == 1){
				finish();
			}
		}
	}
	
	@Override
	public void onEventRunEnd(Event evt) {
		super.onEventRunEnd(evt);
		// The branch is empty, so an upload finishing changes nothing on this screen beyond the
		// super call.
		if (evt.getEventCode() == DXTEventCode.HTTP_PostResume) {
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);

		if (item != null && item instanceof NameObject) {
			NameObject no = (NameObject) item;

			// Tapping a chosen picture always unchooses it, even at the limit; a new choice is
			// refused once the count reaches mMaxChooseCount, unless that is -1.
			if (mAdapter.isChoosed(no)) {
				mAdapter.removeChoose(no);
			} else if (mMaxChooseCount != -1
					&& mAdapter.getChooseCount() >= mMaxChooseCount) {
				mToastManager
						.show(getString(R.string.toast_choose_pic_max_count,
								mMaxChooseCount));
			} else {
				mAdapter.addChoose(no);
			}
		}
	}
	
	/**
	 * A static nested class, so it reaches no activity state; its selection changes only through
	 * the activity calling its public methods.
	 */
	protected static class ChoosePictureAdapter extends
			SetBaseAdapter<NameObject> {
		/**
		 * Maps each chosen picture to itself, acting as a set keyed by NameObject's equals and
		 * hashCode; the grid items are kept by SetBaseAdapter.
		 */
		public HashMap<NameObject, NameObject> mMapChoosePic = new HashMap<NameObject, NameObject>();

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.adapter_choosepicture, null);
			}

			ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
			View viewChoose = view.findViewById(R.id.ivChoose);
			NameObject no = (NameObject) getItem(position);
			String uri = no.getId();
			// Thumbnails are requested square, at a third of the screen width.
			int width = XApplication.getScreenWidth() / 3;
			
			XApplication.setBitmapEx(ivPic, uri,width, width,0);

			if (mMapChoosePic.containsKey(no)) {
				viewChoose.setVisibility(View.VISIBLE);
			} else {
				viewChoose.setVisibility(View.GONE);
			}
			
			return view;
		}

		public int getChooseCount() {
			return mMapChoosePic.size();
		}

		public boolean isChoosed(NameObject no) {
			return mMapChoosePic.containsKey(no);
		}

		public Collection<NameObject> getChoosePictures() {
			// Returns the live key set; callers copy it into an ArrayList before indexing it or
			// putting it in an intent.
			return mMapChoosePic.keySet();
		}

		public void changeChoose(NameObject no) {
			if (mMapChoosePic.containsKey(no)) {
				mMapChoosePic.remove(no);
			} else {
				mMapChoosePic.put(no, no);
			}

			notifyDataSetChanged();
		}

		public void addChoose(NameObject no) {
			mMapChoosePic.put(no, no);
			notifyDataSetChanged();
		}

		public void removeChoose(NameObject no) {
			mMapChoosePic.remove(no);
			notifyDataSetChanged();
		}

	}
}
