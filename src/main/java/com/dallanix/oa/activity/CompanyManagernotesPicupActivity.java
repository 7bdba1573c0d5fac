/*
 * A form for adding a picture note about a contact. The upload button saves the typed text, builds
 * an upload URL from ownerid and shows ResumeChoosePopWindowForOne. When onPictureChoosed fires,
 * the file is pushed as HTTP_PostResume, and on success onEventRunEnd keeps the returned URL and
 * shows a downsampled preview. The confirm button sends that URL as vATTACH with file type "1" and
 * the text through XML_Notesfileup, then finishes at once. If confirm is pressed before an upload
 * succeeds, url is still null.
 */
package com.dallanix.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ResumeChoosePopWindowForOne;
import com.garbenor.dianxuntong.httprunner.Postnotesfile;
import com.garbenor.im.ui.XBaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CompanyManagernotesPicupActivity extends XBaseActivity implements View.OnClickListener{

	private String		ownerid,//谁的notes
						userid,//个人的id
						objectid;//选中联系人的id
	
	private String		objectName;//联系人姓名
	
	private TextView	contaname ,//联系人姓名
						mnowtime;//当前时间
	private EditText	mfileupedit;//文字
	private Button		fihold,//上传
						sure;//确定
	private ImageView	Img;//上传后的图片
	
	/**
	 * filePath, postUrl and url carry state from the upload click, through the picture callback
	 * and upload result, to the confirm click.
	 */
	private String 		filePath,
						postUrl,
						url,
						Content;
	private ResumeChoosePopWindowForOne mPopupWindowForOne;
	private HashMap<String, String> map = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		ownerid = bundle.getString("ownerid");
		userid= bundle.getString("userid");
		objectName= bundle.getString("objectName");
		objectid= bundle.getString("objectid");
		itview();
		inData();
		mEventManager.registerEventRunner(DXTEventCode.XML_Notesfileup, new Postnotesfile(map));
		addAndManageEventListener(DXTEventCode.XML_Notesfileup);
		// Lets the upload result reach onEventRunEnd, where the preview is drawn.
		addAndManageEventListener(DXTEventCode.HTTP_PostResume);
	}
	
	private void inData() {
		// Display only; the time is not put into the map.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd   HH:mm:ss");
		String date = sDateFormat.format(new Date());
		contaname.setText(objectName);
		mnowtime.setText(date);
	}
	
	private void itview() {
		// These look-ups must run before inData, which writes the name and time into them.
		contaname = (TextView) findViewById(R.id.contacnames);
		mnowtime = (TextView) findViewById(R.id.pictime);
		fihold = (Button) findViewById(R.id.pichold);
		fihold.setOnClickListener(this);
		sure = (Button) findViewById(R.id.sureup);
		sure.setOnClickListener(this);
		mfileupedit = (EditText) findViewById(R.id.picupedit);
		Img = (ImageView)findViewById(R.id.Imgup);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mActivityLayoutId = R.layout.activity_companymanagernotespicup;
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.fileupnotice;
		
	}
	public static void launch(Activity activity,String ownerid,String objectid,String objectName,String userid,int requestId) {
		Intent intent = new Intent(activity,CompanyManagernotesPicupActivity.class);
		intent.putExtra("ownerid", ownerid);
		intent.putExtra("objectid", objectid);
		intent.putExtra("objectName", objectName);
		intent.putExtra("userid", userid);
		activity.startActivityForResult(intent, requestId);
	}

	@Override
	public void onClick(View v) {
		if (v ==fihold) {
			Content = mfileupedit.getText().toString();
			postUrl = "http://www.oa-host.example:9099/oa/impage/OA/api/clienteventPicRec.jsp?vUSERID="+ownerid;
			mPopupWindowForOne = new ResumeChoosePopWindowForOne(this,null,postUrl,"pic");
			// The popup is anchored at the bottom centre of the all_view layout, with zero
			// offsets.
			mPopupWindowForOne.showAtLocation((View) findViewById(R.id.all_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		//提交数据信息
		if (v == sure) {
			url = url;
			map.put("action", "ADD");
			map.put("vATTACH",url);
			map.put("vUSERID", ownerid);
			map.put("vCLIENTID",objectid);
			map.put("vCREATORID", userid);
			map.put("vFTYPE", "1");//图片
			// vCONTENT is read from the edit box again at confirm time, so edits made after the
			// upload click are included.
			map.put("vCONTENT", mfileupedit.getText().toString());
			pushEvent(DXTEventCode.XML_Notesfileup);
			
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
		
	}
	
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		// Uploads only after the upload button has set postUrl, and remembers the chosen path.
		if (postUrl != null) {
			pushEvent(DXTEventCode.HTTP_PostResume, postUrl , filePath, "");
			mToastManager.show(R.string.filePostInBack);
			this.filePath = filePath;
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if (event.isSuccess() && event.getEventCode() == DXTEventCode.HTTP_PostResume) {
			// Return parameter 1 is the uploaded URL; parameter 1 of the event is the file path
			// pushed above, used when filePath is unset.
			url = (String) event.getReturnParamAtIndex(1);
			if (filePath == null) {
				filePath = (String) event.getParamAtIndex(1);
			}
			if (url != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				File file = new File(filePath);
				// A preview is drawn only when the upload returned a URL and the local file still
				// exists; otherwise Img is left unchanged.
				if (file.exists() && file.isFile()) {
					// Integer division by 256000 bytes: a 1,000,000-byte file gives 3, which the
					// decoder rounds down to a power of two, 2. A file under 256000 bytes gives 0,
					// which is treated as 1, so the image is decoded at full size.
					opts.inSampleSize = (int) (file.length() / 256000);
					Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
					Img.setVisibility(View.VISIBLE);
					Img.setImageBitmap(bitmap);
					
				}
			}

		}
	}
	@Override
	protected void onDestroy() {
		// Drops the XML_Notesfileup listener added in onCreate.
		removeEventListener(DXTEventCode.XML_Notesfileup);
		super.onDestroy();
	}
}
