/*
 * Lets the user pick, preview, replace and remove the three document images for the application,
 * then hands the chosen paths back to the caller. The caller's current paths arrive in the "map"
 * extra and are previewed in onCreate. Tapping a slot records it in mTag; an empty slot opens a
 * camera/album menu, and a filled one opens the image viewer, whose result can clear the slot.
 * Each picked image is copied into the apply directory under a timestamp name and assigned to the
 * slot in mTag. Back and the confirm button both return all three paths as the result.
 */
package com.garbenor.dianxuntong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.DXTFilePaths;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ApplyFileBigVActivity extends XBaseActivity implements View.OnClickListener{
	/**
	 * Current path for each slot, or null when empty; these are the values setResult returns.
	 */
	private String mIDCard1;
	private String mIDCard2;
	private String mWorkProve;
	
	private ImageView mImgIDCard1;
	private ImageView mImgIDCard2;
	private ImageView mImgWorkProve;
	private Button mBtn;
	private SimpleDateFormat mFormat;
	/**
	 * The slot a pending pick or viewer result belongs to: 1 and 2 are the ID cards and 3 is the
	 * work proof. It is 0 before any tap, and a result that arrives while it is 0 changes no slot.
	 */
	private int mTag = 0;
	
	private HashMap<String, String> mMap;
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Turns the pick time into the destination file name used by both pick paths.
		mFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		
		// A key in the map marks a filled slot; an absent key leaves that slot null with its
		// default image.
		mMap = (HashMap<String, String>)getIntent().getSerializableExtra("map");
		
		if(mMap.containsKey("file1")){
			mIDCard1 = mMap.get("file1");
			
			SystemUtils.safeSetImageBitmap(mImgIDCard1, mMap.get("file1"));
		}
		if(mMap.containsKey("file2")){
			mIDCard2 = mMap.get("file2");
			
			SystemUtils.safeSetImageBitmap(mImgIDCard2, mMap.get("file2"));
		}
		if(mMap.containsKey("file3")){
			mWorkProve = mMap.get("file3");
			
			SystemUtils.safeSetImageBitmap(mImgWorkProve, mMap.get("file3"));
		}
	}
	
	private void initView(){
		mImgIDCard1 = (ImageView)findViewById(R.id.iv_idcard_1);
		mImgIDCard2 = (ImageView)findViewById(R.id.iv_idcard_2);
		mImgWorkProve = (ImageView)findViewById(R.id.iv_workprove);
		mBtn = (Button)findViewById(R.id.btn_bv_sure);
		
		mImgIDCard1.setOnClickListener(this);
		mImgIDCard2.setOnClickListener(this);
		mImgWorkProve.setOnClickListener(this);
		mBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.title_kt_upload;
	}
	
	public static void launchForResult(Activity from,HashMap<String, String> map){
		Intent intent = new Intent(from, ApplyFileBigVActivity.class);
		intent.putExtra("map", map);
		// Uses request code 16888, which ApplyBigVActivity.onActivityResult checks for when it
		// reads the result.
		from.startActivityForResult(intent, 16888);
		from.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would receive no paths.
		setResult();
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	private void setResult(){
		Intent data = new Intent();
		// Keys are added for every slot. A slot cleared here is returned under its key with a null
		// path.
		if(mIDCard1 != null){
			data.putExtra("file1", mIDCard1);
		}else{
			data.putExtra("file1", (String)null);
		}
		if(mIDCard2 != null){
			data.putExtra("file2", mIDCard2);
		}else{
			data.putExtra("file2", (String)null);
		}
		if(mWorkProve != null){
			data.putExtra("file3", mWorkProve);
		}else{
			data.putExtra("file3", (String)null);
		}
		setResult(Activity.RESULT_OK, data);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mImgIDCard1){
			mTag = 1;
			if(mIDCard1 != null){
				// Request code 1 sends the viewer's answer to the removal branch of
				// onActivityResult.
				TouGaoHeadImageActivity.launchForResult(this, mIDCard1, 1);
			}else{
				choosePhoto(false, null);
			}
		}else if(v == mImgIDCard2){
			mTag = 2;
			if(mIDCard2 != null){
				TouGaoHeadImageActivity.launchForResult(this, mIDCard2, 1);
			}else{
				choosePhoto(false, null);
			}
		}else if(v == mImgWorkProve){
			mTag = 3;
			if(mWorkProve != null){
				TouGaoHeadImageActivity.launchForResult(this, mWorkProve, 1);
			}else{
				choosePhoto(false, null);
			}
		}else if(v == mBtn){
			setResult();
			
			finish();
		}
	}
	
	@Override
	protected void choosePhoto(boolean bCrop, String title) {
		// Stored in the field because the menu listener runs later, after this method returns.
		mIsChoosePhotoCrop = bCrop;
		final Context context = getDialogContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		MenuItemAdapter adapter = new MenuItemAdapter(context);
		adapter.addItem(new MenuItemAdapter.MenuItem(1,R.string.photograph));
		adapter.addItem(new MenuItemAdapter.MenuItem(2,R.string.choose_from_albums));
		adapter.addItem(new MenuItemAdapter.MenuItem(3,R.string.cancel));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the row position, so 0, 1 and 2 are the camera, album and cancel items
				// in the order they were added; the item ids 1 to 3 are not used here.
				if(which == 0){
					launchCamera(false, mIsChoosePhotoCrop);
				}else if(which == 1){
					ChoosePictureActivity.launchForResult(ApplyFileBigVActivity.this,1,10088);
				}else if(which == 2){
					dialog.dismiss();
				}
			}
		});
		if(title != null){
			builder.setTitle(title);
		}
		
		builder.create().show();
	}
	
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		String last;
		// The extension follows the display name: a name ending in ".gif" keeps ".gif", and
		// anything else, including a null name, becomes ".jpg".
		if(displayName != null && displayName.endsWith(".gif")){
			last = ".gif";
		}else {
			last = ".jpg";
		}
		
		Date currentDate = new Date(System.currentTimeMillis());
		String dateStr = mFormat.format(currentDate);
		String pathDst = DXTFilePaths.getApplyPath() + File.separator + dateStr + last;
		FileHelper.copyFile(pathDst, filePath);
		// The slot points at the copy under pathDst, not at the picked file.
		switch (mTag) {
		case 1:
			mIDCard1 = pathDst;
			SystemUtils.safeSetImageBitmap(mImgIDCard1, pathDst);
			break;
		case 2:
			mIDCard2 = pathDst;
			SystemUtils.safeSetImageBitmap(mImgIDCard2, pathDst);
			break;
		case 3:
			mWorkProve = pathDst;
			SystemUtils.safeSetImageBitmap(mImgWorkProve, pathDst);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSetCropExtra(Intent intent) {
		super.onSetCropExtra(intent);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with "sure" true empties the active slot: its path becomes null, its image goes
		// back to the add placeholder, and the file at "picpath" is deleted.
		if(requestCode == 1){
			if(data != null){
				boolean sure = data.getBooleanExtra("sure", false);
				String picpath = data.getStringExtra("picpath");
				if(sure){
					if(mTag == 1){
						mIDCard1 = null;
						mImgIDCard1.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}else if(mTag == 2){
						mIDCard2 = null;
						mImgIDCard2.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}else if(mTag == 3){
						mWorkProve = null;
						mImgWorkProve.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}
					FileHelper.deleteFile(picpath);
				}
			}
		}else if(requestCode == 10088){
			if(data != null){
				@SuppressWarnings("unchecked")
				ArrayList<NameObject> arrayList = (ArrayList<NameObject>)data.getSerializableExtra("pics");
				ArrayList<String> paths = new ArrayList<String>();
				
				// Each entry's id holds a picked file's path; only the first entry is used.
				for(NameObject nameObject : arrayList){
					paths.add(nameObject.getId());
				}
				
				String path = paths.get(0);
				String last;
				if(path != null && path.endsWith(".gif")){
					last = ".gif";
				}else {
					last = ".jpg";
				}
				
				Date currentDate = new Date(System.currentTimeMillis());
				String dateStr = mFormat.format(currentDate);
				String pathDst = DXTFilePaths.getApplyPath() + File.separator + dateStr + last;
				FileHelper.copyFile(pathDst, path);
				switch (mTag) {
				case 1:
					mIDCard1 = pathDst;
					SystemUtils.safeSetImageBitmap(mImgIDCard1, pathDst);
					break;
				case 2:
					mIDCard2 = pathDst;
					SystemUtils.safeSetImageBitmap(mImgIDCard2, pathDst);
					break;
				case 3:
					mWorkProve = pathDst;
					SystemUtils.safeSetImageBitmap(mImgWorkProve, pathDst);
					break;
				default:
					break;
				}
				
			}
		}
	}
}
