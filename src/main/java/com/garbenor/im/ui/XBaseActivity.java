package com.garbenor.im.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.core.StatisticsRunner;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.im.IMEventCode;
import com.garbenor.im.IMKernel;
import com.garbenor.library.R;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

import java.io.File;

/**
 * The base of the app's screens: BaseActivity plus picking pictures (camera or album, cropped
 * or not), videos and files, whose results come to the on...Choose hooks.
 */
public class XBaseActivity extends BaseActivity {

	private static final int REQUEST_CAMERA = 15000;
	private static final int REQUEST_CROP = 15001;
	private static final int REQUEST_PICTURE = 15002;

	/** True: a picked or shot photo is cropped before onPictureChoosed. */
	protected boolean mIsChoosePhotoCrop;
	/** The size a crop is scaled to (0: not scaled). */
	protected int mChoosePhotoReqWidth;
	protected int mChoosePhotoReqHeight;
	/** True: the camera was launched for a video. */
	protected boolean mIsCameraVideo;

	/** The bar telling that the IM connection is down, while it is shown. */
	protected View mViewConnectionPrompt;

	private Object mTag;

	private static boolean sStatisticsRunnerRegistered;

	/**
	 * Each time a screen StatisticsRunner counts comes to the front, its visit is reported.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String className = getClass().getSimpleName();
		if (StatisticsRunner.isStatisticsActivity(className)) {
			pushStatisticsEvent(className, mTextViewTitle == null ? "" : mTextViewTitle.getText().toString());
		}
	}

	/**
	 * Reports a visit of the screen className titled title (DXTEventCode.Statistics).
	 */
	public void pushStatisticsEvent(String className, String title) {
		synchronized (XBaseActivity.class) {
			if (!sStatisticsRunnerRegistered) {
				mEventManager.registerEventRunner(DXTEventCode.Statistics, new StatisticsRunner());
				sStatisticsRunnerRegistered = true;
			}
		}
		mEventManager.pushEvent(DXTEventCode.Statistics, className, title);
	}

