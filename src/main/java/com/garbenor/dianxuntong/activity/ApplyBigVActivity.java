/*
 * Collects an applicant's details in six text fields and three document image paths, then submits
 * them as one application. The image paths come back from the upload screen through
 * onActivityResult, and the upload screen shows them again when it is reopened. Submit checks the
 * form, then uploads compressed copies of the images one at a time through HTTP_PostFile events.
 * Each successful upload stores its URL in onEventRunEnd and sends the next image, and once three
 * URLs are held an HTTP_ApplyPublic event carries the form values and URLs. mPathArrayList, mUrls
 * and mSendNum hold the state of this chain and are reset before each submit.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApplyBigVActivity extends XBaseActivity implements View.OnClickListener{
	private RelativeLayout mLayoutLiucheng;
	private RelativeLayout mLayoutIntro;
	private RelativeLayout mLayoutUpload;
	private Button mBtnSubmit;
	private EditText mEditRealName;
	private EditText mEditQyName;
	private EditText mEditAddress;
	private EditText mEditEmail;
	private EditText mEditPhone;
	private EditText mEditContact;
	
	/**
	 * Local paths of the two ID card images and the work proof; null means not chosen, and
	 * infoIsOk requires all three.
	 */
	private String mIDCard1;
	private String mIDCard2;
	private String mWorkProve;
	
	/**
	 * Paths to upload, in the order their URLs must come back: ID card 1, ID card 2, work proof.
	 */
	private ArrayList<String> mPathArrayList = new ArrayList<String>();
	/**
	 * URLs of finished uploads, appended as each upload completes; only one upload is in flight at
	 * a time, so this order matches mPathArrayList.
	 */
	private ArrayList<String> mUrls = new ArrayList<String>();
	
	/**
	 * Count of uploads already sent, which is also the index of the next path to send.
	 */
	private int mSendNum = 0;
	
	/**
	 * Passed with every upload event and set to true when the user confirms leaving with unsaved
	 * input.
	 */
	private AtomicBoolean mBoolean = new AtomicBoolean(false);
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		// A missing title extra, or a null one passed to launch, falls back to the default title
		// resource.
		title = getIntent().getStringExtra("title");
		if(title == null){
			ba.mTitleTextStringId = R.string.title_kt_bigv; 
		}else{
			ba.mTitleText = title;
		}
		
	}
	private void initView(){
		mEditRealName = (EditText)findViewById(R.id.et_realname);
		mEditQyName = (EditText)findViewById(R.id.et_qyname);
		mEditAddress = (EditText)findViewById(R.id.et_address);
		mEditEmail = (EditText)findViewById(R.id.et_email);
		mEditPhone = (EditText)findViewById(R.id.et_phone);
		mEditContact = (EditText)findViewById(R.id.et_contact);
		
		mLayoutLiucheng = (RelativeLayout)findViewById(R.id.layout_kt_liucheng);
		mLayoutIntro = (RelativeLayout)findViewById(R.id.layout_kt_intro);
		mLayoutUpload = (RelativeLayout)findViewById(R.id.layout_kt_upload);
		mBtnSubmit = (Button)findViewById(R.id.btn_submit);
		mLayoutLiucheng.setOnClickListener(this);
		mLayoutIntro.setOnClickListener(this);
		mLayoutUpload.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		
		registerEditTextForClickOutSideHideIMM(mEditRealName);
		registerEditTextForClickOutSideHideIMM(mEditQyName);
		registerEditTextForClickOutSideHideIMM(mEditAddress);
		registerEditTextForClickOutSideHideIMM(mEditEmail);
		registerEditTextForClickOutSideHideIMM(mEditPhone);
		registerEditTextForClickOutSideHideIMM(mEditContact);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 16888 is the request code used by ApplyFileBigVActivity.launchForResult; the result code
		// is not checked.
		if(requestCode == 16888){
			if(data != null){
				// The upload screen always puts all three keys, with a null value for a slot the
				// user cleared, so hasExtra is true and getStringExtra assigns null, which clears
				// the slot here too.
				if(data.hasExtra("file1")){
					mIDCard1 = data.getStringExtra("file1");
				}
				if(data.hasExtra("file2")){
					mIDCard2 = data.getStringExtra("file2");
				}
				if(data.hasExtra("file3")){
					mWorkProve = data.getStringExtra("file3");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mLayoutLiucheng){
			ApplyLiuChengActivity.launch(this,"vip");
		}else if(v == mLayoutIntro){
			ApplyIntroActivity.launch(this,"vip");
		}else if(v == mLayoutUpload){
			// Only chosen slots go into the map, so the upload screen previews exactly those.
			HashMap<String,String> map = new HashMap<String, String>();
			if(mIDCard1 != null){
				map.put("file1", mIDCard1);
			}
			if(mIDCard2 != null){
				map.put("file2", mIDCard2);
			}
			if(mWorkProve != null){
				map.put("file3", mWorkProve);
			}
			
			ApplyFileBigVActivity.launchForResult(this,map);
		}else if(v == mBtnSubmit){
			if(infoIsOk()){
				// Each submit starts over with an empty list, no URLs and no uploads sent.
				mPathArrayList.clear();
				mUrls.clear();
				mSendNum = 0;
				// Order matters: onEventRunEnd treats URLs 0 and 1 as the ID cards and URL 2 as
				// the work proof.
				mPathArrayList.add(mIDCard1);
				mPathArrayList.add(mIDCard2);
				mPathArrayList.add(mWorkProve);
				if(mPathArrayList.size() == 3){
					// Only the first upload starts here; the rest are chained from onEventRunEnd,
					// so uploads never overlap.
					pushEvent(DXTEventCode.HTTP_PostFile, "1", compressPic(mPathArrayList.get(0)), null, null,mBoolean);
					mSendNum++ ;
				}
			}
			
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.HTTP_PostFile){
			if(event.isSuccess()){
				// A failed upload sends nothing further, so the chain stops and no application is
				// posted; pressing submit again restarts from the first image.
				String url = (String)event.getReturnParamAtIndex(0);
				mUrls.add(url);
				
				// Trace: after the first success mUrls has 1 entry and mSendNum is 1, so path 1 is
				// sent and mSendNum becomes 2. After the second, path 2 is sent and mSendNum
				// becomes 3. After the third, 3 > 3 fails and nothing more is sent.
				if(mPathArrayList.size() > mSendNum){
					pushEvent(DXTEventCode.HTTP_PostFile, "1", compressPic(mPathArrayList.get(mSendNum)), null, null,mBoolean);
					mSendNum ++ ;
				}
				
				// True only after the third upload succeeds, so the application is posted once per
				// submit chain.
				if(mUrls.size() == mPathArrayList.size() && mPathArrayList.size() == 3){
					HashMap<String,String> valuesMap = new HashMap<String, String>();
					valuesMap.put("type", "1");
					valuesMap.put("realname", mEditRealName.getText().toString().trim());
					valuesMap.put("companyname", mEditQyName.getText().toString().trim());
					valuesMap.put("address", mEditAddress.getText().toString().trim());
					valuesMap.put("email", mEditEmail.getText().toString().trim());
					valuesMap.put("phone", mEditPhone.getText().toString().trim());
					valuesMap.put("contacts", mEditContact.getText().toString().trim());
					// Both ID card URLs are sent as one comma-joined value, for example "u0,u1".
					valuesMap.put("idcard", mUrls.get(0)+ ","+ mUrls.get(1));
					valuesMap.put("workprove", mUrls.get(2));
					
					pushEvent(DXTEventCode.HTTP_ApplyPublic, valuesMap);
				}
			}
		}else if(event.getEventCode() == DXTEventCode.HTTP_ApplyPublic){
			if(event.isSuccess()){
				String status = (String)event.getReturnParamAtIndex(0);
				// Status "1" closes the screen, and "0" shows a failure toast and keeps the form;
				// any other value shows nothing.
				if("1".equals(status)){
					mToastManager.show(R.string.apply_success);
					finish();
					overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
				}else if("0".equals(status)){
					mToastManager.show(R.string.apply_fail);
				}
			}
		}
	}
	
	public static void launch(Activity from,String title){
		Intent intent = new Intent(from, ApplyBigVActivity.class);
		intent.putExtra("title", title);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEditTextForClickOutSideHideIMM(mEditRealName);
		unregisterEditTextForClickOutSideHideIMM(mEditQyName);
		unregisterEditTextForClickOutSideHideIMM(mEditAddress);
		unregisterEditTextForClickOutSideHideIMM(mEditEmail);
		unregisterEditTextForClickOutSideHideIMM(mEditPhone);
		unregisterEditTextForClickOutSideHideIMM(mEditContact);
	}

	
	
	/**
	 * Checks run in order and stop at the first failure, showing only that failure's toast: empty
	 * field, email format, numeric phone, then missing images. Fields are trimmed, so a field
	 * holding only whitespace counts as empty.
	 */
	private boolean infoIsOk(){
		boolean isOk = false;
		String realname = mEditRealName.getText().toString().trim();
		String qyname = mEditQyName.getText().toString().trim();
		String address = mEditAddress.getText().toString().trim();
		String email = mEditEmail.getText().toString().trim();
		String phone = mEditPhone.getText().toString().trim();
		String contact = mEditContact.getText().toString().trim();
		
		if(TextUtils.isEmpty(realname) || TextUtils.isEmpty(qyname) || TextUtils.isEmpty(address) || TextUtils.isEmpty(email) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(contact)){
			mToastManager.show(R.string.please_fill_info);
		}else{
			if(!SystemUtils.isEmail(email)){
				mToastManager.show(R.string.please_input_right_email);
			}else if(!SystemUtils.isNum(phone)){
				mToastManager.show(R.string.please_input_right_num);
			}else if(mIDCard1 == null || mIDCard2 == null || mWorkProve == null){
				mToastManager.show(R.string.please_upload_files);
			}else{
				isOk = true;
			}
		}
		
		return isOk;
	}
	
	@Override
	public void onBackPressed() {
		// Leaves at once only when every field is blank and no image is chosen; otherwise a
		// confirmation dialog is shown first.
		if(TextUtils.isEmpty(mEditRealName.getText().toString().trim()) && TextUtils.isEmpty(mEditQyName.getText().toString().trim()) 
				&& TextUtils.isEmpty(mEditAddress.getText().toString().trim()) && TextUtils.isEmpty(mEditPhone.getText().toString().trim())
				&& TextUtils.isEmpty(mEditEmail.getText().toString().trim())
				&& TextUtils.isEmpty(mEditContact.getText().toString().trim()) && mIDCard1 == null && mIDCard2 == null && mWorkProve == null){
			super.onBackPressed();
			overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
		}else{
			MyDialog mDialog = new MyDialog(ApplyBigVActivity.this,0);
			mDialog.setTitleAndMsg("", "\n"+getString(R.string.sure_exit_apply));
			mDialog.dialogButton1(R.string.ok, new MyDialog.DialogButtonClickListener() {
				
				@Override
				public void onClick(View v) {
					mBoolean.set(true);
					finish();
					overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
				}
			});
			mDialog.dialogButton2(android.R.string.cancel, null);
			mDialog.show();
		}
	}

	/**
	 * Writes a compressed copy into the external cache under the source's file name, sized against
	 * the screen, and returns the copy's path; for example, a source ".../x.jpg" gives
	 * "<cache>/x.jpg".
	 */
	private String compressPic(String path){
		String[] strings = path.split("/");
		String pathDst = SystemUtils.getExternalCachePath(XApplication.getApplication()) + File.separator + strings[strings.length - 1];
		SystemUtils.compressBitmapFile(pathDst, path, XApplication.getScreenWidth(), XApplication.getScreenHeight());
		return pathDst;
	}
}
