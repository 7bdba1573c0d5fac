/*
 * Shows one chat picture full screen, and can copy it into the system photo gallery. It loads the
 * picture from its local file when the file decodes, and otherwise downloads it first. launch
 * packs the message's download URL, file path, sender flag, display name and send time into the
 * intent. mCanSave becomes true only once a bitmap is on screen, and it gates the save button. A
 * failed download shows an error picture that retries when tapped.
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
import android.widget.ProgressBar;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.EventCode;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.XMessage;
import com.garbenor.im.folder.FileItem;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.HttpUtils;
import com.garbenor.utils.SystemUtils;

public class ExViewPictureActivity extends XBaseActivity implements
		View.OnClickListener {
	private ImageView mImageView;
	private ImageView mImageViewDefault;
	private ProgressBar mProgressBar;

	private static final String EXTRA_DOWNLOADURL = "downloadurl";
	private static final String EXTRA_FILESAVEPATH = "filesavepath";

	private String mDownloadUrl;
	private String mFileSavePath;
	private boolean mCanSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Global settings decide whether the title bar shows and, when it does, whether it carries
		// a save button.
		if (IMGlobalSetting.viewPictureActivityShowTitle) {
			if (IMGlobalSetting.viewPictureActivityShowSaveBtn) {
				addTextButtonInTitleRight(R.string.save);
			}
		} else {
			mRelativeLayoutTitle.setVisibility(View.GONE);
		}
		mImageView = (ImageView) findViewById(R.id.ivPhoto);
		mImageViewDefault = (ImageView) findViewById(R.id.ivDefault);
		mProgressBar = (ProgressBar) findViewById(R.id.pb);
		mProgressBar.setMax(100);
		mDownloadUrl = getIntent().getStringExtra(EXTRA_DOWNLOADURL);
		mFileSavePath = getIntent().getStringExtra(EXTRA_FILESAVEPATH);
		Bitmap bmp = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Decoding is skipped when the helper returns -1. Otherwise the file is decoded, and on
		// OutOfMemoryError it is retried once at double the sample size. A second failure closes
		// the screen.
		if (SystemUtils.computeSampleSize(op, mFileSavePath, 1024, 1048576) != -1) {
			try {
				bmp = BitmapFactory.decodeFile(mFileSavePath, op);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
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
		// A null bitmap, from a missing or undecodable file, leads to downloading into
		// mFileSavePath.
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

	public static void launch(Activity activity, XMessage xm) {
		Intent intent = new Intent(activity, ExViewPictureActivity.class);
		intent.putExtra(EXTRA_DOWNLOADURL, xm.getPhotoDownloadUrl());
		intent.putExtra(EXTRA_FILESAVEPATH, xm.getPhotoFilePath());
		intent.putExtra("fromself", xm.isFromSelf());
		intent.putExtra("name", xm.getDisplayName());
		intent.putExtra("time", xm.getSendTime());
		activity.startActivity(intent);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute attribute) {
		super.onInitAttribute(attribute);
		attribute.mAddBackButton = true;
		attribute.mTitleTextStringId = R.string.viewpicture_title;
		attribute.mActivityLayoutId = R.layout.activity_viewpicture;
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		// Ignored until a picture is shown, and while a progress dialog is already up, so repeated
		// taps do not start parallel saves.
		if (mCanSave && !mIsXProgressDialogShowing) {
			showXProgressDialog();
			final String name = getIntent().getStringExtra("name");
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					boolean result = true;
					try {
						try {
							if (MediaStore.Images.Media.insertImage(
									getContentResolver(), mFileSavePath, name,
									name) == null) {
								result = false;
							}
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							// insertImage 需要 Bitmap，getDrawable() 返回的是 Drawable
							Drawable d = mImageView.getDrawable();
							// Fallback when inserting from the file runs out of memory: the bitmap
							// already on screen is inserted instead, provided the view holds a
							// BitmapDrawable.
							if (d != null && d instanceof BitmapDrawable) {
								BitmapDrawable bd = (BitmapDrawable) d;
								if (MediaStore.Images.Media.insertImage(
										getContentResolver(), bd.getBitmap(),
										name, name) == null) {
									result = false;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						result = false;
					}
					return result;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					dismissXProgressDialog();
					if (result) {
						mToastManager.show(R.string.save_success);
					} else {
						mToastManager.show(R.string.save_fail);
					}
				}
			}.execute();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Shows the loading picture and progress bar, then downloads mDownloadUrl into mFileSavePath
	 * on a background thread. The progress runnable and the main-thread handler go to the download
	 * helper together, and the runnable sets the bar from getPercentage.
	 */
	private void requestDownload() {
		mImageViewDefault.setImageResource(R.drawable.chat_img);
		mProgressBar.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				HttpUtils.ProgressRunnable progressRunnable = new HttpUtils.ProgressRunnable() {
					@Override
					public void run() {
						mProgressBar.setProgress(getPercentage());
					}
				};
				return DXTUtils.DownFileFromAliyun(mDownloadUrl, mFileSavePath,
						progressRunnable,
						XApplication.getApplication().getMainThreadHandler(), null);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// A successful download is recorded through a DB_SaveToFolder event carrying
					// the file path, sender name, sender flag and send time. The time falls back
					// to now when the intent lacks it.
					mEventManager.pushEvent(EventCode.DB_SaveToFolder,
							new FileItem(mFileSavePath, getIntent()
									.getStringExtra("name"), 3, getIntent()
									.getBooleanExtra("fromself", false),
									getIntent().getLongExtra("time",
											System.currentTimeMillis())));
					Bitmap bmp;
					try {
						// Decoded at full size first, then once more at half width and height on
						// OutOfMemoryError. A second failure closes the screen.
						bmp = BitmapFactory.decodeFile(mFileSavePath);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						BitmapFactory.Options op = new BitmapFactory.Options();
						op.inSampleSize = 2;
						try {
							bmp = BitmapFactory
									.decodeFile(mFileSavePath, op);
						} catch (OutOfMemoryError e1) {
							e1.printStackTrace();
							finish();
							return;
						}
					}
					// A downloaded file that still fails to decode is handled like a failed
					// download: it shows the error picture, and a tap retries.
					if (bmp == null) {
						mImageViewDefault
								.setImageResource(R.drawable.chat_img_wrong);
						mProgressBar.setVisibility(View.GONE);
						mImageViewDefault
								.setOnClickListener(ExViewPictureActivity.this);
					} else {
						mImageViewDefault.setVisibility(View.GONE);
						mImageView.setImageBitmap(bmp);
						mProgressBar.setVisibility(View.GONE);
						mCanSave = true;
					}
				} else {
					mImageViewDefault.setImageResource(R.drawable.chat_img_wrong);
					mProgressBar.setVisibility(View.GONE);
					mImageViewDefault.setOnClickListener(ExViewPictureActivity.this);
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivDefault) {
			// The listener is removed before retrying so further taps cannot start a second
			// download. The failure branches reattach it.
			mImageViewDefault.setOnClickListener(null);
			requestDownload();
		}
	}
}
