/*
 * Shows every photo message of one conversation in a swipeable pager and can save the shown photo
 * to the gallery. It opens on the photo whose message id was passed in. onCreate reads the
 * conversation through two database events, keeps only photo messages in page order plus an id
 * lookup, and sets the adapter. Each page shows the local file if it exists, or else starts an
 * HTTP_DownFile download. Progress and completion come back as events that refresh the attached
 * page found by message id, and the static downId set keeps at most one download per id across
 * instances.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.EventManager;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.view.GIFImageView;
import com.garbenor.dianxuntong.view.ViewPagerEx;
import com.garbenor.dianxuntong.view.polites.android.GestureImageView;
import com.garbenor.im.XMessage;
import com.garbenor.im.db.DBReadMessageCountParam;
import com.garbenor.im.db.DBReadMessageParam;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.HttpUtils;
import com.garbenor.view.MyDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;

public class LookAllMsgPictureActivity extends XBaseActivity implements EventManager.OnEventListener, ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Passed with each download request beside the photo's progress runnable; as it is bound to
	 * the main looper, anything posted through it runs on the UI thread.
	 */
	protected static Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Ids of photo downloads in flight, shared by every instance because the field is static. An
	 * id is added in requestDown and removed when its HTTP_DownFile event ends: by the open
	 * screen's onEventRunEnd, else by sDownEnd.
	 */
	private static Set<String> downId = new HashSet<String>();
	/**
	 * Told of each download's end after the screens are, so an end that no screen hears still
	 * frees its id.
	 */
	private static final EventManager.OnEventListener sDownEnd = new EventManager.OnEventListener() {
		@Override
		public void onEventRunEnd(Event event) {
			downId.remove(event.getParamAtIndex(5));
		}
	};

	/**
	 * Photo messages in conversation order; an index here is a pager position, and num indexes
	 * into it.
	 */
	private List<photoInfo> picphotoInfos = new ArrayList<photoInfo>();
	/**
	 * Message id to photoInfo, so events that carry only an id can find the photo whose percent to
	 * store and whose page to refresh.
	 */
	private HashMap<String, photoInfo> idTophotoInfo = new HashMap<String, photoInfo>();

	ViewPagerEx pager;
	myPagerAdapter pagerAdapter;
	private String uid;
	private String msgid;
	private int fromtype;
	/**
	 * Position of the current page, set from msgid in onCreate and updated on each page change;
	 * the save button acts on this entry.
	 */
	private int num;

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeigh() {
		return screenHeigh;
	}

	private int screenWidth;
	private int screenHeigh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRelativeLayoutTitle.setVisibility(View.VISIBLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels - 100;

		addTextButtonInTitleRight(R.string.save);
		uid = getIntent().getStringExtra("uid");
		// Without a uid nothing is loaded and pager and pagerAdapter stay null, which onDestroy
		// tolerates.
		if (TextUtils.isEmpty(uid)) {
			finish();
		} else {
			pager = (ViewPagerEx) findViewById(R.id.vp);
			pagerAdapter = new myPagerAdapter();
			fromtype = getIntent().getIntExtra("fromtype", 0);
			msgid = getIntent().getStringExtra("msgid");
			DBReadMessageCountParam countparam = new DBReadMessageCountParam(fromtype, uid);
			mEventManager.runEvent(EventCode.DB_ReadMessageCount, countparam);
			DBReadMessageParam messageparam = new DBReadMessageParam(uid, fromtype);
			// The count is read from countparam right after runEvent, so that event is expected to
			// have filled it before returning.
			messageparam.mReadCount = countparam.mReturnCount;
			// The message read is sized by that count and starts at count - 1, so with 0 messages
			// the position is -1.
			messageparam.mReadPosition = messageparam.mReadCount - 1;
			messageparam.mMessages = new ArrayList<XMessage>();
			mEventManager.runEvent(EventCode.DB_ReadMessage, messageparam);
			num = 0;
			for (XMessage message : messageparam.mMessages) {
				// only photo messages are shown
				if (message.getType() == XMessage.TYPE_PHOTO) {
					photoInfo item = new photoInfo(message);
					picphotoInfos.add(item);
					idTophotoInfo.put(message.getId(), item);
					if (message.getId().equals(msgid)) {
						// If msgid is the third photo, num is 2 and the title reads "3/N"; if
						// msgid matches no photo, num stays 0 and the first photo opens.
						num = picphotoInfos.size() - 1;
					}
				}
			}
			// Download completion and percent events both arrive at onEventRunEnd below.
			addAndManageEventListener(DXTEventCode.HTTP_DownFile);
			addAndManageEventListener(DXTEventCode.DownPicPercentchange);
			pager.setAdapter(pagerAdapter);
			// num + 1 is added as integers before the string is joined, so num 2 with 5 photos
			// shows "3/5".
			mTextViewTitle.setText(num + 1 + "/" + picphotoInfos.size());
			pager.setOnPageChangeListener(this);
			pager.setCurrentItem(num);
		}
	}

	@Override
	protected void onDestroy() {
		if (pagerAdapter != null) {
			pagerAdapter.close();
		}
		super.onDestroy();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_fullviewpicture;
		ba.mAddBackButton = true;
	}

	public static void launch(Activity activity, int fromtype, String uid, String msgid) {
		Intent intent = new Intent(activity, LookAllMsgPictureActivity.class);
		intent.putExtra("fromtype", fromtype);
		intent.putExtra("uid", uid);
		intent.putExtra("msgid", msgid);
		activity.startActivity(intent);
	}

	/**
	 * Decodes a local image at full size and falls back once to a 2x subsample on
	 * OutOfMemoryError; returns null when both attempts fail or the file cannot be decoded.
	 */
	protected static Bitmap createBitmap(String path) {
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// retry at half resolution
			BitmapFactory.Options op = new BitmapFactory.Options();
			// inSampleSize 2 halves each side, so a 4000x3000 image decodes as 2000x1500, a
			// quarter of the pixels.
			op.inSampleSize = 2;
			try {
				bmp = BitmapFactory.decodeFile(path, op);
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
			}
		}
		return bmp;

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		num = position;
		mTextViewTitle.setText(num + 1 + "/" + picphotoInfos.size());
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		// The save dialog appears only once the current photo is on disk; while it is still
		// downloading, the tap does nothing.
		if (FileHelper.isFileExists(picphotoInfos.get(num).message.getPhotoFilePath())) {
			showSaveDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Registered as the click listener on each page's image views, so a tap on the photo shows
		// or hides the title bar.
		if (mRelativeLayoutTitle.getVisibility() == View.VISIBLE) {
			mRelativeLayoutTitle.setVisibility(View.GONE);
		} else {
			mRelativeLayoutTitle.setVisibility(View.VISIBLE);
		}
	}

	private void showSaveDialog() {
		MyDialog dialog = new MyDialog(LookAllMsgPictureActivity.this, 1);
		dialog.setTitleAndMsg("", getString(R.string.toast_suresave));
		dialog.dialogButton1(R.string.sure, new MyDialog.DialogButtonClickListener() {

			@Override
			public void onClick(View view) {
				// The path is taken when the user confirms, before the background task runs, so a
				// later swipe does not change which file is saved.
				String nowPath = picphotoInfos.get(num).message.getPhotoFilePath();
				showXProgressDialog();
				new AsyncTask<String, Integer, Boolean>() {
					@Override
					protected Boolean doInBackground(String... params) {
						boolean bool;
						// The name is the last "/" segment, e.g. "/sdcard/pic/a.jpg" gives
						// "a.jpg", and it is used as both title and description.
						String name = params[0].split("/")[params[0].split("/").length - 1];
						try {
							// insertImage returns null when the insert fails; that and any caught
							// error both become false.
							bool = MediaStore.Images.Media.insertImage(getContentResolver(), params[0], name, name) != null;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							bool = false;
						} catch (Exception e) {
							e.printStackTrace();
							bool = false;
						}
						return bool;
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						// onPostExecute runs on the UI thread, so the progress dialog and toast
						// are handled here rather than in doInBackground.
						dismissXProgressDialog();
						if (result) {
							mToastManager.show(R.string.save_success);
						} else {
							mToastManager.show(R.string.save_fail);
						}
					}

				}.execute(nowPath);

			}
		});
		dialog.dialogButton2(R.string.cancel, null);
		dialog.show();
	}

	@Override
	public void onEventRunEnd(Event event) {
		// Params differ by code: HTTP_DownFile carries the message id at index 5, as pushed by
		// requestDown, while DownPicPercentchange carries id and percent at indexes 0 and 1, as
		// run by photoInfo's progress runnable.
		if (event.getEventCode() == DXTEventCode.HTTP_DownFile) {
			if (event.getParamAtIndex(5) instanceof String) {
				String idString = (String) event.getParamAtIndex(5);
				// remove returns true only if the id was still listed, so each end is handled
				// once; the page is touched only while its view is attached, as tracked by
				// photoCanLook.
				if (downId.remove(idString) && pagerAdapter.canvisible(idString)) {
					View view = pagerAdapter.photoCanLook.get(idString);
					Viewholder viewholder = (Viewholder) view.getTag();
					photoInfo pInfo = idTophotoInfo.get(idString);
					// With the id gone from downId, update now takes its file branch and shows the
					// image; if the file is missing, only the spinner is hidden and no new request
					// is made here.
					if (pInfo.fileIsExit()) {
						pagerAdapter.update(viewholder, pInfo);
					} else {
						viewholder.progressbar.setVisibility(View.GONE);
					}
				}
			}
		} else if (event.getEventCode() == DXTEventCode.DownPicPercentchange) {
			String idString = (String) event.getParamAtIndex(0);
			photoInfo info = idTophotoInfo.get(idString);
			// Percents for photos whose page is not attached are dropped, not stored; the id is
			// still in downId at this point, so update shows the progress bar with the new value.
			if (info != null && pagerAdapter.canvisible(idString)) {
				info.setDownPercent((Integer) event.getParamAtIndex(1));
				View view = pagerAdapter.photoCanLook.get(idString);
				Viewholder viewholder = (Viewholder) view.getTag();
				pagerAdapter.update(viewholder, info);
			}
		}
	}

	/**
	 * Queues a download of the photo to its local path unless one for the same message id is
	 * already listed; returns whether a request was made, false for null input or a duplicate.
	 */
	public static boolean requestDown(photoInfo d) {
		boolean requestSuccess = false;
		if (d != null && !downId.contains(d.getMessage().getId())) {
			// The id must stay at index 5, where onEventRunEnd and sDownEnd read it; progress is
			// reported through d.progressRunnable together with mHandler.
			AndroidEventManager.getInstance().pushEventEx(DXTEventCode.HTTP_DownFile, sDownEnd, d.message.getPhotoDownloadUrl(), d.message.getPhotoFilePath(),
					d.progressRunnable, mHandler, null, d.message.getId());
			downId.add(d.getMessage().getId());
			requestSuccess = true;
		}
		return requestSuccess;
	}

	/**
	 * Child views of one page, stored as the page view's tag so a recycled view needs no new
	 * lookups.
	 */
	class Viewholder {
		ImageView defaultView;
		GestureImageView gestureImageView;
		GIFImageView gifView;
		ProgressBar progressbar;
	}

	/**
	 * Per-photo state: the message, the runnable that turns download progress into
	 * DownPicPercentchange events, and the last percent received; whether it is downloading is
	 * read from the shared downId set.
	 */
	public class photoInfo {
		private XMessage message;
		private HttpUtils.ProgressRunnable progressRunnable;
		private int percent = 0;

		public photoInfo(XMessage message) {
			this.message = message;
			// Each run raises DownPicPercentchange with this message's id and current percentage,
			// which onEventRunEnd stores and shows on the attached page.
			progressRunnable = new HttpUtils.ProgressRunnable() {

				@Override
				public void run() {
					AndroidEventManager.getInstance().runEvent(DXTEventCode.DownPicPercentchange, photoInfo.this.message.getId(),
							photoInfo.this.progressRunnable.getPercentage());
				}
			};

		}

		public boolean isDowning() {
			return downId.contains(message.getId());
		}

		public int getDownPercent() {
			return percent;
		}

		public void setDownPercent(int percent) {
			this.percent = percent;
		}

		public boolean fileIsExit() {
			return FileHelper.isFileExists(message.getPhotoFilePath());
		}

		public XMessage getMessage() {
			return message;
		}

	}

	/**
	 * Builds pages per position, reuses views that destroyItem handed back, and records which
	 * message ids currently have an attached view so events can reach them.
	 */
	protected class myPagerAdapter extends PagerAdapter {
		/**
		 * recycle holds detached page views ready for reuse, views maps positions to their current
		 * view, and photoCanLook maps message ids to the views of attached pages.
		 */
		public List<View> recycle = new ArrayList<View>();
		public SparseArray<View> views = new SparseArray<View>();
		public HashMap<String, View> photoCanLook = new HashMap<String, View>();
		private FileInputStream is;
		/**
		 * Shared by all pages and left at 100; each photo's percent is kept in its photoInfo.
		 */
		private int progress=100;
		@Override
		public int getCount() {
			return picphotoInfos.size();
		}

		public void close(){
			if(is !=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Picks one of three states: a listed download shows placeholder and progress bar, a file
		 * on disk shows the image, and anything else hides both image views and requests a
		 * download.
		 */
		public void update(Viewholder viewholder, photoInfo data) {
			if (data.isDowning()) {
				viewholder.defaultView.setVisibility(View.VISIBLE);
				viewholder.progressbar.setVisibility(View.VISIBLE);
				viewholder.gestureImageView.setVisibility(View.GONE);
				viewholder.gifView.setVisibility(View.GONE);
				viewholder.progressbar.setProgress(data.getDownPercent());
			} else if (data.fileIsExit() && progress == 100) {
				Log.i("ywtx", "" + progress);
				String path = data.message.getPhotoFilePath();
				viewholder.defaultView.setVisibility(View.GONE);
				viewholder.progressbar.setVisibility(View.GONE);
				// Paths ending in ".gif" go to the GIF view and the rest are decoded as bitmaps;
				// on a failed load the placeholder is shown instead.
				if (path != null && path.endsWith(".gif")){
					try {
						viewholder.gestureImageView.setVisibility(View.GONE);
						viewholder.gifView.setVisibility(View.VISIBLE);	
						GifDrawable gifFromStream = new GifDrawable(path);
						if (gifFromStream != null) {
							viewholder.gifView.setImageDrawable(gifFromStream);
						}else {
							viewholder.defaultView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						viewholder.gifView.setVisibility(View.GONE);
						viewholder.defaultView.setVisibility(View.VISIBLE);
					}					
				}else{
					viewholder.gifView.setVisibility(View.GONE);
					viewholder.gestureImageView.setVisibility(View.VISIBLE);
					Bitmap bitmap = createBitmap(path);
					if (bitmap != null) {
						viewholder.gestureImageView.setImageBitmap(bitmap);
					} else {
						viewholder.defaultView.setVisibility(View.VISIBLE);
					}
				}				
			} else {
				viewholder.gestureImageView.setVisibility(View.GONE);
				viewholder.gifView.setVisibility(View.GONE);
				// If a request is made, the id enters downId, but this page is not redrawn until a
				// percent or end event arrives.
				requestDown(data);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A position that still has a view reuses it; otherwise a recycled view is taken, or a
			// new one is inflated when the recycle list is empty.
			View view = views.get(position);
			Viewholder viewholder = null;
			if (view == null) {
				if (recycle.size() <= 0) {
					view = LayoutInflater.from(LookAllMsgPictureActivity.this).inflate(R.layout.item_exfullviewpicture, null);
					viewholder = new Viewholder();
					viewholder.gestureImageView = (GestureImageView) view.findViewById(R.id.ivPhoto);
					viewholder.gifView = (GIFImageView)view.findViewById(R.id.gifview);
					viewholder.defaultView = (ImageView) view.findViewById(R.id.uppic);
					viewholder.progressbar = (ProgressBar) view.findViewById(R.id.pb);
					viewholder.gestureImageView.setOnClickListener(LookAllMsgPictureActivity.this);
					viewholder.gifView.setOnClickListener(LookAllMsgPictureActivity.this);
					view.setTag(viewholder);
				} else {
					view = recycle.remove(0);
					viewholder = (Viewholder) view.getTag();
				}
				views.put(position, view);
			} else {
				viewholder = (Viewholder) view.getTag();
			}
			photoInfo data = picphotoInfos.get(position);
			// Registering the id makes this page reachable from download events until destroyItem
			// removes it.
			photoCanLook.put(data.message.getId(), view);
			update(viewholder, data);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null) {
				// The view returns to the recycle list and its position and id mappings are
				// cleared, so events for that photo stop refreshing a view that may now show
				// another position.
				recycle.add((View) object);
				views.remove(position);
				photoCanLook.remove(picphotoInfos.get(position).message.getId());
				container.removeView((View) object);
			}
		}

		public boolean canvisible(String id) {
			return photoCanLook.containsKey(id);
		}

	}
}
