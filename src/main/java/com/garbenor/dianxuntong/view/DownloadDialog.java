/*
 * Shows a dialog that the Back key and outside touches cannot close; it downloads one file from a
 * URL into an external-storage Download directory, then opens the file with the package installer.
 * The constructor builds the UI and takes the file name from the URL. It deletes any earlier copy
 * and then starts an AsyncTask at once. The background loop streams 1 KB chunks and publishes
 * percent, length and bytes read to the UI thread. It also checks an AtomicBoolean that the Cancel
 * button sets. The status string it returns decides whether onPostExecute installs the file or
 * tells the listener about failure or cancellation, and the dialog is then dismissed.
 */
package com.garbenor.dianxuntong.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.utils.FileHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadDialog extends Dialog {
	/**
	 * Status codes returned by the background task; onPostExecute compares the result with them
	 * using equals.
	 */
	private static final String SUCCESS = "success";
	private static final String FAIL = "fail";
	private static final String CANCEL = "cancel";

	private Activity mActivity;
	private DownLoadStatusListener mDownLoadStatusListener;
	private String mFileName;
	private String mFilePath;
	private String mStatus;
	private String mUrl;
	private ProgressBar mProgressBar;
	private TextView mTextMsg;
	private TextView mTextPercent;
	private TextView mTextPercentMB;
	private Button mCancelBtn;
	private AtomicBoolean mCancel;
	
	public DownloadDialog(Activity context,String url,DownLoadStatusListener downloadListener) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_download);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		mDownLoadStatusListener = downloadListener;
		// Status starts as FAIL, so an exception during the download leaves it there and onFail is
		// reported.
		mStatus = FAIL;
		// Written by the click handler on the UI thread and read by the background loop, so it is
		// atomic.
		mCancel = new AtomicBoolean(false);
		// Everything after the last slash: for a/b/app.apk the name is app.apk; with no slash,
		// lastIndexOf gives -1 and the whole URL is used.
		mFileName = url.substring(url.lastIndexOf("/") + 1);
		mActivity = context;
		mUrl = url;

		mProgressBar = (ProgressBar) findViewById(R.id.pb);
		mTextMsg = (TextView) findViewById(R.id.tvMsg);
		mTextPercent = (TextView) findViewById(R.id.percent);
		mTextPercentMB = (TextView) findViewById(R.id.percent_mb);
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);
		
		mTextMsg.setText(mActivity.getString(R.string.download_start,mFileName));
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCancel!=null){
					// Only raises the flag; the background loop sees it when it reads its next
					// chunk.
					mCancel.set(true);
				}
			}
		});
		String rootPath = Environment.getExternalStorageDirectory().getPath() + "/dianxuntong/data/"+DXTApplication.getApplication().getPackageName()+"/Download/";
		rootPath+="tmp";
		FileHelper.checkOrCreateDirectory(rootPath);
		// Cutting the last four characters removes "/tmp", so the Download directory has no
		// trailing slash; this is why later paths add File.separator.
		mFilePath = rootPath.substring(0,rootPath.length()-4);
		// 如果文件已经存在，删除
		File downFile = new File(mFilePath,mFileName);
		if (downFile.exists()) {
			downFile.delete();
		}
		//下载
		onStartDownload();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SdCardPath") protected void onStartDownload() {
		// Params is the URL, progress values are strings (percent, content length, bytes read),
		// and the result is one of the status codes.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				InputStream input = null;
				OutputStream output = null;
				try {
					URL url = new URL(params[0]);
					URLConnection conn = url.openConnection();
					conn.connect();
					// this will be useful so that you can show a tipical 0-100%
					// progress bar
					int lenghtOfFile = conn.getContentLength();
					// download the file
					input = new BufferedInputStream(conn.getInputStream());

					output = new FileOutputStream(mFilePath + File.separator + mFileName);

					byte data[] = new byte[1024];
					long total = 0;
					int count;
					// The cancel check comes after counting a chunk but before writing it, so a
					// cancelled chunk is counted but never written.
					while ((count = input.read(data)) != -1) {
						total += count;
						if(mCancel.get()){
							// 取消下载
							break;
						}
						// publishing the progress....
						publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0),
								"" + lenghtOfFile,
								"" + total);
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
					// Reached only when the loop ends without an exception; a pending cancel wins
					// over success.
					if(mCancel.get()){
						mStatus = CANCEL;
					}else{
						mStatus = SUCCESS;
					}
				} catch (Exception e) {
				} finally {
					// Covers the exception path, where the streams were never closed above.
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
				// Runs on the UI thread; values[0] is 0 when the content length is not positive.
				mProgressBar.setProgress(Integer.valueOf(values[0]));
				mTextPercent.setText(Integer.valueOf(values[0]) + "%");
				
				float len = Float.valueOf(values[1]);
				float total = Float.valueOf(values[2]);
				// Example: 1572864 bytes read of 3145728 shows 1.50MB/3.00MB; the "#.00" pattern
				// drops a leading zero, so a length under 1 MB shows as something like .50MB.
				mTextPercentMB.setText(new DecimalFormat("0.00").format(total/1024/1024)+"MB/"+new DecimalFormat("#.00").format(len/1024/1024)+"MB");
			}

			@Override
			protected void onPostExecute(String result) {
				// Only a completed download is installed; failure and cancellation go to the
				// listener instead.
				if(SUCCESS.equals(result)){
					File file = new File(mFilePath + File.separator + mFileName);
					install(file);
				}else if(FAIL.equals(result)){
					mDownLoadStatusListener.onFail();
				}else if(CANCEL.equals(result)){
					// Clears the shared flag before telling the listener.
					mCancel.set(false);
					mDownLoadStatusListener.onCancel();
				}
				// 下载完成，窗口消失
				dismiss();
			}
		}.execute(mUrl);

	}
	
	/**
	 * 安装应用
	 * @param file
	 */
	protected void install(File file) {
		// Hands the file to whatever handles APK packages, through a file Uri; NEW_TASK starts
		// that activity in its own task.
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}
	
	/**
	 * onFail and onCancel are called from onPostExecute on the UI thread.
	 */
	public interface DownLoadStatusListener {
		public void onCancel();
		public void onSuccess();
		public void onFail();
	}
}
