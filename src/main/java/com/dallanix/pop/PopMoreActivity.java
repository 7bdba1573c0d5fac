/*
 * Shows one tab of pop materials as a thumbnail grid, letting the user download an item (tab 1) or
 * delete it (any other tab). onCreate reads the intent extras, registers runners for the
 * list-fetch and download/delete events, requests the list, then opens the local SQLite database.
 * onEventRunEnd takes the fetched list of per-tab lists and shows the one picked by the grid's
 * tag. A confirmed grid tap either downloads the image and inserts a "popmatters" row, or deletes
 * that row; both also push a download/delete event, whose success triggers a fresh list fetch.
 */
package com.dallanix.pop;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.httprunner.GetPopMaterialListRunner;
import com.garbenor.dianxuntong.modle.MatterTypes;
import com.garbenor.dianxuntong.modle.PicUrl;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.view.MyDialog;
import com.dallanix.pop.entity.PopMaterial;
import com.dallanix.pop.ormlite.PopSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the host page passing "matterTypes" and "position" extras; "code" defaults to 0 when
 * absent.
 */
public class PopMoreActivity extends XBaseActivity {
	private MatterTypes matterTypes;
	/**
	 * Tab index from the host page; 1 means download mode, other values mean delete mode.
	 */
	private int position;
	private int code;
	private ArrayList<PopMaterial> mList;
	private GridAdapter gridAdapter;
	/**
	 * Allows only one download at a time; cleared when a download starts, set again on success or
	 * failure.
	 */
	private boolean canLoad = true;
	/**
	 * One material list per tab, indexed by tab position.
	 */
	private List<ArrayList<PopMaterial>> pmList;
	private GridView gridView;
	/**
	 * Grid index of the last tapped item, read later by the dialog's confirm button.
	 */
	private int downloadPosition;
	private SQLiteDatabase db;
	private PopSQLiteHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so they are already set when the base class
		// builds the activity.
		matterTypes = (MatterTypes) getIntent().getSerializableExtra(
				"matterTypes");
		position = getIntent().getIntExtra("position", 0);
		code = getIntent().getIntExtra("code", 0);
		super.onCreate(savedInstanceState);
		// initView must run before addlistener and before any event result, because both use
		// gridView and its tag.
		initView();
		addlistener();
		mEventManager.registerEventRunner(
				DXTEventCode.XML_GetPopMaterialList,
				new GetPopMaterialListRunner());
		addAndManageEventListener(DXTEventCode.XML_GetPopMaterialList);
		// The first list fetch is sent before the database is opened, so its result may arrive
		// before db is set.
		pushEvent(DXTEventCode.XML_GetPopMaterialList, matterTypes.getPicUrl(),
				matterTypes.getTitle());

		// 下载弹出图片
		mEventManager.registerEventRunner(DXTEventCode.DownLoad_OR_Del_Matter,
				new GetPopMaterialListRunner());
		addAndManageEventListener(DXTEventCode.DownLoad_OR_Del_Matter);
		
