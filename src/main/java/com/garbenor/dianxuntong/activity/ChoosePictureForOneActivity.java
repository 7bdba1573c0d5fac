/*
 * Shows every image in external media-store storage in a grid, newest first, and uploads one
 * chosen picture by pushing an HTTP_PostResume event with the activity's url. Loading runs on a
 * background thread and hands its list to the adapter on the main thread. Tapping a tile opens
 * PicUpLoadChooseNoTitleActivity with the full list and the current selection, while tapping a
 * tile's select area toggles it in place, capped by maxchoosecount. A result with request code
 * 10112 replaces the selection and may start the upload. Pictures not marked original are
 * compressed into a temporary file first.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.FileHelper;
import com.dallanix.pop.util.BitmapUtil;
import com.dallanix.three.modle.WebViewCallJS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChoosePictureForOneActivity extends XBaseActivity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_RETURN_PICS = "pics";
	protected GridView mGridView;

	protected ChoosePictureAdapter mAdapter;
	/**
	 * -1, the default when the extra is missing, means no limit in choosePicClick.
	 */
	protected int mMaxChooseCount;

	private String mUrl;
	private ArrayList<NameObject> returnUrls;
	/**
	 * Written by the loading thread and read by onItemClick on the main thread; it is null when
	 * the query finds no rows, and also until loading ends.
	 */
	private ArrayList<NameObject> datas;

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
				// Reset first, so a missing cursor or an empty result leaves null, which the
				// main-thread post treats as nothing to show.
				datas = null;
				Cursor c = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED}, 
                        null, null, 
                        MediaStore.Images.Media.DATE_ADDED);
				if(c!=null){
					if (c.moveToFirst()) {
						datas = new ArrayList<NameObject>();
					do{
						// The file path from the DATA column becomes the NameObject id, which
						// getView loads as the thumbnail and upLoadFile sends as the upload path.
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
				// Adapter changes must happen on the main thread, so the list is posted there; the
				// progress dialog is dismissed even when nothing was found.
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
		Intent i = new Intent(activity,ChoosePictureForOneActivity.class);
		i.putExtra("maxchoosecount", MaxChooseCount);
		i.putExtra("url", url);
		ChoosePictureForOneActivity.myWebViewCallJS = myWebViewCallJS;
		activity.startActivityForResult(i, 3139);
	}

	public static void launch(Activity activity,int MaxChooseCount,String url){
		Intent i = new Intent(activity,ChoosePictureForOneActivity.class);
		i.putExtra("maxchoosecount", MaxChooseCount);
		i.putExtra("url", url);
		ChoosePictureForOneActivity.myWebViewCallJS = null;
		activity.startActivity(i);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		upLoadFile();
	}

	private boolean isUploading;
	private void upLoadFile() {
		// Proceeds only with a nonempty selection and no upload in flight; while an upload runs,
		// the tap is silently ignored and the else-if below does not toast.
		if(!isUploading&&mAdapter.getChooseCount()>0){
			isUploading = true;
			// The selection is a HashMap key set, so get(0) takes whichever entry the map iterates
			// first; with maxchoosecount 1 that is the only entry.
			String path = new ArrayList<NameObject>(
					mAdapter.getChoosePictures()).get(0).getId();
			String name = new ArrayList<NameObject>(
					mAdapter.getChoosePictures()).get(0).getName();
			if(!new ArrayList<NameObject>(
					mAdapter.getChoosePictures()).get(0).isOriginal()){
				
				// A non-original picture is decoded, passed through BitmapUtil.compressImage(bit,
				// 256) and written to FilePaths.getTemporarySaveFilePath(), and that path is
				// uploaded instead of the source file.
				Bitmap bit = BitmapUtil.getBitmapFromFilePath(path);
				Bitmap temp = BitmapUtil.compressImage(bit, 256);
				FileHelper.saveBitmapToFile(FilePaths.getTemporarySaveFilePath(),
						temp);
				pushEvent(DXTEventCode.HTTP_PostResume, mUrl,
						FilePaths.getTemporarySaveFilePath(), name, 0);
			}else{
				pushEvent(DXTEventCode.HTTP_PostResume, mUrl,
						path, name, 0);
			}
			
			mToastManager.show(R.string.filePostInBack);
			// With a callback, the result carries the whole chosen list, not just the uploaded
			// first picture, and the screen closes right after the push, before the upload has
			// finished.
			if(myWebViewCallJS!=null){
				Intent intent= new Intent();
				intent.putExtra("funsion", myWebViewCallJS.getFunsion());
				intent.putExtra("url", mUrl);
				intent.putExtra("nameObjectList", new ArrayList<NameObject>(mAdapter
						.getChoosePictures()));
				setResult(RESULT_OK, intent);
				finish();
			}
			// A single-choice screen also closes after the push, even when no callback was given.
			if(mMaxChooseCount == 1){
				finish();
			}
		}else if(mAdapter.getChooseCount()==0){
			mToastManager.show("请选择图片！");
			return;
		}
		
	}
	
	@Override
	public void onEventRunEnd(Event evt) {
		super.onEventRunEnd(evt);
		if (evt.getEventCode() == DXTEventCode.HTTP_PostResume) {
			// Only unlocks further uploads; the outcome is not reported to the user or the
			// callback here.
			isUploading = false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		// A grid tap opens the preview screen with the loaded list, a copy of the selection, the
		// tapped position and the limit; selecting in place is left to choosePicClick on the
		// tile's select area.
		PicUpLoadChooseNoTitleActivity.launch(this, datas, new  ArrayList<NameObject>(mAdapter.getChoosePictures()), position, mMaxChooseCount);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10112) {
				// The returned list replaces the whole selection, and the returnUrls extra must be
				// present for the loop. clear() here empties only the selection map, not the grid
				// items.
				returnUrls = (ArrayList<NameObject>) data.getSerializableExtra("returnUrls");
				mAdapter.clear();
				for (int i = 0; i < returnUrls.size(); i++) {
					mAdapter.addChoose(returnUrls.get(i));
				}
				// isOK asks for the upload to start straight away with the new selection.
				if (data.getBooleanExtra("isOK", false)) {
					
					upLoadFile();
				}
			}
		}
	}
	
	public void choosePicClick(AdapterView<?> parent, View v, int position) {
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

	protected class ChoosePictureAdapter extends
			SetBaseAdapter<NameObject> {
		/**
		 * Maps each chosen picture to itself, acting as a set keyed by NameObject's equals and
		 * hashCode; the grid items themselves are kept by SetBaseAdapter.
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
			View ivPicChoose = view.findViewById(R.id.ivChoosePic);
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
			
			// Each bind installs a fresh listener capturing the current position, so a recycled
			// view toggles the picture it now shows.
			ivPicChoose.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					choosePicClick(mGridView, v, position);
				}
			});
			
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

		@Override
		public void clear() {
			mMapChoosePic.clear();
			notifyDataSetChanged();
		}
	}
}
