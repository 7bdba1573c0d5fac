/*
 * Paged list of extension apps loaded through HTTP_GetAppList events. Pull-to-refresh reloads from
 * offset 0, and bottom loads continue from the offset the server last returned. Tapping a row
 * either opens its URL in a web view or, for ".apk" links, confirms and queues a system download.
 * The item keeps the download id so later taps can detect a download still running.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.adapter.CommonBaseAdapter;
import com.garbenor.dianxuntong.adapter.ViewHolder;
import com.garbenor.dianxuntong.modle.AppItem;
import com.garbenor.dianxuntong.modle.HttpPageParam;
import com.garbenor.dianxuntong.view.DownloadDialog;
import com.garbenor.utils.FileHelper;
import com.garbenor.view.MyDialog;
import com.garbenor.view.PulldownableListView;
import com.garbenor.view.ScrollBottomLoadListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用扩展列表
 *
 */
@SuppressLint("NewApi")
public class AppExtActivity extends BottomLoadActivity implements View.OnClickListener, CommonBaseAdapter.CommonBaseAdaperInterface {

	/**
	 * Fed by the refresh and bottom-load handlers; it builds rows through this activity's
	 * createItemView, createItemHolder and checkeCreateNewView.
	 */
	private CommonBaseAdapter mCommonBaseAdapter = new CommonBaseAdapter();
	private List<AppItem> mListAppItems = new ArrayList<AppItem>();
	/**
	 * Null until the first download is queued, so the running-download check in onClick is skipped
	 * before then.
	 */
	private DownloadManager mDownloadManager;
	/**
	 * Paging cursor: 0 on refresh, then the parsed "last" value from each successful response.
	 */
	private int mOffset;
	/**
	 * Page size sent with every list request.
	 */
	private int mSize = 10; 
	private RelativeLayout mLayoutTips;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		mCommonBaseAdapter.setOnBaseAdaperInterface(this);
		mListView.setAdapter(mCommonBaseAdapter);
		mLayoutTips = (RelativeLayout) findViewById(R.id.tips);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mTitleTextStringId = R.string.applicationextension;
		attribute.mAddBackButton = true;
	}
	
	public static void launch(Activity activity){
		Intent intent = new Intent(activity,AppExtActivity.class);
		activity.startActivity(intent);
		// The transition is applied through the caller's parent activity, so the caller must be
		// hosted inside one.
		activity.getParent().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
    
    /**
     * Does nothing when the file is absent. NEW_TASK lets any Context start the installer,
     * including one that is not an activity.
     */
    public void installApk(Context mContext, File apkFile) {
        if (apkFile.exists()) {  //判断参数apkFile的路径是否存在
        	Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);

        }
    }
    
	@Override
	public void onClick(View v) {
		// Only row containers reach this branch; MyViewHolder puts each row's AppItem in the view
		// tag.
		if (v.getId() == R.id.ll) {
			boolean networkState = DXTUtils.detect(AppExtActivity.this);
			if (!networkState) {
				mToastManager.show(R.string.network_file);
			} else {
				final AppItem ai = (AppItem)v.getTag();
				String url_tmep = ai.getUrl();
				// Any URL not ending in ".apk" opens in the web view, titled with the app name.
				if (!url_tmep.endsWith(".apk")) {
					ProgressWebViewActivity.launch(this, url_tmep, ai.getName());
				}else {
					FileHelper.checkOrCreateDirectory(Environment.getExternalStorageDirectory().getPath() + "/Android/data/"+ DXTApplication.getApplication().getPackageName() + "/files/Download");
	               	// Takes the last path segment, so ".../files/demo.apk" gives "demo.apk". The
	               	// same name is used for the stale-file delete and the download destination.
	               	String filename = ai.getUrl().substring(ai.getUrl().lastIndexOf("/") + 1);
	               	File downFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/"+DXTApplication.getApplication().getPackageName()+"/files/Download",filename);
	               	//下载前删除先前的apk包，以防下载重复apk
	               	if(downFile.exists()){
	               		downFile.delete();
	               	}
	               	
	               	// A stored download id that is still STATUS_RUNNING blocks a duplicate
	               	// download. Any other status falls through to a fresh download.
	               	if (ai.getDownId() != 0 && mDownloadManager != null) {
						 DownloadManager manager = mDownloadManager;    
			             DownloadManager.Query query = new DownloadManager.Query(); 
			             
			             //--->设置要查询的id<---  
			             query.setFilterById(ai.getDownId());
					     Cursor cursor = manager.query(query);  
					     if(cursor!=null){  
			                    if(cursor.moveToFirst()){  
					               int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));  
					               switch(status){  
						               case DownloadManager.STATUS_RUNNING:{  
					                         mToastManager.show(R.string.download_exist);
					                         // The cursor is closed before the early return,
					                         // because the close after the if is skipped.
					                         cursor.close();
					                         return; 
					             	  }
					               }  
					            }  
					            cursor.close();  
					    } 
					}
	               	
	               	// Confirmation is required before queuing; cancel just dismisses.
	               	final MyDialog dialog = new MyDialog(this, 1);
					dialog.setTitleAndMsg("", getString(R.string.sure_to_download,ai.getName()));
					dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
			
						@Override
						public void onClick(View v) {
							// URLs without an http prefix fail here with a toast and never reach
							// DownloadManager.
							if(!ai.getUrl().startsWith("http") && !ai.getUrl().startsWith("https")){
								mToastManager.show(R.string.download_faield);
								dialog.dismiss();
							}else{
								// On API levels without DownloadManager, the in-app DownloadDialog
								// is used instead.
								if (Build.VERSION.SDK_INT>=9) {
									Log.w("down_url", ai.getUrl());
									mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
									Uri url = Uri.parse(ai.getUrl());
									DownloadManager.Request request = new DownloadManager.Request(url);
									request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
					                request.setVisibleInDownloadsUi(true);
					                request.setDescription(getString(R.string.download_start,ai.getName()));
					                // Saves into the app's external Downloads directory under the
					                // same file name deleted above.
					                request.setDestinationInExternalFilesDir(AppExtActivity.this, Environment.DIRECTORY_DOWNLOADS, filename);
					                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					                request.setMimeType("application/vnd.android.package-archive");
					                // A value of 0 means nothing was queued. When enqueue throws
					                // IllegalArgumentException, the fallback dialog runs and the
					                // id stays 0.
					                long down_id = 0;
					    			try {
					    				down_id = mDownloadManager.enqueue(request);
					    				mToastManager.show(getString(R.string.download_start_toast,ai.getName()));
									} catch (IllegalArgumentException e) {
										showDownloadDialog(ai.getUrl());
									}
									
									if (down_id != 0) {
										// Stored on the item so the next tap on this row can query
										// its status.
										ai.setDownId(down_id);
									}
								} else {
									showDownloadDialog(ai.getUrl());
								}
							}
						}
					});
					dialog.dialogButton2(android.R.string.cancel, null);
					dialog.show();
				}
			}
		}

	}

	@Override
	public void onStartRun(PulldownableListView view) {
		// Refresh always restarts from the first page.
		mOffset = 0;
		pushEventRefresh(DXTEventCode.HTTP_GetAppList,"1",mOffset,mSize);
	}

	@Override
	public void onBottomLoad(ScrollBottomLoadListView listView) {
		// Continues from the offset saved by the last successful response.
		pushEventLoad(DXTEventCode.HTTP_GetAppList, "1",mOffset,mSize);
	}
	
	@Override
	public void onRefreshEventEnd(Event event) {
		super.onRefreshEventEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_GetAppList && event.isSuccess()) {
			// Return params: index 0 is the paging info, index 1 is the item list.
			mListAppItems = (List<AppItem>)event.getReturnParamAtIndex(1);
			if (mListAppItems.size() == 0) {
				// For an empty result, the tips layout is shown and the adapter is cleared. Paging
				// state and the offset are left unchanged.
				mLayoutTips.setVisibility(View.VISIBLE);
				mCommonBaseAdapter.replaceAll(mListAppItems);
				mListView.setText(null);
			} else {
				mLayoutTips.setVisibility(View.INVISIBLE);
				mCommonBaseAdapter.replaceAll(mListAppItems);
				HttpPageParam pager = (HttpPageParam)event.getReturnParamAtIndex(0);
				// The next bottom load starts at the server's "last" value; for example, "10"
				// becomes offset 10.
				mOffset = Integer.parseInt(pager.getLast());
	        	mListView.hasMoreLoad(pager.hasMore());
		        mListView.endRun();
			}
		}
	}

	@Override
	protected void onBottomLoadEventEnd(Event event) {
		super.onBottomLoadEventEnd(event);
		if (event.getEventCode() == DXTEventCode.HTTP_GetAppList && event.isSuccess()) {
			mListAppItems = (List<AppItem>)event.getReturnParamAtIndex(1);
			// Appends rather than replaces, so earlier pages stay in the list.
			mCommonBaseAdapter.addAll(mListAppItems);
			HttpPageParam pager = (HttpPageParam)event.getReturnParamAtIndex(0);
			mOffset = Integer.parseInt(pager.getLast());
        	mListView.hasMoreLoad(pager.hasMore());
	        mListView.endRun();
		}
	}

	@Override
	public View createItemView() {
		return LayoutInflater.from(this).inflate(R.layout.adapter_appitem, null);
	}

	@Override
	public ViewHolder createItemHolder(View view) {
		return new MyViewHolder(view);
	}

	@Override
	public boolean checkeCreateNewView(View convertView) {
		// A recycled convertView is reused; a new row is inflated only when it is null.
		return convertView == null;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	/**
	 * Binds one AppItem to a row. The item is stored as the row's tag, and onClick reads it from
	 * there.
	 */
	public class MyViewHolder extends ViewHolder{
		private LinearLayout ll;
		private ImageView pic;
		private TextView name;
		private TextView content;
		
		public MyViewHolder(View view) {
			super(view);
			ll = (LinearLayout) view.findViewById(R.id.ll);
			pic = (ImageView) view.findViewById(R.id.image_app_pic);
			name = (TextView) view.findViewById(R.id.tv_app_name);
			content = (TextView) view.findViewById(R.id.tv_app_desc);
			ll.setOnClickListener(AppExtActivity.this);
		}

		@Override
		public void updateView(Object data) {
			// Data of any other type leaves the row unchanged.
			if (data instanceof AppItem) {
				AppItem ai = (AppItem)data;
				ll.setTag(ai);
				DXTApplication.setBitmapEx(pic, ai.getPic(), R.drawable.login_regsiter_head_norm);
				name.setText(ai.getName());
				content.setText(ai.getContent());
			}
		}
		
	}
	
	/**
	 * Success and cancel do nothing. On failure, a retry prompt reopens this same dialog for the
	 * same URL, and it can do so repeatedly.
	 */
	public void showDownloadDialog(String url) {
		DownloadDialog dialog = new DownloadDialog(this, url, new DownloadDialog.DownLoadStatusListener() {

			@Override
			public void onSuccess() {				
			}

			@Override
			public void onFail() {
				final MyDialog dialog = new MyDialog(AppExtActivity.this, 1);
				dialog.setTitleAndMsg("", getString(R.string.re_download));
				dialog.dialogButton1(R.string.re_try, new MyDialog.DialogButtonClickListener() {

					@Override
					public void onClick(View view) {
						showDownloadDialog(url);
					}
				});
				dialog.dialogButton2(android.R.string.cancel, null);
				dialog.show();
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}
}