		// 连接数据库
		try {
			 dbHelper = new PopSQLiteHelper(
					this, PopActivity.DB_NAME, null, PopActivity.DB_VERSION);
			db = dbHelper.getWritableDatabase();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			PopActivity.DB_VERSION++;
			dbHelper.onUpgrade(db, --PopActivity.DB_VERSION, PopActivity.DB_VERSION);
		}
	}

	@Override
	protected void onDestroy() {
		// The helper may still be null if its constructor threw.
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.onDestroy();
	}

	private void initView() {
		mList = new ArrayList<PopMaterial>();
		gridView = (GridView) findViewById(R.id.gridView_more_);
		// The tab position is kept on the view and read back later to pick a sub-list and to
		// choose the dialog mode.
		gridView.setTag(position);
		gridAdapter = new GridAdapter(this, mList);
		gridView.setAdapter(gridAdapter);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int ncode = event.getEventCode();
		
		if (ncode == DXTEventCode.XML_GetPopMaterialList) {
			if (event.isSuccess()) {
				// The first return value is expected to be a list with one material list per tab.
				pmList = (List<ArrayList<PopMaterial>>) (event
						.getReturnParamAtIndex(0));
				for (int i = 0; i < pmList.size(); i++) {
					ArrayList<PicUrl> urls = new ArrayList<>();
					for (int j = 0; j < pmList.get(i).size(); j++) {
						PicUrl picUrl = new PicUrl();
						picUrl.setPicUrl(pmList.get(i).get(j).getImagePath());
						urls.add(picUrl);
					}
				}
				mList.clear();
				// Picks the sub-list for this tab, e.g. tag 1 shows pmList.get(1); pmList must
				// have more entries than the tab index. The adapter shares mList, so refilling it
				// in place and notifying redraws the grid.
				mList.addAll(pmList.get((Integer) gridView.getTag()));
				gridAdapter.notifyDataSetChanged();
			}
		} else if (event.getEventCode() == DXTEventCode.DownLoad_OR_Del_Matter) {
			if (event.isSuccess()) {
				// After a download or delete succeeds, the list is fetched again so the grid shows
				// the new state.
				pushEvent(DXTEventCode.XML_GetPopMaterialList,
						matterTypes.getPicUrl());
			}
		}
	}
	
	/**
	 * Reports the delete and removes the matching local row.
	 */
	private void deleteOk(PopMaterial matter){
		pushEvent(DXTEventCode.DownLoad_OR_Del_Matter, "del", matter.getId());
		// The row is matched on the material id put straight into the where clause.
		long rows = db.delete("popmatters", 
				PopMaterial.ID + "=" + matter.getId(), null);
		Log.i("ywtx", rows + "****pic");
	}
	
	/**
	 * Reports the download and stores the material locally with the current title as its code and
	 * the local user.
	 */
	private void downLoadOk(PopMaterial matter){
		canLoad = true;
		pushEvent(DXTEventCode.DownLoad_OR_Del_Matter, "add", matter.getId());
		ContentValues values = new ContentValues();
		values.put(PopMaterial.ID, matter.getId());
		values.put(PopMaterial.CODE, matterTypes.getTitle());
		values.put("user", IMKernel.getLocalUser());
		values.put(PopMaterial.IMAGE_PATH, matter.getImagePath());
		values.put(PopMaterial.THUMB_PATH, matter.getThumbPath());
		// The insert is skipped when the database is closed, and -1 is logged instead.
		long rowId  = db.isOpen() ? db.insert("popmatters", "", values) : -1;
		Log.i("ywtx", rowId + "****pic");
	}

	private void addlistener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				downloadPosition = position;
				MyDialog dialog = new MyDialog(PopMoreActivity.this, 1);
				// The dialog text depends on the mode: download on tab 1, delete otherwise.
				if ((Integer) gridView.getTag() == 1) {
					dialog.setTitleAndMsg("", "下载图片");
				} else {
					dialog.setTitleAndMsg("", "删除图片");
				}
				dialog.dialogButton1("确定",
						new MyDialog.DialogButtonClickListener() {

							@Override
							public void onClick(View view) {
								// Reads the item through downloadPosition, which the latest tap
								// has set.
								final PopMaterial matter = mList.get(downloadPosition); 
								String imgpath = "http://cdn.vendor.example"
										+ matter.getImagePath();
								if ((Integer) gridView.getTag() == 1) {
									if (canLoad) {
										canLoad = false;
										// A non-null return leads straight to downLoadOk. A null
										// return shows a progress dialog and leaves the rest to
										// the callback, which loads the image again by URL to
										// decide success or failure.
										Bitmap bit = DXTApplication.loadBitmap(
												imgpath,
												new UrlBitmapDownloadCallback() {
													@Override
													public void onBitmapDownloadSuccess(
															String url) {
														Bitmap bitmap = DXTApplication
																.loadBitmap(
																		url,
																		null);
														// On failure canLoad is reset so the user can retry.
														// The progress dialog is dismissed either way.
														if (bitmap != null) {
															mToastManager.show("下载成功");
															downLoadOk(matter);
														} else {
															canLoad = true;
															mToastManager
																	.show("下载失败");
														}
														dismissXProgressDialog();
													}
												});
										if (bit == null) {
											showXProgressDialog();
										} else 
											downLoadOk(matter);
									} else {
										// A second tap while a download is pending only shows a
										// toast.
										mToastManager.show("图片下载中请稍后…");
									}
								} else {
									deleteOk(matter);
								}
							}
						});
				dialog.dialogButton2("取消", null);
				dialog.show();
			}
		});
	}

	/**
	 * Binds PopMaterial thumbnails to grid cells. It holds the activity's own mList rather than a
	 * copy.
	 */
	public class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private ArrayList<PopMaterial> mList;

		/**
		 * Caches a cell's image views so recycled cells skip the findViewById lookups.
		 */
		private class ViewHolder {
			ImageView mImage1;
			ImageView mImage2;
		}

		public GridAdapter(Context context, ArrayList<PopMaterial> mList) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the material.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.single_horizontal_list_item, null);
				holder.mImage1 = (ImageView) convertView
						.findViewById(R.id.img_list_item1);
				holder.mImage2 = (ImageView) convertView
						.findViewById(R.id.img_list_add);
				// The second image is hidden in every cell of this grid.
				holder.mImage2.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			getPropThumnail(mList.get(position), holder.mImage1);
			return convertView;
		}

		/**
		 * Shows the cached thumbnail at once or a default picture, then swaps in the downloaded
		 * one when the callback fires.
		 */
		private void getPropThumnail(PopMaterial popMaterial,
				final ImageView mImage1) {
			String url = "http://cdn.vendor.example"
					+ popMaterial.getThumbPath();
			if (!TextUtils.isEmpty(url)) {
				// Tagging the view with its URL lets a late callback for a recycled cell see a
				// different tag and return without drawing.
				mImage1.setTag(url);
				Bitmap bitmap = DXTApplication.loadSmallBitmap(url,
						new UrlBitmapDownloadCallback() {

							@Override
							public void onBitmapDownloadSuccess(String url) {
								if (!url.equals(mImage1.getTag())) {
									return;
								}
								Bitmap bimta = DXTApplication.loadSmallBitmap(
										url, null);
								if (bimta != null) {
									mImage1.setImageBitmap(bimta);
								} else {
									mImage1.setImageResource(R.drawable.default_pic_126);
								}
							}
						});
				if (bitmap != null) {
					mImage1.setImageBitmap(bitmap);
				} else {
					mImage1.setImageResource(R.drawable.default_pic_126);
				}
			}
		}

	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		// This activity is shown without its own title bar.
		attribute.mHasTitle = false;
	}

}
