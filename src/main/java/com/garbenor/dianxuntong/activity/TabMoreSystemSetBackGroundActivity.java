/*
 * Lets the user set the chat background from a system picture, an album photo or a camera shot. An
 * album pick returns under request 10088 and is sent to the system crop action under 15001. The
 * chosen file reaches onPictureChoosed, which uploads it with HTTP_PostFile. A successful upload
 * stores the returned URL in pic_url and pushes Set_BackGround; when that succeeds, the same URL
 * is written to the local user and saved through the vCard provider.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TabMoreSystemSetBackGroundActivity extends XBaseActivity 
                              implements View.OnClickListener{
	
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	
	/**
	 * URL returned by the upload. It is kept between the HTTP_PostFile and Set_BackGround replies
	 * so the second can store it on the local user.
	 */
	private String pic_url ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onInitAttribute(BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.chatbackground;
		ba.mAddBackButton = true;
	}
	
	private void initView()
	{
		textView1=(TextView)findViewById(R.id.bgitem1);
		textView2=(TextView)findViewById(R.id.bgitem2);
		textView3=(TextView)findViewById(R.id.bgitem3);
		
		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
		textView3.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
		if(view==textView1)
		{
			//系统图像
			TabMoreSystemSetbgActivity.launch(this);
		}
		else if(view==textView2)
		{
			//本地相册
			mIsChoosePhotoCrop = true;
			ChoosePictureActivity.launchForResult(this, 1, 10088);
		}else if(view==textView3)
		{
			//拍摄
			launchCamera(false, true);
			
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the album request is handled here, and a null Intent, as when nothing was chosen,
		// is ignored.
		if(requestCode==10088 && data!=null)
		{
			ArrayList<NameObject> array=(ArrayList<NameObject>) data.getSerializableExtra("pics");
			ArrayList<String> pathup=new ArrayList<String>();
			
			for (NameObject nameObject : array) {
				pathup.add(nameObject.getId());
			}
			
			// Only the first chosen picture is used, so the pics list must hold at least one
			// entry.
			final String filepath=pathup.get(0);
			//进行裁剪
			Intent cropintent=new Intent("com.android.camera.action.CROP");
			cropintent.setDataAndType(Uri.fromFile(new File(filepath)), "image/*");
			FileHelper.checkOrCreateDirectory(FilePaths.getPictureChooseFilePath());// 先检查文件夹是否存在
			FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());// 再删除文件
			
			onSetCropExtra(cropintent);
			//将选择的图片进行裁剪并且返回
			startActivityForResult(cropintent, 15001);
		}
		
		
	}
	
	
	
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		
		//上传背景图片文件
		pushEvent(DXTEventCode.HTTP_PostFile,"1",filePath);
	
	}
	
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode()==DXTEventCode.Set_BackGround)
		{
			if(event.isSuccess())
			{
			  	 User uu= DXTApplication.getLocalUser();
	    		 // The local user object and its cached copy are changed only after the server
	    		 // accepted the new background.
	    		 uu.setBackground(pic_url);
	    		 
	    		 //更新本地缓存
	    		 DXTVCardProvider.getInstance().UpdataUser(uu);
				Toast.makeText(getApplicationContext(), "设定背景成功", Toast.LENGTH_LONG).show();
				
			}
			else
			{
			
				Toast.makeText(getApplicationContext(), "设定背景失败", Toast.LENGTH_LONG).show();
			}
		}
		else if(event.getEventCode()==DXTEventCode.HTTP_PostFile)
		{
			if(event.isSuccess())
			{
				pic_url = (String) event.getReturnParamAtIndex(0);
				
				HashMap<String, String> param=new HashMap<String, String>();
				param.put("pic", pic_url);
				pushEvent(DXTEventCode.Set_BackGround,param);
			}
		}
	}
	
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, TabMoreSystemSetBackGroundActivity.class);
		activity.startActivity(intent);
	}
}
