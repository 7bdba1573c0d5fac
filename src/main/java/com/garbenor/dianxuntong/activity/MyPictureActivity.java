/*
 * Full-screen viewer for one picture. It first decodes the local file path given at launch and
 * falls back to downloading the URL while a progress bar shows. Download completion arrives
 * through onBitmapDownloadSuccess, which shows either the image or a tappable error placeholder
 * that restarts the download. Only once an image is displayed does the title-bar button toggle a
 * menu whose entries open other screens with the picture, save it to the gallery, or delete a
 * collection entry. mCanSave gates that menu and is set at each place a bitmap is put on screen.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.Collection;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.Encrypter;
import com.garbenor.utils.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MyPictureActivity extends XBaseActivity implements
		View.OnClickListener, UrlBitmapDownloadCallback, View.OnTouchListener {

	private ImageView mImageView;

	private ImageView mImageViewDefault;

	private View rightView;
	private ProgressBar mProgressBar;

	private LinearLayout dialog;
	private TextView sendtofriend;
	private TextView sharetofriend;
	private TextView save;
	private TextView delete;
	private String mFileSavePath;
	private String mDownloadUrl;
	/**
	 * True once a bitmap is on screen; the title-bar menu opens only while this is set and no
	 * progress dialog is showing.
	 */
	private boolean mCanSave;
	/**
	 * Serializable passed at launch; the delete entry casts it to Collection to read its
	 * collect_id.
	 */
	private Serializable extra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rightView = addImageButtonInTitleRight(R.drawable.selector_icon_more);
		mImageView = (ImageView) findViewById(R.id.ivPhoto);
		mImageView.setOnTouchListener(this);

		mImageViewDefault = (ImageView) findViewById(R.id.ivDefault);
		mProgressBar = (ProgressBar) findViewById(R.id.pb);
		mProgressBar.setMax(100);

		dialog = (LinearLayout) findViewById(R.id.dialog);

		sendtofriend = (TextView) findViewById(R.id.startgroupchat);
		sharetofriend = (TextView) findViewById(R.id.addfriend);
		save = (TextView) findViewById(R.id.scan);
		delete = (TextView) findViewById(R.id.photoshare);
		dialog.setVisibility(View.GONE);
		sendtofriend.setOnClickListener(this);
		sharetofriend.setOnClickListener(this);
		save.setOnClickListener(this);
		delete.setOnClickListener(this);

		mDownloadUrl = getIntent().getStringExtra(EXTRA_DOWNLOADURL);
		mFileSavePath = getIntent().getStringExtra(EXTRA_FILESAVEPATH);
		extra = getIntent().getSerializableExtra(EXTRA_OBJECT);
		Bitmap bmp = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		// A -1 result skips local decoding, so bmp stays null and the download path is taken.
		if (SystemUtils.computeSampleSize(op, mFileSavePath, 1024,
				1024 * 1024) != -1) {
			try {
				bmp = BitmapFactory.decodeFile(mFileSavePath, op);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// On out-of-memory the decode is retried once at double the sample size, for
				// example 2 becomes 4, which quarters the pixel count; a second failure closes the
				// screen.
				op.inSampleSize *= 2;
				try {
					bmp = BitmapFactory.decodeFile(mFileSavePath, op);
				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
					finish();
					return;
				}
			}
		}
		// A null bitmap covers a file that decodeFile could not read as well as a skipped decode.
		if (bmp == null) {
			requestDownload();
		} else {
			mImageViewDefault.setVisibility(View.GONE);
			mImageView.setImageBitmap(bmp);
			mProgressBar.setVisibility(View.GONE);
			mCanSave = true;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private static final String EXTRA_FILESAVEPATH = "filesavepath";
	private static final String EXTRA_DOWNLOADURL = "downloadurl";
	private static final String EXTRA_OBJECT = "object";

	public static void launch(Activity activity, String filepath, String url,
			Serializable extra) {
		Intent intent = new Intent(activity, MyPictureActivity.class);
		intent.putExtra(EXTRA_DOWNLOADURL, url);
		intent.putExtra(EXTRA_FILESAVEPATH, filepath);
		intent.putExtra(EXTRA_OBJECT, extra);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.viewpicture_title;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dialog.setVisibility(View.GONE);
		}

		// Returning false leaves the touch to the image view's normal handling; a press only hides
		// the menu.
		return false;
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		// While no image is shown or a progress dialog is up, the button does nothing.
		if (mCanSave && !mIsXProgressDialogShowing) {
			if (dialog.getVisibility() == View.GONE) {
				dialog.setVisibility(View.VISIBLE);
			} else
				dialog.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void requestDownload() {
		mImageViewDefault.setImageResource(R.drawable.chat_img);
		mProgressBar.setVisibility(View.VISIBLE);
		// Passes this activity, which implements UrlBitmapDownloadCallback; a non-null result is
		// shown at once, while null hides the menu button until onBitmapDownloadSuccess makes it
		// visible again.
		Bitmap bmp = XApplication.loadBitmap(mDownloadUrl, this);
		if (bmp != null) {
			mImageViewDefault.setVisibility(View.GONE);
			mImageView.setImageBitmap(bmp);
			mProgressBar.setVisibility(View.GONE);
			mCanSave = true;
		} else {
			rightView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBitmapDownloadSuccess(String url) {
		// Loads the bitmap for the reported URL again, this time with no callback; if it is still
		// null, the placeholder switches to the error image and becomes clickable so that a tap
		// retries.
		Bitmap bmp = DXTApplication.loadBitmap(url, null);
		if (bmp != null) {
			mImageViewDefault.setVisibility(View.GONE);
			mImageView.setImageBitmap(bmp);
			mProgressBar.setVisibility(View.GONE);
			mCanSave = true;
			rightView.setVisibility(View.VISIBLE);
		} else {
			mImageViewDefault.setImageResource(R.drawable.chat_img_wrong);
			mProgressBar.setVisibility(View.GONE);
			mImageViewDefault.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivDefault) {
			// The listener is removed before retrying so further taps do not start more downloads;
			// a later failure sets it again.
			mImageViewDefault.setOnClickListener(null);
			requestDownload();
		} else if (v == sendtofriend) {
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(FilePaths.getUrlFileCachePath(mDownloadUrl));
			CircleEditMoodActivity.launch(this, paths);
		} else if (v == sharetofriend) {
			AskFriendActivity.launch(this, mDownloadUrl);
		} else if (v == save) {
			showXProgressDialog();
			// Title and description for the bitmap fallback come from a "name" extra.
			final String name = getIntent().getStringExtra("name");
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... arg0) {
					try {
						String saved = null;
						try {
							String path = FilePaths
									.getUrlFileCachePath(mDownloadUrl);
							// The saved file keeps the .gif suffix only when the cached path ends
							// in .gif; every other path is saved as .jpg. Both title and
							// description are the SHA-1 of the URL followed by that suffix.
							final String last = (path != null && path
									.endsWith(".gif")) ? ".gif" : ".jpg";
							saved = MediaStore.Images.Media.insertImage(
									getContentResolver(), path,
									Encrypter.encryptBySHA1(mDownloadUrl) + last,
									Encrypter.encryptBySHA1(mDownloadUrl)
											+ (last == ".gif" ? ".gif" : ".jpg"));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							// fall back to saving the bitmap that is already displayed
							Drawable d = mImageView.getDrawable();
							if (d != null && d instanceof BitmapDrawable) {
								BitmapDrawable bd = (BitmapDrawable) d;
								saved = MediaStore.Images.Media.insertImage(
										getContentResolver(), bd.getBitmap(),
										name, name);
							}
						}
						// Counts as saved only when the direct insert or the fallback branch
						// returned a gallery entry.
						return saved != null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					// Runs on the UI thread after doInBackground; any exception there produces
					// false and the failure toast.
					dismissXProgressDialog();
					if (result) {
						mToastManager.show(R.string.save_success);
					} else {
						mToastManager.show(R.string.save_fail);
					}
				};

			}.execute();

		} else if (v == delete) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("collect_id", ((Collection)extra).getCollect_id());
			pushEvent(DXTEventCode.Get_DeleteCollection, map);
		}
		// Every click, including those handled above, hides the menu afterwards.
		dialog.setVisibility(View.GONE);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		int code = event.getEventCode();
		// Only a successful delete closes the viewer; a failed one leaves it open.
		if (code == DXTEventCode.Get_DeleteCollection) {
			if (event.isSuccess()) {
				finish();
			}
		}
	}
}
