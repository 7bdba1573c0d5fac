/*
 * A bottom-anchored share dialog with Sina, QQ Zone and WeChat Moments buttons plus a cancel
 * button, and any click dismisses it. A platform click first reports the ShareUtils type to the
 * listener. When not in isShare mode, it then shares the app name, the stored text and the stored
 * image through ShareUtils. As a ShareSDK PlatformActionListener, it forwards cancel, complete and
 * error callbacks to the listener when one is set.
 */
package com.garbenor.dianxuntong;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener,PlatformActionListener{

	private TextView sinaTextView;
	private TextView qqzoneTextView;
	private 	TextView wechatMoment;
	
	private String imageUrl;
	private String text;
	private Button cancelButton;
	/**
	 * When true, doShare only notifies the listener and performs no share itself.
	 */
	private boolean mIsShare = false ;
	public interface OnShareDialogClickListener{
		public void OnShareClick(int type);                         //   按钮点击
		public void ShareSuccess(Platform platform, int arg1, HashMap<String, Object> arg2);  //   分享成功
		public void ShareFailed(Platform platform, int arg1, Throwable arg2);                  //   分享失败
		public void ShareCancle(Platform platform);           //   取消分享
	}
	 
	private OnShareDialogClickListener dialogClickListener = null;
	
	 private Context mContext ; 
	 
	public ShareDialog(Context context,OnShareDialogClickListener listener,boolean isShare) {
		super(context, R.style.dialog);
		dialogClickListener = listener;
		mContext = context; 
		mIsShare = isShare;
		
	}
	
	public ShareDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context; 
		mIsShare = false ;
	}
	
	/**
	 * This constructor shows the dialog immediately with the given content and has no listener.
	 */
	public ShareDialog(Context context, String text, String imgUrl) {
		super(context, R.style.dialog);
		mContext = context;
		show(imgUrl, text);
		mIsShare = false ;	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		sinaTextView = (TextView) findViewById(R.id.dialog_share_sina);
		qqzoneTextView = (TextView) findViewById(R.id.dialog_share_qq_zone);
		wechatMoment = (TextView) findViewById(R.id.dialog_share_wechatmoment);
		cancelButton = (Button) findViewById(R.id.cancel);
		wechatMoment.setOnClickListener(this);
		sinaTextView.setOnClickListener(this);
		qqzoneTextView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		  
		Window window = getWindow();
		window.setWindowAnimations(R.style.share_dialog_anim);
		window.setGravity(Gravity.BOTTOM);
	
		
	}

	@Override
	public void onClick(View v) {
		// The cancel button matches no branch, so it only dismisses.
		int platform_id = ShareUtils.TYPE_QZONE;
		if(v == sinaTextView){
			platform_id = ShareUtils.TYPE_SINA;
			doShare(platform_id);
		}else if(v == qqzoneTextView){
			platform_id = ShareUtils.TYPE_QZONE;
			doShare(platform_id);
		}else if(v == wechatMoment){
			platform_id = ShareUtils.TYPE_WECHATMOMENT;
			doShare(platform_id);
		}
	
		dismiss();
	}
	
	private void doShare(int platform_id){
		if (dialogClickListener!=null) {
			dialogClickListener.OnShareClick(platform_id);
		}
		// imageUrl and text come from show(String, String); if only show() was used, both are null
		// here.
		if ( !mIsShare ) {  //显示分享信息
			  mContext = mContext ==null?DXTApplication.getApplication():mContext ; 
			  if ( imageUrl != null) {
				File f = new File(imageUrl);
				if (f.exists()) {
					 ShareUtils.doShare(platform_id, DXTApplication.getApplication().getString(R.string.app_name), text, null, imageUrl);
				} else {
					 ShareUtils.doShare(platform_id, DXTApplication.getApplication().getString(R.string.app_name), text, imageUrl, null);
				}
			} else {
				 ShareUtils.doShare(platform_id, DXTApplication.getApplication().getString(R.string.app_name), text, imageUrl, null);
			}
			/*
			 * 如果 imageUrl 不为空，文件存在，说明本地的文件 ， 就加载本地的 , 否则加载网络的图片
			 * */
			 
			  
		}
	}
	
	/**
	 * Registers this dialog with ShareUtils before storing the content; a share can only start
	 * later, from a click.
	 */
	public void show(String imageUrl,String text){
		super.show();
		ShareUtils.addListener(this);
		this.imageUrl = imageUrl ;
		this.text = text ;
		// The window is set to full width and content height once the dialog is showing.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void show() {
		// Unlike show(String, String), this neither registers with ShareUtils nor sets the share
		// content.
		super.show(); 
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	
	 

	@Override
	public void onCancel(Platform platform, int arg1) {
		if (dialogClickListener!=null) {
			dialogClickListener.ShareCancle(platform);
		}
	}

	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {
		if (dialogClickListener!=null) {
			dialogClickListener.ShareSuccess(platform, arg1, arg2);
		}
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		if (dialogClickListener!=null) {
			dialogClickListener.ShareFailed(platform, arg1, arg2);
		}
	}

}
