/*
 * Android screen that collects a company's details plus eight document image paths and submits
 * them as one application. The paths come back from a file-picking screen through
 * onActivityResult. On submit, each file is compressed and uploaded one at a time through
 * HTTP_PostFile events, and the returned URLs are collected in the same order. Once all eight URLs
 * are back, a single HTTP_ApplyPublic event sends the form fields and URLs. A nested dialog
 * downloads a file from a fixed URL in a background task, with progress and cancel. Leaving with
 * unsaved input asks for confirmation first.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTFilePaths;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApplyPublicActivity extends XBaseActivity implements View.OnClickListener{
	
	private EditText mEditQyName,mEditQyjj,mEditAddress,mEditPhone,mEditContact;
	private TextView mTextDownload;
	private RelativeLayout mLayoutLiucheng,mLayoutIntro,mLayoutUpload;
	private Button mBtnSubmit;
	
	/**
	 * Local document paths in upload order: 0 official letter, 1 business licence, 2 agencies, 3
	 * drug picture, 4 medical apparatus, 5 and 6 ID cards, 7 deputy. The list is rebuilt on each
	 * submit.
	 */
	private ArrayList<String> mPathArrayList = new ArrayList<String>();;
	/**
	 * Server URLs returned by the uploads, kept in the same order as mPathArrayList, so index i
	 * holds the URL for path i.
	 */
	private ArrayList<String> mUrls = new ArrayList<String>();;
	/**
	 * Counts the uploads started in the current chain and is also the index of the next path to
	 * upload. Zero means no chain is running, and submit is ignored while it is nonzero.
	 */
	private int mSendNum = 0;
	/**
	 * Each path stays null until the picker screen returns it; infoIsOk requires all eight to be
	 * non-null.
	 */
	private String mOfficialLetter,mBusinessLicence,mAgencies,mMedicalApparatus,mDeputy;
	private String mDrugpic;
	private String mIDCard1,mIDCard2;
	/**
	 * This flag is handed to every upload event, and it is set to true when the user confirms
	 * leaving the screen.
	 */
	private AtomicBoolean mBoolean = new AtomicBoolean(false);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		
		// These attributes make the base activity add its back button and show the public-account
		// title.
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.title_kt_public;
	}
	
	private void initView(){
		mEditQyName = (EditText) findViewById(R.id.et_qyname);
		mEditQyjj = (EditText) findViewById(R.id.et_qyjj);
		mEditAddress = (EditText) findViewById(R.id.et_address);
		mEditPhone = (EditText) findViewById(R.id.et_phone);
		mEditContact = (EditText) findViewById(R.id.et_contact);
		mTextDownload = (TextView) findViewById(R.id.tv_download);
		// The underline makes the download text look like a link.
		mTextDownload.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mLayoutLiucheng = (RelativeLayout) findViewById(R.id.layout_kt_liucheng);
		mLayoutIntro = (RelativeLayout) findViewById(R.id.layout_kt_intro);
		mLayoutUpload = (RelativeLayout) findViewById(R.id.layout_kt_upload);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		
		mTextDownload.setOnClickListener(this);
		mLayoutLiucheng.setOnClickListener(this);
		mLayoutIntro.setOnClickListener(this);
		mLayoutUpload.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		
		registerEditTextForClickOutSideHideIMM(mEditQyName);
		registerEditTextForClickOutSideHideIMM(mEditQyjj);
		registerEditTextForClickOutSideHideIMM(mEditAddress);
		registerEditTextForClickOutSideHideIMM(mEditPhone);
		registerEditTextForClickOutSideHideIMM(mEditContact);
	}

	@Override
	public void onClick(View v) {
		if (v == mTextDownload) {
			showDownloadDialog("http://www.download.example/gongzhonghao.jpg");
		}else if (v == mLayoutLiucheng) {
			ApplyLiuChengActivity.launch(this, "pub");
		}else if (v == mLayoutIntro) {
			ApplyIntroActivity.launch(this, "pub");
		}else if (v == mLayoutUpload) {
			// Only documents already chosen are passed to the picker. Its result returns the same
			// keys, file1 to file8, to onActivityResult.
			HashMap<String, String> map = new HashMap<String, String>();
			if (mOfficialLetter != null) {
				map.put("file1", mOfficialLetter);
			}
			if (mBusinessLicence != null) {
				map.put("file2", mBusinessLicence);
			}
			if (mAgencies != null) {
				map.put("file3", mAgencies);
			}
			if (mDrugpic != null) {
				map.put("file4", mDrugpic);
			}
			if (mMedicalApparatus != null) {
				map.put("file5", mMedicalApparatus);
			}
			if (mIDCard1 != null) {
				map.put("file6", mIDCard1);
			}
			if (mIDCard2 != null) {
				map.put("file7", mIDCard2);
			}
			if (mDeputy != null) {
				map.put("file8", mDeputy);
			}
			ApplyFilePublicActivity.launchForResult(this, map);
		}else if (v == mBtnSubmit) {
			// This passes only when no chain is running and the form is valid. Because infoIsOk
			// has already checked them, none of the eight paths added below is null.
			if(mSendNum == 0 && infoIsOk()){
				mPathArrayList.clear();
				mUrls.clear();
				mPathArrayList.add(mOfficialLetter);
				mPathArrayList.add(mBusinessLicence);
				mPathArrayList.add(mAgencies);
				mPathArrayList.add(mDrugpic);
				mPathArrayList.add(mMedicalApparatus);
				mPathArrayList.add(mIDCard1);
				mPathArrayList.add(mIDCard2);
				mPathArrayList.add(mDeputy);
				// Only the first file is uploaded here. Each later file is started from
				// onEventRunEnd after the previous one succeeds, so uploads run strictly in
				// sequence.
				if (mPathArrayList.size() == 8) {
					pushEvent(DXTEventCode.HTTP_PostFile, "1", compressPic(mPathArrayList.get(0)), null, null,mBoolean);
					// After the first push, mSendNum is 1, which is exactly the index of the next
					// path to send.
					mSendNum = mSendNum+1;
				}
			}
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// A failed upload or a finished form request ends the chain, so submit can start it again.
		if ((event.getEventCode() == DXTEventCode.HTTP_PostFile && !event.isSuccess())
				|| event.getEventCode() == DXTEventCode.HTTP_ApplyPublic) {
			mSendNum = 0;
		}
		// Each successful upload appends its URL and then starts the next file. For example, after
		// the eighth success mSendNum is 8, so no new upload starts, mUrls holds 8 entries and the
		// form is sent.
		if (event.getEventCode() == DXTEventCode.HTTP_PostFile && event.isSuccess()) {
			String url = (String) event.getReturnParamAtIndex(0);
			mUrls.add(url);
			// After the first success mSendNum is 1, so path 1 (the business licence) is uploaded
			// next and mSendNum becomes 2.
			if (mPathArrayList.size() > mSendNum) {
				pushEvent(DXTEventCode.HTTP_PostFile, "1", compressPic(mPathArrayList.get(mSendNum)), null, null,mBoolean);
				mSendNum = mSendNum+1;
			}
			if (mUrls.size() == mPathArrayList.size() && mPathArrayList.size() == 8) {
				HashMap<String , String> valuesMap = new HashMap<String, String>();
				valuesMap.put("type", "2");
				valuesMap.put("companyname", mEditQyName.getText().toString().trim());
				valuesMap.put("companyinfo", mEditQyjj.getText().toString().trim());
				valuesMap.put("address", mEditAddress.getText().toString().trim());
				valuesMap.put("phone", mEditPhone.getText().toString().trim());
				valuesMap.put("contacts", mEditContact.getText().toString().trim());
				valuesMap.put("officialletter", mUrls.get(0));
				valuesMap.put("businesslicence", mUrls.get(1));
				valuesMap.put("agencies", mUrls.get(2));
				valuesMap.put("drugpic", mUrls.get(3));
				valuesMap.put("medicalapparatus", mUrls.get(4));
				// Both ID card URLs are joined with a comma into a single field.
				valuesMap.put("idcard", mUrls.get(5)+","+mUrls.get(6));
				valuesMap.put("deputy", mUrls.get(7));
				pushEvent(DXTEventCode.HTTP_ApplyPublic, valuesMap);
			}
		}else if (event.getEventCode() == DXTEventCode.HTTP_ApplyPublic && event.isSuccess()) {
			// Status "1" shows success and closes the screen, and "0" shows a failure toast. Any
			// other value shows nothing. Since mSendNum was already reset above, a new submit
			// uploads every file again from the first one.
			String status = (String) event.getReturnParamAtIndex(0);
			if ("1".equals(status)) {
				mToastManager.show(R.string.apply_success);
				this.finish();
				overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
			}else if("0".equals(status)){
				mToastManager.show(R.string.apply_fail);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only results with request code 16999 are read. Each extra that is present overwrites its
		// stored path, and a missing extra keeps the earlier value.
		if (requestCode == 16999 && data != null) {
			if (data.hasExtra("file1")) {
				mOfficialLetter = data.getStringExtra("file1");
			}
			if (data.hasExtra("file2")) {
				mBusinessLicence = data.getStringExtra("file2");
			}
			if (data.hasExtra("file3")) {
				mAgencies = data.getStringExtra("file3");
			}
			if (data.hasExtra("file4")) {
				mDrugpic = data.getStringExtra("file4");
			}
			if (data.hasExtra("file5")) {
				mMedicalApparatus = data.getStringExtra("file5");
			}
			if (data.hasExtra("file6")) {
				mIDCard1 = data.getStringExtra("file6");
			}
			if (data.hasExtra("file7")) {
				mIDCard2 = data.getStringExtra("file7");
			}
			if (data.hasExtra("file8")) {
				mDeputy = data.getStringExtra("file8");
			}
		}
	}

	/**
	 * The screen slides in right-to-left, and finishing or going back plays the mirrored
	 * left-to-right animation.
	 */
	public static void launch(Activity activity){
		Intent intent = new Intent(activity,ApplyPublicActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These calls undo the registrations made in initView, one for each edit field.
		unregisterEditTextForClickOutSideHideIMM(mEditQyName);
		unregisterEditTextForClickOutSideHideIMM(mEditQyjj);
		unregisterEditTextForClickOutSideHideIMM(mEditAddress);
		unregisterEditTextForClickOutSideHideIMM(mEditPhone);
		unregisterEditTextForClickOutSideHideIMM(mEditContact);
	}
	
	/**
	 * Checks run in order, and the first one that fails shows its toast and returns false. The
	 * order is: any empty field, then a phone value that SystemUtils.isNum rejects, then any
	 * missing document path.
	 */
	private boolean infoIsOk(){
		boolean isOk = false;
		String qyname = mEditQyName.getText().toString().trim();
		String qyjj = mEditQyjj.getText().toString().trim();
		String address = mEditAddress.getText().toString().trim();
		String phone = mEditPhone.getText().toString().trim();
		String contact = mEditContact.getText().toString().trim();
		if (TextUtils.isEmpty(qyname) || TextUtils.isEmpty(qyjj) || TextUtils.isEmpty(address) ||
				TextUtils.isEmpty(phone) || TextUtils.isEmpty(contact)) {
			mToastManager.show(R.string.please_fill_info);
		} else if (!SystemUtils.isNum(phone)) {
			mToastManager.show(R.string.please_input_right_num);
		} else if (mOfficialLetter == null || mBusinessLicence == null|| mAgencies == null ||mDrugpic == null ||
				mMedicalApparatus == null||mIDCard1 == null || mIDCard2 == null||mDeputy == null ) {
			mToastManager.show(R.string.please_upload_files);
		} else {
			isOk = true;
		}
		return isOk;
	}
	
	public void showDownloadDialog(String url){
		new DownloadDialog(this, url).show();
	}
	
	/**
	 * The dialog starts its download as soon as it is constructed. mButtonStatus decides what the
	 * button does. mStatus holds the background result and starts as FAIL, so any exception during
	 * the download reports failure.
	 */
	public class DownloadDialog extends Dialog {
		private ProgressBar mProgressBar;
		private TextView mTextMsg, mTextPercent , mTextPercentMB;
		private Button mCancelBtn;
		private String mUrl;
		private Activity mActivity;
		private String mFileName;
		private String mFilePath;
		private String mButtonStatus;
		private String mStatus;
		private AtomicBoolean mCancel;
		private static final String CANCEL = "cancel";
		private static final String SUCCESS = "success";
		private static final String FAIL = "fail";

		public DownloadDialog(Activity context, String url) {
			super(context, R.style.MyDialog);
			setContentView(R.layout.dialog_download);
			setCanceledOnTouchOutside(false);
			setCancelable(false);

			mButtonStatus = CANCEL;
			mStatus = FAIL;
			mCancel = new AtomicBoolean(false);
			// The file name is the URL-decoded last path segment. For example,
			// ".../gongzhonghao.jpg" gives "gongzhonghao.jpg".
			mFileName = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1));

			mActivity = context;
			mUrl = url;

			mProgressBar = (ProgressBar) findViewById(R.id.pb);
			mTextMsg = (TextView) findViewById(R.id.tvMsg);
			mTextPercent = (TextView) findViewById(R.id.percent);
			mTextPercentMB = (TextView) findViewById(R.id.percent_mb);
			mCancelBtn = (Button) findViewById(R.id.cancel_btn);
			mTextMsg.setText(mActivity.getString(R.string.download_start, mFileName));
			mCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This uses a reference comparison, which matches because mButtonStatus is
					// only ever assigned one of the constant strings.
					if (mButtonStatus == CANCEL) {
						if (mCancel != null) {
							mCancel.set(true);
						}
						dismiss();
					} else if (mButtonStatus == SUCCESS) {
						dismiss();
					}
				}
			});
			
			String tmpPath = DXTFilePaths.getReceiveFilePath() +"/"+ "tmp";
			FileHelper.checkOrCreateDirectory(tmpPath);
			// the download goes to the parent of the "/tmp" directory
			mFilePath = (String) tmpPath.subSequence(0, tmpPath.length() - 4);
			File downFile = new File(tmpPath, mFileName);
			if (downFile.exists()) {
				downFile.delete();
			}
			// The download task starts here inside the constructor, before show() is called by
			// showDownloadDialog.
			onStartDownload();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@SuppressLint("SdCardPath")
		protected void onStartDownload() {

			new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					InputStream input = null;
					OutputStream output = null;
					try {
						URL url = new URL(params[0]);
						URLConnection conn = url.openConnection();
						conn.connect();
						int lenghtOfFile = conn.getContentLength();
						input = new BufferedInputStream(conn.getInputStream());
						output = new FileOutputStream(mFilePath + File.separator + mFileName);
						byte data[] = new byte[1024];
						long total = 0;
						int count;
						while ((count = input.read(data)) != -1) {
							if (mCancel.get()) {
								break;
							}
							total += count;
							// The percent is total*100/length. For example, 512,000 of 1,024,000
							// bytes gives 50. When the server reports no length, the percent stays
							// at 0.
							publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0), "" + lenghtOfFile, ""
									+ total);
							output.write(data, 0, count);
						}
						output.flush();
						output.close();
						input.close();
						// The status becomes CANCEL or SUCCESS only when the loop finishes without
						// an exception. Otherwise it stays FAIL.
						if (mCancel.get()) {
							mStatus = CANCEL;
						} else {
							mStatus = SUCCESS;
						}
					} catch (Exception e) {
					} finally {
						try {
							if (output != null) {
								output.close();
							}
						} catch (Exception e) {
						}
						try {
							if (input != null) {
								input.close();
							}
						} catch (Exception e) {
						}
					}
					return mStatus;
				}

				@Override
				protected void onProgressUpdate(String... values) {
					// The values arrive on the UI thread as percent, total length and bytes so
					// far. The sizes are shown in MB with two decimals, so 1,572,864 of 3,145,728
					// bytes shows "1.50MB/3.00MB".
					mProgressBar.setProgress(Integer.valueOf(values[0]));
					mTextPercent.setText(Integer.valueOf(values[0])+"%");
					float len = Float.valueOf(values[1]);
					float total = Float.valueOf(values[2]);
					mTextPercentMB.setText(new DecimalFormat("0.00").format(total/1024/1024)+"MB/"+new DecimalFormat("0.00").format(len/1024/1024)+"MB");
				}

				@Override
				protected void onPostExecute(String result) {
					// On success the button becomes a confirm button that only dismisses the
					// dialog.
					if (SUCCESS.equals(result)) {
						mButtonStatus = SUCCESS;
						mCancelBtn.setText(R.string.ok_download);
						mTextMsg.setText(DXTApplication.getApplication().getString(R.string.download_success)
								+ "\n" + DXTApplication.getApplication().getString(R.string.download_to_files));
						mTextPercent.setVisibility(View.GONE);
						mTextPercentMB.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.GONE);
						
					} else if (FAIL.equals(result)) {
						mButtonStatus = CANCEL;
						dismiss();
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									showDownloadDialog(mUrl);
								}
							}
						};
						showYesNoDialog(R.string.re_try, R.string.re_download, listener);
					} else if (CANCEL.equals(result)) {
						// The cancel flag is cleared once the task has reported CANCEL.
						mButtonStatus = CANCEL;
						mCancel.set(false);
						dismiss();
					}
				}
			}.execute(mUrl);
		}
	};
	
	@Override
	public void onBackPressed() {
		// The screen closes directly only when every field is blank and no document has been
		// chosen. Otherwise the user must confirm before leaving.
		if (TextUtils.isEmpty(mEditQyName.getText().toString().trim()) &&TextUtils.isEmpty(mEditQyjj.getText().toString().trim())
				&&TextUtils.isEmpty(mEditAddress.getText().toString().trim()) &&TextUtils.isEmpty(mEditPhone.getText().toString().trim())
				&&TextUtils.isEmpty(mEditContact.getText().toString().trim()) && mOfficialLetter == null && mBusinessLicence == null
				&& mAgencies == null && mDrugpic == null && mMedicalApparatus == null
				&& mIDCard1 == null && mIDCard2 == null && mDeputy == null) {
			super.onBackPressed();
			overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
		}else {
			MyDialog myDialog = new MyDialog(this, 0);
			myDialog.setTitleAndMsg("", "\n"+ getString(R.string.sure_exit_apply));
			myDialog.dialogButton1(R.string.ok, new MyDialog.DialogButtonClickListener() {
				@Override
				public void onClick(View view) {
					// The flag is set before finishing, so the upload events holding it see true.
					mBoolean.set(true);
					finish();
					overridePendingTransition(R.anim.left_to_right_in,R.anim.left_to_right_out);
				}
			});
			myDialog.dialogButton2(android.R.string.cancel, null);
			myDialog.show();
		}
	}

	/**
	 * A compressed copy, sized to the screen and named after the source's last path segment, is
	 * written to the app's external cache, and that copy's path is returned. For example,
	 * ".../DCIM/a.jpg" becomes "<cache>/a.jpg".
	 */
	private String compressPic(String path){
		String pathDst = null;
		String[] strings  = path.split("/");
		pathDst = SystemUtils.getExternalCachePath(XApplication.getApplication()) + File.separator+strings[strings.length-1];
		SystemUtils.compressBitmapFile(pathDst, path, XApplication.getScreenWidth(), XApplication.getScreenHeight());
		return pathDst;
	}


}