	/**
	 * The context dialogs are shown in: the parent when this screen is a tab.
	 */
	public Context getDialogContext() {
		return getParent() != null ? getParent() : this;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	/**
	 * A dialog with OK and cancel; listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	protected void showYesNoDialog(int titleResId, int messageResId, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(getDialogContext())
				.setTitle(titleResId)
				.setMessage(messageResId)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.show();
	}

	/**
	 * Tells why a friend request (IM_AddFriendApply) failed: 405 the user can't be added, 407 the
	 * user verifies requests, anything else the connection.
	 */
	public void handleAddFriendApplyEvent(Event event, Context context) {
		if (event.isSuccess()) {
			return;
		}
		Exception e = event.getFailException();
		XMPPError error = e instanceof XMPPException ? ((XMPPException) e).getXMPPError() : null;
		if (error != null && error.getCode() == 405) {
			mToastManager.show(R.string.im_toast_cannot_add_friend);
		} else if (error != null && error.getCode() == 407) {
			mToastManager.show(R.string.im_toast_add_friend_need_verify);
		} else {
			mToastManager.show(R.string.im_toast_disconnect);
		}
	}

	/** True once the screen took the connection prompt away for good. */
	private boolean mConnectionPromptRemoved;

	/** Follows the IM connection to show or hide the connection prompt. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addAndManageEventListener(IMEventCode.IM_ConnectionChanged);
		updateConnectionPromptView();
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.getEventCode() == IMEventCode.IM_ConnectionChanged) {
			updateConnectionPromptView();
		}
	}

	/**
	 * Shows the prompt bar under the title while a user is logged in and the IM connection is
	 * down; hides it when the connection is up.
	 */
	private void updateConnectionPromptView() {
		boolean show = !mConnectionPromptRemoved && IMKernel.getLocalUser() != null
				&& !IMKernel.isIMConnectionAvailable();
		if (!show) {
			if (mViewConnectionPrompt != null) {
				// a later setContentView may have taken it off the screen already
				if (mViewConnectionPrompt.getParent() != null) {
					((ViewGroup) mViewConnectionPrompt.getParent()).removeView(mViewConnectionPrompt);
				}
				mViewConnectionPrompt = null;
			}
			return;
		}
		if (mViewConnectionPrompt != null) {
			return;
		}
		mViewConnectionPrompt = getLayoutInflater().inflate(R.layout.prompt_connection, null);
		if (mRelativeLayoutTitle != null && mRelativeLayoutTitle.getParent() instanceof LinearLayout) {
			LinearLayout parent = (LinearLayout) mRelativeLayoutTitle.getParent();
			parent.addView(mViewConnectionPrompt, parent.indexOfChild(mRelativeLayoutTitle) + 1,
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			((ViewGroup) findViewById(android.R.id.content)).addView(mViewConnectionPrompt,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Takes the IM connection prompt bar off the screen.
	 */
	protected void removeConnectionPromptView() {
		mConnectionPromptRemoved = true;
		if (mViewConnectionPrompt != null) {
			ViewGroup parent = (ViewGroup) mViewConnectionPrompt.getParent();
			if (parent != null) {
				parent.removeView(mViewConnectionPrompt);
			}
			mViewConnectionPrompt = null;
		}
	}

	protected void choosePhoto() {
		choosePhoto(true, null);
	}

	/**
	 * Asks whether to shoot or to pick from the album (the dialog titled dialogTitle when not
	 * null); the photo comes to onPictureChoosed.
	 */
	protected void choosePhoto(boolean bCrop, String dialogTitle) {
		mIsChoosePhotoCrop = bCrop;
		AlertDialog.Builder builder = new AlertDialog.Builder(getDialogContext());
		builder.setItems(new CharSequence[] { getString(R.string.choose_photo_camera),
				getString(R.string.choose_photo_album) }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					launchCamera(false, mIsChoosePhotoCrop);
				} else {
					launchPictureChoose(mIsChoosePhotoCrop);
				}
			}
		});
		if (dialogTitle != null) {
			builder.setTitle(dialogTitle);
		}
		builder.create().show();
	}

	/**
	 * Opens the camera for a video or a photo (saved to FilePaths.getCameraSaveFilePath()); the
	 * result comes to onCameraResult.
	 */
	protected void launchCamera(boolean bVideo, boolean bCrop) {
		mIsCameraVideo = bVideo;
		mIsChoosePhotoCrop = bCrop;
		Intent intent;
		if (bVideo) {
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		} else {
			File file = new File(FilePaths.getCameraSaveFilePath());
			file.getParentFile().mkdirs();
			file.delete();
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * Opens the album; the picked photo comes to onPictureChoosed (cropped first with bCrop).
	 */
	protected void launchPictureChoose(boolean bCrop) {
		mIsChoosePhotoCrop = bCrop;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICTURE);
	}

	/**
	 * Crops the photo at path into FilePaths.getPictureChooseFilePath().
	 */
	private void launchCrop(String path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		File out = new File(FilePaths.getPictureChooseFilePath());
		out.getParentFile().mkdirs();
		out.delete();
		onSetCropExtra(intent);
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * The crop's extras: its output file, and the size when mChoosePhotoReqWidth/Height are set.
	 * Subclasses add e.g. the aspect ratio.
	 */
	protected void onSetCropExtra(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FilePaths.getPictureChooseFilePath())));
		intent.putExtra("outputFormat", "JPEG");
		if (mChoosePhotoReqWidth > 0 && mChoosePhotoReqHeight > 0) {
			intent.putExtra("outputX", mChoosePhotoReqWidth);
			intent.putExtra("outputY", mChoosePhotoReqHeight);
		}
	}

	/**
	 * The camera's result: a video goes to onVideoChooseResult, a photo to
	 * handleCameraPhotoResult.
	 */
	protected void onCameraResult(Intent data) {
		if (mIsCameraVideo) {
			if (data != null) {
				onVideoChooseResult(data);
			}
		} else {
			handleCameraPhotoResult(mIsChoosePhotoCrop);
		}
	}

	/**
	 * The photo the camera saved goes to onPictureChoosed, cropped first with bCrop.
	 */
	protected void handleCameraPhotoResult(boolean bCrop) {
		String path = FilePaths.getCameraSaveFilePath();
		if (bCrop) {
			launchCrop(path);
		} else {
			onPictureChoosed(path, new File(path).getName());
		}
	}

	/**
	 * A chosen (or shot, or cropped) photo: its file path and display name.
	 */
	protected void onPictureChoosed(String filePath, String displayName) {
	}

	/**
	 * A video's result: its path and duration (ms) go to onVideoChoose.
	 */
	protected void onVideoChooseResult(Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			return;
		}
		String path = uri.getPath();
		long duration = 0;
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DURATION }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
				duration = c.getLong(1);
			}
			c.close();
		}
		onVideoChoose(path, duration);
	}

	protected void onVideoChoose(String videoPath, long duration) {
	}

	/**
	 * A file's result: its path goes to onFileChoose.
	 */
	protected void onFileChooseResult(Intent data) {
		String path = getPath(data.getData());
		if (path != null) {
			onFileChoose(path);
		}
	}

	protected void onFileChoose(String filePath) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			onCameraResult(data);
		} else if (requestCode == REQUEST_CROP) {
			String path = FilePaths.getPictureChooseFilePath();
			if (new File(path).isFile()) {
				onPictureChoosed(path, new File(path).getName());
			}
		} else if (requestCode == REQUEST_PICTURE && data != null) {
			String path = getPath(data.getData());
			if (path != null) {
				if (mIsChoosePhotoCrop) {
					launchCrop(path);
				} else {
					onPictureChoosed(path, new File(path).getName());
				}
			}
		}
	}

	/**
	 * The file path of a file: or content: URI, or null.
	 */
	private String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("content".equals(uri.getScheme())) {
			String path = null;
			Cursor c = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					path = c.getString(0);
				}
				c.close();
			}
			return path;
		}
		return uri.getPath();
	}
}
