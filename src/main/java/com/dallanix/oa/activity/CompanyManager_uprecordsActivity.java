/*
 * A screen with three actions for a public account: choose a photo from the album, take one with
 * the camera, or view uploaded photo records. Choosing from the album sets puturl and launches the
 * picker. When onPictureChoosed fires later, the file is pushed as HTTP_PostResume to that URL. On
 * success, onEventRunEnd fills the shared map and pushes XML_Notesfileup to record the attachment.
 * The view action pushes XML_Get_Up_Load_Pic, whose returned string doPics parses and opens in
 * DocsGridActivity, asking for confirmation first when the device is not on Wi-Fi.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ChoosePictureForOneActivity;
import com.garbenor.dianxuntong.activity.ResumeChoosePopWindowForOne;
import com.garbenor.dianxuntong.httprunner.GetStringRunner;
import com.garbenor.dianxuntong.httprunner.Postnotesfile;
import com.garbenor.dianxuntong.modle.NameObjectInfo;
import com.garbenor.dianxuntong.modle.OverrideWebClient;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

//上传照片添加备注
public class CompanyManager_uprecordsActivity extends XBaseActivity implements View.OnClickListener {

	public String publicid;
	private TextView	album,//相册
						cemare,//相机
						uprecords;//上传查看
	/**
	 * puturl stays null until album or camera is tapped, and onPictureChoosed uploads only once it
	 * is set.
	 */
	private String				puturl,//上传路径
								url;//返回路径
	private ResumeChoosePopWindowForOne mPopupWindowForOne; 
	/**
	 * Passed to Postnotesfile at registration and filled in onEventRunEnd before each
	 * XML_Notesfileup push; each push rewrites the same six keys.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private String filePath; 
	/**
	 * Taken from IMKernel when the activity is constructed, and used as the creator id and as a
	 * parameter of the view request.
	 */
	private String useid = IMKernel.getLocalUser();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicid = getIntent().getStringExtra("publicid");
		initView();
		mEventManager.registerEventRunner(DXTEventCode.XML_Notesfileup, new Postnotesfile(map));
		mEventManager.registerEventRunner(DXTEventCode.XML_Get_Up_Load_Pic, new GetStringRunner());
		
		addAndManageEventListener(DXTEventCode.XML_Get_Up_Load_Pic);//查看
		addAndManageEventListener(DXTEventCode.XML_Notesfileup);
		// Lets the upload result reach onEventRunEnd, where it triggers the attachment record.
		addAndManageEventListener(DXTEventCode.HTTP_PostResume);
	}
	
	private void initView() {
		album =  (TextView) findViewById(R.id.uprecords_album);
		cemare =  (TextView) findViewById(R.id.uprecords_cemare);
		uprecords =  (TextView) findViewById(R.id.uprecords);
		album.setOnClickListener(this);
		cemare.setOnClickListener(this);
		uprecords.setOnClickListener(this);
	}
	
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanager_uprecords;
		ba.mAddBackButton = true;
		// The title extra is optional; when it is absent or empty, the string resource is used.
		String titel = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(titel)) {
			ba.mTitleTextStringId = R.string.up_records;
		}else {
			ba.mTitleText = titel;
		}
		
	}

	@Override
	public void onClick(View view) {
	
		//获取相册
		if (view == album) {
			// The upload URL carries publicid as its vUSERID query parameter.
			puturl = "http://www.oa-host.example:9099/oa/impage/OA/api/clienteventPicRec.jsp?vUSERID="+publicid;
			ChoosePictureForOneActivity.launch(this, 1 ,puturl);
		}
		//调用相机
		if (view == cemare) {
			puturl = "http://www.oa-host.example:9099/oa/impage/OA/api/clienteventPicRec.jsp?vUSERID="+publicid;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The directory is created if needed before the camera is told to write its output
			// there, and the result comes back under request code 15000.
			FileHelper.checkOrCreateDirectory(FilePaths.getCameraSaveFilePath());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FilePaths.getCameraSaveFilePath())));
			startActivityForResult(intent, 15000);
		}
		//上传查看
		
		if (view == uprecords) {
			// publicid and useid are passed as the event's parameters, and the answer is handled
			// in onEventRunEnd.
			pushEvent(DXTEventCode.XML_Get_Up_Load_Pic, publicid,useid);
		}
		
		
	}
	
	
	 /**
	  * The argument is the URL-encoded string returned by XML_Get_Up_Load_Pic. It is decoded,
	  * parsed into entries, and each entry's URLs are re-encoded with DXTUtils.encode. A null or
	  * empty parse result gives zero URLs, null ids and a placeholder name, and the grid is still
	  * opened.
	  */
	 protected void doPics(final String time) {
			String url = URLDecoder.decode(time);
			List<NameObjectInfo> list = OverrideWebClient.parseUrl(url);
			// These are final because the dialog's anonymous listener below reads them.
			final String urls_e[];
			final String[] ids;
			final String realName;
			if (list == null || list.size() == 0) {
				urls_e = new String[0];
				ids = null;
				realName = "没有图片";
			}else {
				// Only the first parsed entry is used; any further entries are ignored.
				NameObjectInfo info = OverrideWebClient.parseUrl(url).get(0);
				final String[] urls = info.getUrls();
				ids = info.getIds();
				realName = info.getName();
				 urls_e = new String[urls.length];
				for (int i = 0; i < urls.length; i++) {
					urls_e[i] = DXTUtils.encode(urls[i]);

				}
			}
			// On Wi-Fi the grid opens directly. Otherwise the dialog's continue button opens it
			// with the same arrays, and cancel just closes the dialog.
			if (SystemUtils.isWifi(this)) {
				DocsGridActivity.launch(this, urls_e, realName , ids);
			}else {
				MyDialog dialog = new MyDialog(this, 1);
				dialog.setTitleAndMsg("", getString(R.string.is_not_wifi));
				dialog.dialogButton1(R.string.continue_go,
						new MyDialog.DialogButtonClickListener() {

							@Override
							public void onClick(View v) {
								DocsGridActivity.launch(CompanyManager_uprecordsActivity.this,
										urls_e, realName , ids);
							}
						});
				dialog.dialogButton2(R.string.cancel, null);
				dialog.show();
			}
	 }
	 
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			
			//相机获取
			case 15000:
				mToastManager.show("上传完成");
				break;
			}
		}
	
	
		
	}
	
	
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);

		// Nothing is uploaded unless a click set puturl first, and the chosen path is kept in
		// filePath.
		if (puturl != null) {
			pushEvent(DXTEventCode.HTTP_PostResume, puturl , filePath, "");
			mToastManager.show(R.string.filePostInBack);
			this.filePath = filePath;
		}
	}
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.isSuccess() && event.getEventCode() == DXTEventCode.HTTP_PostResume) {
			// Return parameter 1 is the uploaded file's URL. When it is null, no attachment record
			// is pushed. vCLIENTID and vFTYPE are fixed at "-1" for these uploads.
			url = (String) event.getReturnParamAtIndex(1);
			if (url != null) {
				map.put("action", "ADD");
				map.put("vATTACH",url);
				map.put("vUSERID", publicid);
				map.put("vCLIENTID", "-1");
				map.put("vCREATORID", useid);
				map.put("vFTYPE", "-1");
				pushEvent(DXTEventCode.XML_Notesfileup);//添加接口
			}
			if (filePath == null) {
				// Parameter 1 of the upload event is the file path that onPictureChoosed pushed,
				// so it fills filePath if that is still unset.
				filePath = (String) event.getParamAtIndex(1);
			}
		}else if (event.isSuccess() && event.getEventCode() == DXTEventCode.XML_Get_Up_Load_Pic) {
			// Return parameter 0 is the encoded listing string that doPics expects. Failed events
			// of either kind are not handled here.
			url = (String) event.getReturnParamAtIndex(0);
			doPics(url);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Removes the listeners for the two event codes whose runners onCreate registered.
		removeEventListener(DXTEventCode.XML_Notesfileup);
		removeEventListener(DXTEventCode.XML_Get_Up_Load_Pic);
		super.onDestroy();
	}

}
