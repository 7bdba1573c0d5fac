/*
 * Result dialog shown after a resume upload; it wraps a plain Dialog instead of extending one. The
 * constructor inflates the dialog_messageimage layout through initView and initDialog, choosing
 * the image, text and button labels from the success flag. It then wires both buttons and shows
 * the dialog at once, so constructing the object is enough to display it. On failure the left
 * button retries the failed file through ResumeFilePostManager and the right one stops the upload;
 * on success both buttons only dismiss.
 */
package com.garbenor.dianxuntong.modle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ResumeFilePostManager;
import com.garbenor.utils.SystemUtils;

/**
 * 用于提交简历后显示的对话框  <br>
 * 任何一个按钮都会执行dismiss操作
 *
 */
public abstract class DialogResumeForService{

	private Button btnLeft;
	private Button btnRight;
	private TextView textMsg;
	private ImageView textImg;
	private View v;
	private View centerLine;
	private AlertDialog.Builder builder;

	/**
	 * 简历提交后用于提示结果的对话框
	 * @param context  一般为提交简历的Activity
	 * @param isSuccess 是否提交成功
	 */
	public DialogResumeForService(Context context, final boolean isSuccess) {
		final Dialog dialog = new Dialog(context,R.style.MyDialog);
		dialog.setContentView(initView(context,isSuccess));
		Window window = dialog.getWindow();
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		window.setGravity(Gravity.CENTER);
		// Fixed width of 250 dp converted to pixels, with the height following the content.
		window.setLayout(SystemUtils.dipToPixel(context, 250), LayoutParams.WRAP_CONTENT);
		// Touches outside are ignored, so the dialog closes only through a button.
		dialog.setCanceledOnTouchOutside(false);
		// The buttons exist only after initView has run inside the setContentView call above,
		// which is why the listeners are attached here.
		btnLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!isSuccess) {//是否是重新上传,false则是重新上传
					ResumeFilePostManager.getInstance().resumePostFailedFile();
				}
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!isSuccess) {//是否是取消上传，false则是取消上传
					ResumeFilePostManager.getInstance().stopUpload();
				}
				
			}
		});
		dialog.show();
	}

	/**
	 * Success gives the smiley image, the success text and a single OK button, because the right
	 * id is 0. Failure gives the sad image, the failure text, a reload button on the left and a
	 * cancel button on the right.
	 */
	protected View initView(Context context,boolean isSuccess) {
		return initDialog(context,
	    			            !isSuccess?R.drawable.job_lose_sad:R.drawable.job_succeed_smiley,
	    			            isSuccess?R.string.resume_UploadSuccess:R.string.resume_UploadFailed,
	    			            isSuccess?R.string.ok:R.string.resume_reLoad,
	    			            isSuccess?0:R.string.cancel);
	    }
	
	
	/**
	 * The layout is inflated once per instance and cached in v, so later calls only refresh the
	 * content. A 0 right-button id also hides the centerLine view along with that button.
	 */
	protected View initDialog(Context context,int resId_image, int resId_message,int resId_btnLeft,
			int resId_btnRight) {
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.dialog_messageimage,null);
			btnLeft = (Button) v.findViewById(R.id.msg_btnLeft);
			btnRight = (Button) v.findViewById(R.id.msg_btnRight);
			textMsg = (TextView) v.findViewById(R.id.msg_text);
			textImg = (ImageView) v.findViewById(R.id.msg_img);
			centerLine = v.findViewById(R.id.centerLine);
		}
		centerLine.setVisibility(resId_btnRight==0?View.GONE:View.VISIBLE);
		setMsgImg(resId_image);
		setMsgText(resId_message);
		setBtnLeft(resId_btnLeft);
		setBtnRight(resId_btnRight);
		return v;
	}

	protected void setMsgImg(int resId) {
		if (resId != 0) {
			textImg.setImageResource(resId);
		} else {
			textImg.setVisibility(View.GONE);
		}
	}

	protected void setMsgText(int resId) {
		if (resId != 0)
			textMsg.setText(resId);
	}

	protected void setBtnLeft(int resId) {
		 // 字样为空则隐藏，不为空则指定显示内容。
		btnLeft.setVisibility(resId == 0 ? View.GONE: View.VISIBLE);
        if (resId != 0)
            btnLeft.setText(resId);
	}

	protected void setBtnRight(int resId) {
		  btnRight.setVisibility(resId == 0 ? View.GONE: View.VISIBLE);
	        if (resId != 0)
	            btnRight.setText(resId);
	}
}
