/*
 * Collects up to nine attachments (pictures, Word documents and other files) in a grid, then hands
 * them with the ids extra to ResumeFilePostManager for background posting. The launch intent's
 * action extra can open a picker straight away, and the trailing add tile opens a popup offering
 * the same pickers. Every picker result goes through addToAdapter, which drops missing files,
 * rejects files over the size limit and sets each item's type and icon. Image items open a photo
 * viewer whose delete callback removes them by file URL; other items get a delete-confirmation
 * dialog.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbenor.adapter.SetBaseAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.NameObject;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ResumeFilePostManager;
import com.garbenor.dianxuntong.file.FileChoseActivity;
import com.garbenor.dianxuntong.file.FileInfo;
import com.garbenor.dianxuntong.modle.ResumeItemInfo;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;
import com.garbenor.view.SquareImageView;

import java.io.File;
import java.util.ArrayList;

public class ResumePostEditActivity extends XBaseActivity implements AdapterView.OnItemClickListener,
		LookPhotoActivity.DeleteListener {
	/**
	 * Cap on grid items; it also sets the picture picker's remaining allowance and whether the add
	 * tile is shown.
	 */
	public static final int MAXCOUNT = 9;
	public static final int MAXFILESIZEMB = 10;
	/**
	 * Size limit in bytes: 10 * 1024 * 1024 = 10485760. A file exactly this size is accepted
	 * because the check uses a strict greater-than.
	 */
	public static final int MAXFILESIZEBYTE = MAXFILESIZEMB * 1024 * 1024;
	private GridView gv;
	private GridViewAdapter gAdapter;
	public static int ACTION_ChooseFromFile = 1;
	public static int ACTION_CAMERA = 2;
	public static int ACTION_ALBUM = 3;
	public static int ACTION_Default = -1;
	public static int ACTION_ChooseFromMyFile = 4;
	public static String ACTION = "action";
	private Context context;
	private PopupWindow mPopupWindow;
	public static String IDS = "ids";
	/**
	 * Opaque ids from the launch intent, passed unchanged to requestPosting on send.
	 */
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.send);
		context = this;
		int action;
		action = getIntent().getIntExtra(ACTION, ACTION_Default);
		ids = getIntent().getStringExtra(IDS);
		// init must run before action, because the album branch reads gAdapter's item count to
		// size the picker.
		init();
		action(action);
	}

	/**
	 * ACTION_Default (-1), or any other unmatched value, opens no picker, and the grid starts with
	 * only the add tile.
	 */
	private void action(int action) {
		if (action == ACTION_ALBUM) {
			if (SDAvailable()) {
				launchMutiPictureChoose();
			} else {
				mToastManager.show(R.string.toast_nosdcard);
			}
		} else if (action == ACTION_CAMERA) {// camera
			launchCamera(false, false);
		} else if (action == ACTION_ChooseFromFile) {// given file
			// Request code 22 matches the branch in onActivityResult that keeps only the first
			// returned file.
			FileChoseActivity.launch(this, 1, (long) MAXFILESIZEBYTE, 22);
		}
	}

	@Override
	protected View onCreateBackButton() {
		TextView v = (TextView) LayoutInflater.from(this)
				.inflate(R.layout.textview_titleleft, null);
		v.setText(R.string.cancel);
		return v;
	}

	private void launchMutiPictureChoose() {
		// Asks only for the free slots, so with 3 items already added the picker allows 9 - 3 = 6
		// more.
		ChoosePictureActivity.launchForResult(this, MAXCOUNT
				- gAdapter.getAllItem().size(), ACTION_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored entirely, so data is only read here when the result is OK.
		if (resultCode == RESULT_OK) {// 接收文件
			if (requestCode == ACTION_ALBUM) {
				// Each NameObject's id is used as the file path and its name as the display name.
				ArrayList<NameObject> paths = (ArrayList<NameObject>) data.getSerializableExtra("pics");
				for (NameObject path : paths) {
					addToAdapter(1, path.getId(),path.getName());
				}
			}
			else if (requestCode == ACTION_ChooseFromMyFile) {// 文件管理器返回
				// Image entries are added as type 1; the rest pass type 0, so getType infers their
				// kind from the extension.
				ArrayList<FileInfo> selectFileList = (ArrayList<FileInfo>) data
						.getSerializableExtra("ResultData");
				for (FileInfo info : selectFileList) {
					addToAdapter(
							info.getType() == FileInfo.Type_Img ? 1 : 0,
							info.getPath(), info.getName());
				}
			} else if (requestCode == 22) {// 使用自定义文件管理器
				Bundle b = data.getExtras();
				ArrayList<FileInfo> list = (ArrayList<FileInfo>) b
						.getSerializable("ResultData");
				// Only the first chosen file is used; an empty path shows a toast, and an empty or
				// absent list does nothing.
				if (list != null && list.size() > 0) {
					String path = list.get(0).getPath();
					if (!TextUtils.isEmpty(path)) {
						addToAdapter(0, path,null);
					} else {
						mToastManager.show("您选择的文件不存在");
					}
				}
			}
		}
	}

	private void init() {
		gv = (GridView) findViewById(R.id.gv);
		gv.setOnItemClickListener(this);
		gv.setHorizontalSpacing(SystemUtils.dipToPixel(context, 5));
		gv.setVerticalSpacing(SystemUtils.dipToPixel(context, 5));
		gAdapter = new GridViewAdapter();
		gv.setAdapter(gAdapter);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mHasTitle = true;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.title_resumePost;
	}

	/**
	 * Adds the file at filePath if it exists and fits the size limit. A missing file is skipped
	 * without any message, while an oversized one gets a toast naming it and the limit.
	 */
	private void addToAdapter(int type, String filePath , String displayName) {
		File file = new File(filePath);
		// Without a display name, the text after the last '/' is used, so "/sdcard/cv.pdf" becomes
		// "cv.pdf".
		if(displayName==null)
		displayName = filePath.substring(filePath.lastIndexOf("/") + 1,
				filePath.length());
		if (file.exists()) {
			long size = file.length();
			if (size > MAXFILESIZEBYTE) {
				mToastManager.show(getString(R.string.fileToobig, displayName,
						MAXFILESIZEMB));
			} else {
				ResumeItemInfo item = new ResumeItemInfo(filePath);
				item.setFileName(displayName);
				item.setFileUrl(filePath);
				int type1 = getType(type, filePath);
				item.setType(type1);
				// Only image items load a thumbnail from their path; every other type shows the
				// generic file icon.
				if (type1 != 1) {
					item.setResId(R.drawable.chat_file);
				}
				item.setFileSize(file.length());
				gAdapter.addItem(item);
			}

		}

	}

	/**
	 * A positive type is kept as given. Zero or below is inferred by a case-sensitive suffix
	 * match: "cv.docx" gives 3, "a.png" gives 1, and "a.PNG" or "cv.pdf" gives 2.
	 */
	private int getType(int type, String filePath) {
		if (type <= 0) {
			if (filePath.endsWith("doc") || filePath.endsWith("docx")) {
				return 3;
			}
			if (filePath.endsWith("jpg") || filePath.endsWith("jpeg")
					|| filePath.endsWith("png")) {
				return 1;
			}
			return 2;
		}
		return type;
	}

	private void showMoreDialog() {
		initPopupWindow(gv);
	}

	private View.OnClickListener popwindowItemClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The popup is dismissed before dispatching, so the picker opens over a clear screen.
			mPopupWindow.dismiss();
			if (v.getId() == R.id.chooseFromfile) {
				action(ACTION_ChooseFromFile);
			} else if (v.getId() == R.id.camera) {
				action(ACTION_CAMERA);
			} else if (v.getId() == R.id.album) {
				action(ACTION_ALBUM);
			}
		}
	};

	private void initPopupWindow(View wv) {
		// Built once on first use, then reused for every later tap.
		if (mPopupWindow == null) {
			mPopupWindow = new ResumeChoosePopWindow(context,
					popwindowItemClick);
		}
		mPopupWindow.showAtLocation(wv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showFileClickDialog(final ResumeItemInfo info) {
		final MyDialog dialog = new MyDialog(this, 1);
		dialog.setTitleAndMsg("", "\n" + getString(R.string.deletSomeFile));
		dialog.dialogButton1(R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View view) {
				// Removes the item only when the user confirms; cancel leaves the grid unchanged.
				gAdapter.removeItem(info);
			}
		});
		dialog.dialogButton2(R.string.cancel, null);
		dialog.show();
	}

	/**
	 * Wraps the item set so the grid has one extra trailing cell for the add tile until MAXCOUNT
	 * items exist.
	 */
	private class GridViewAdapter extends SetBaseAdapter<ResumeItemInfo> {
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			SquareImageView sv = new SquareImageView(context);
			sv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The last cell is the add tile only while fewer than MAXCOUNT real items exist; at
			// nine items every cell is a real item.
			if (position == this.getCount() - 1
					&& super.getCount() < ResumePostEditActivity.MAXCOUNT) {
				sv.setImageResource(R.drawable.talk_head_add);
			} else {
				ResumeItemInfo item = (ResumeItemInfo) this.getItem(position);
				if (item.getType() == -1) {
					sv.setImageResource(item.getResId());
				} else if (item.getType() == 3) {// word
					sv.setImageResource(item.getResId());
				} else if (item.getType() == 2) {// file
					sv.setImageResource(item.getResId());
				} else if (item.getType() == 1) {// img
					DXTApplication.setBitmapEx(sv, item.getFileUrl(),
							R.drawable.default_pic_126);
				}
			}
			return sv;

		}

		@Override
		public int getCount() {
			// With 0 items this returns 1 (the add tile alone), with 4 it returns 5, and with 9 or
			// more it returns 9.
			return super.getCount() < MAXCOUNT ? super.getCount() + 1
					: MAXCOUNT;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The last cell opens the add popup only while fewer than 8 items are held; otherwise it
		// is treated as an item.
		if (position == parent.getCount() - 1 && gAdapter.getAllItem().size()<8) {// +号
			showMoreDialog();
		} else {
			try {
				ResumeItemInfo item = (ResumeItemInfo) parent
						.getItemAtPosition(position);
				if (item.getType() == 1) {// img
					LookPhotoActivity.setOnDeleteListener(this);
					LookPhotoActivity.launch(this, item.getFileUrl(), 1);
				} else {
					showFileClickDialog(item);
				}

			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				showMoreDialog();
			}
		}
	}

	/**
	 * Opens this screen; the action picks which picker opens first, and ids is forwarded to
	 * posting.
	 */
	public static void launch(Activity act, int action,String ids) {
		Intent i = new Intent(act, ResumePostEditActivity.class);
		i.putExtra(ACTION, action);
		i.putExtra(IDS, ids);
		act.startActivity(i);
	}
	
	/**
	 * Puts the same two extras on an intent but starts TougaoActivity instead.
	 */
	public static void launchTotougao(Activity act, int action,String ids) {
		Intent i = new Intent(act, TougaoActivity.class);
		i.putExtra(ACTION, action);
		i.putExtra(IDS, ids);
		act.startActivity(i);
	}

	@Override
	protected void onFileChoose(String path) {
		super.onFileChoose(path);
		addToAdapter(0, path,null);
	}

	@Override
	protected void onPictureChoosed(String path,String displayName) {
		super.onPictureChoosed(path,displayName);
		String last;
		// A copy keeps ".gif" only when the display name ends in it; every other pick is saved
		// with ".jpg".
		if(displayName!=null&&displayName.endsWith(".gif")){
			last=".gif";
		}else{
			last=".jpg";
		}
		// Copies go into a "choosepic" folder under the external cache path, each named by the
		// current time in milliseconds.
		File file = new File(SystemUtils.getExternalCachePath(XApplication
				.getApplication()) + File.separator + "choosepic");
		File chooseFile = new File(file.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + last);
		FileHelper.copyFile(chooseFile.getAbsolutePath(), path);
		// The item points at the cache copy rather than the picked path, so it is the copy's
		// existence and size that addToAdapter checks.
		addToAdapter(1, chooseFile.getAbsolutePath(),displayName);
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		super.onTitleRightButtonClicked(v);
		if(this.checkPostOk()){
			// Posting continues after this screen closes, which is why finish follows at once.
			ResumeFilePostManager.getInstance().requestPosting(gAdapter.getAllItem(),ids);
			mToastManager.show(R.string.resumePostInBack);
			finish();
		}else{
			mToastManager.show(R.string.resume_pleaseAddFile);
		}
	}
	
	private boolean checkPostOk(){
		// getCount includes the add tile, so a result above 1 means at least one real item, e.g. 1
		// item gives a count of 2.
		return gAdapter.getCount()>1;
	}

	@Override
	public void deleteImg(String url) {//delete item by url
		// ResumeItemInfo is built from the file path, the same URL given to LookPhotoActivity, so
		// the viewer's url selects that item.
		gAdapter.removeItemById(url);

	}
	public boolean SDAvailable(){
		// Only the album action checks this; the camera and file pickers start without it.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
