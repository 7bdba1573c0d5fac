/*
 * Collects up to eight picture attachments, each held in one slot made of an ImageView, a path
 * field and a result key from file1 to file8. The caller's map seeds the slots in onCreate.
 * Tapping an empty slot opens a camera/album chooser, and a picked picture is copied into the
 * apply folder under a timestamp name. Tapping a filled slot opens a preview that can clear it.
 * mTag records the tapped slot between the click and the asynchronous result. Back and confirm
 * both return all eight keys through setResult.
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

/**
 * 公众号上传资料
 */
public class ApplyFilePublicActivity extends XBaseActivity implements View.OnClickListener{

	/**
	 * Second-resolution pattern used to name copied pictures; built in onCreate, so picture
	 * callbacks rely on onCreate having run.
	 */
	private SimpleDateFormat mFormat;
	
	/**
	 * Caller's paths, read only in onCreate; the returned result is built from the eight path
	 * fields, not from this map.
	 */
	private HashMap<String,String> mMap;
	/**
	 * Slot views in key order: official letter file1, business licence file2, agencies file3, drug
	 * picture file4, medical apparatus file5, ID card file6 and file7, deputy file8.
	 */
	private ImageView mImgOfficialLetter;
	private ImageView mImgBusinessLicence;
	private ImageView mImgAgencies;
	private ImageView mImgDrugpic;
	private ImageView mImgMedicalApparatus;
	private ImageView mImgIDCard1;
	private ImageView mImgIDCard2;
	private ImageView mImgDeputy;
	private Button mBtn;
	/**
	 * Slot (1 to 8) the user last tapped; onClick writes it and both result paths read it to pick
	 * the field and view to update. It is 0 before any tap, which matches no slot, so a result
	 * then changes nothing.
	 */
	private int mTag=0;
	
	/**
	 * Current local path per slot; null marks an empty slot, which onClick treats as "choose a
	 * picture" and setResult returns as a null extra.
	 */
	private String mOfficialLetter;
	private String mBusinessLicence;
	private String mAgencies;
	private String mDrugpic;
	private String mMedicalApparatus;
	private String mIDCard1;
	private String mIDCard2;
	private String mDeputy;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before the loop below draws the seeded pictures into them.
		initView();
		mFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		// Expects the map extra put by launchForResult; each key present seeds one slot, and a key
		// mapped to null leaves that slot empty.
		mMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		if (mMap.containsKey("file1")) {
            mOfficialLetter = mMap.get("file1");
            SystemUtils.safeSetImageBitmap(mImgOfficialLetter,mMap.get("file1"));
        }
		if (mMap.containsKey("file2")) {
            mBusinessLicence = mMap.get("file2");
            SystemUtils.safeSetImageBitmap(mImgBusinessLicence,mMap.get("file2"));
        }
		if (mMap.containsKey("file3")) {
            mAgencies = mMap.get("file3");
            SystemUtils.safeSetImageBitmap(mImgAgencies,mMap.get("file3"));
        }
		if (mMap.containsKey("file4")) {
            mDrugpic = mMap.get("file4");
            SystemUtils.safeSetImageBitmap(mImgDrugpic,mMap.get("file4"));
        }
		if (mMap.containsKey("file5")) {
            mMedicalApparatus = mMap.get("file5");
            SystemUtils.safeSetImageBitmap(mImgMedicalApparatus,mMap.get("file5"));
        }
		if (mMap.containsKey("file6")) {
            mIDCard1 = mMap.get("file6");
            SystemUtils.safeSetImageBitmap(mImgIDCard1,mMap.get("file6"));
        }
		if (mMap.containsKey("file7")) {
            mIDCard2 = mMap.get("file7");
            SystemUtils.safeSetImageBitmap(mImgIDCard2,mMap.get("file7"));
        }
		if (mMap.containsKey("file8")) {
            mDeputy = mMap.get("file8");
            SystemUtils.safeSetImageBitmap(mImgDeputy,mMap.get("file8"));
        }
	}
	
	
	/**
	 * Every slot and the confirm button share this activity as listener, so onClick tells them
	 * apart by view identity.
	 */
	private void initView() {
		mImgOfficialLetter = (ImageView) findViewById(R.id.iv_officialletter);
		mImgBusinessLicence = (ImageView) findViewById(R.id.iv_businesslicence);
		mImgAgencies = (ImageView) findViewById(R.id.iv_agencies);
		mImgDrugpic = (ImageView) findViewById(R.id.iv_drugpic);
		mImgMedicalApparatus = (ImageView) findViewById(R.id.iv_medicalapparatus);
		mImgIDCard1 = (ImageView) findViewById(R.id.iv_idcard_1);
		mImgIDCard2 = (ImageView) findViewById(R.id.iv_idcard_2);
		mImgDeputy = (ImageView) findViewById(R.id.iv_deputy);
		mBtn = (Button) findViewById(R.id.btn_pb_sure);
		
		mImgOfficialLetter.setOnClickListener(this);
		mImgBusinessLicence.setOnClickListener(this);
		mImgAgencies.setOnClickListener(this);
		mImgDrugpic.setOnClickListener(this);
		mImgMedicalApparatus.setOnClickListener(this);
		mImgIDCard1.setOnClickListener(this);
		mImgIDCard2.setOnClickListener(this);
		mImgDeputy.setOnClickListener(this);
		mBtn.setOnClickListener(this);
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mAddBackButton = true;
		ba.mTitleTextStringId = R.string.title_kt_upload;
	}
	
	/**
	 * 
	 * @param activity
	 * @param map may contain paths keyed file1,file2,file3,file4,file5,file6,file7,file8
	 */
	public static void launchForResult(Activity activity,HashMap<String,String> map){
		// Request code 16999 is what the caller's onActivityResult must match; the reply carries
		// keys file1 to file8 as built by setResult.
		Intent it = new Intent(activity, ApplyFilePublicActivity.class);
		it.putExtra("map", map);
		activity.startActivityForResult(it, 16999);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so leaving by back
		// returns the current slots just as confirm does.
		setResult();
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
	}
	
	/**
	 * Every slot is returned, so a slot the user cleared comes back under its key with a null
	 * value. Back and confirm both report RESULT_OK.
	 */
	private void setResult(){
		// Private overload that builds the reply, then hands it to Activity.setResult(int,
		// Intent).
		Intent data = new Intent();
		if (mOfficialLetter != null) {
            data.putExtra("file1", mOfficialLetter);
        } else {
            data.putExtra("file1", (String) null);
        }
		if (mBusinessLicence != null) {
            data.putExtra("file2", mBusinessLicence);
        } else {
            data.putExtra("file2", (String) null);
        }
		if (mAgencies != null) {
            data.putExtra("file3", mAgencies);
        } else {
            data.putExtra("file3", (String) null);
        }
		if (mDrugpic != null) {
            data.putExtra("file4", mDrugpic);
        } else {
            data.putExtra("file4", (String) null);
        }
		if (mMedicalApparatus != null) {
            data.putExtra("file5", mMedicalApparatus);
        } else {
            data.putExtra("file5", (String) null);
        }
		if (mIDCard1 != null) {
            data.putExtra("file6", mIDCard1);
        } else {
            data.putExtra("file6", (String) null);
        }
		if (mIDCard2 != null) {
            data.putExtra("file7", mIDCard2);
        } else {
            data.putExtra("file7", (String) null);
        }
		if (mDeputy != null) {
            data.putExtra("file8", mDeputy);
        } else {
            data.putExtra("file8", (String) null);
        }
		setResult(RESULT_OK, data);
	}

	public void onClick(View v) {
		// A filled slot opens the preview with request code 1, whose "sure" reply clears it; an
		// empty slot opens the chooser. mTag is set first because both paths report back later.
		if (v == mImgOfficialLetter) {
			mTag = 1;
			if (mOfficialLetter != null) {
                TouGaoHeadImageActivity.launchForResult(this, mOfficialLetter,1);
            } else {
                // Passing false stores false in mIsChoosePhotoCrop, so the camera is launched
                // without cropping; a null title leaves the dialog untitled.
                choosePhoto(false, null);
            }
		}else if (v == mImgBusinessLicence) {
			mTag = 2;
			if (mBusinessLicence != null) {
                TouGaoHeadImageActivity.launchForResult(this, mBusinessLicence,1);
            } else {
                choosePhoto(false, null);
            }
		}else if (v == mImgAgencies) {
			mTag = 3;
			if (mAgencies != null) {
                TouGaoHeadImageActivity.launchForResult(this, mAgencies,1);
            } else {
                choosePhoto(false, null);
            }
		}else if (v == mImgDrugpic) {
			mTag = 4;
			if (mDrugpic != null) {
                TouGaoHeadImageActivity.launchForResult(this, mDrugpic,1);
            } else {
                choosePhoto(false, null);
            }
		}else if (v == mImgMedicalApparatus) {
			mTag = 5;
			if (mMedicalApparatus != null) {
                TouGaoHeadImageActivity.launchForResult(this, mMedicalApparatus,1);
            } else {
                choosePhoto(false, null);
            }
		}else if (v == mImgIDCard1) {
			mTag = 6;
			if (mIDCard1 != null) {
                TouGaoHeadImageActivity.launchForResult(this, mIDCard1,1);
            } else {
                choosePhoto(false, null);
            }
		}else if (v == mImgIDCard2) {
			mTag = 7;
			if (mIDCard2 != null) {
                TouGaoHeadImageActivity.launchForResult(this, mIDCard2,1);
            } else {
                choosePhoto(false, null);
            }
		}else if (v == mImgDeputy) {
			mTag = 8;
			if (mDeputy != null) {
                TouGaoHeadImageActivity.launchForResult(this, mDeputy,1);
            } else {
                choosePhoto(false, null);
            }
		}else if(v == mBtn){
			// Same result as back, but finish() runs without the left-to-right animation.
			setResult();
			finish();
		}
	}
	
	@Override
	protected void onPictureChoosed(String filePath, String displayName) {
		super.onPictureChoosed(filePath, displayName);
		String last = ".jpg";
		if (displayName != null && displayName.endsWith(".gif")) {
			last = ".gif";
		}
		java.util.Date currentDate = new java.util.Date(System.currentTimeMillis());
		String dateStr = mFormat.format(currentDate);
		String pathDst = DXTFilePaths.getApplyPath() + File.separator
				+ dateStr + last;
		// The slot points at the copy in the apply folder, not at the chosen source file.
		FileHelper.copyFile(pathDst, filePath);
		// With mTag 0 the default branch runs: the copy is made but no slot changes.
		switch (mTag) {
		case 1:
			mOfficialLetter = pathDst;
			 SystemUtils.safeSetImageBitmap(mImgOfficialLetter, pathDst);
			break;
		case 2:
			mBusinessLicence = pathDst;
			 SystemUtils.safeSetImageBitmap(mImgBusinessLicence, pathDst);
			break;
		case 3:
			mAgencies = pathDst;
			 SystemUtils.safeSetImageBitmap(mImgAgencies, pathDst);
			break;
		case 4:
			mDrugpic = pathDst;
			 SystemUtils.safeSetImageBitmap(mImgDrugpic, pathDst);
			break;
		case 5:
			mMedicalApparatus = pathDst;
			 SystemUtils.safeSetImageBitmap(mImgMedicalApparatus, pathDst);
			break;
		case 6:
			mIDCard1 = pathDst;
			 SystemUtils.safeSetImageBitmap(mImgIDCard1, pathDst);
			break;
		case 7:
			mIDCard2 = pathDst;
			 SystemUtils.safeSetImageBitmap(mImgIDCard2, pathDst);
			break;
		case 8:
			mDeputy = pathDst;
			 SystemUtils.safeSetImageBitmap(mImgDeputy, pathDst);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for a 1:1 crop whenever the base class crops; the chooser here is always opened with
	 * cropping off.
	 */
	@Override
	protected void onSetCropExtra(Intent intent) {
		super.onSetCropExtra(intent);
		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY", 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the preview opened from onClick. resultCode is not checked; only a reply
		// carrying sure=true clears the tapped slot and restores the add placeholder.
		if (requestCode == 1) {
			if (data != null) {
				boolean sure = data.getBooleanExtra("sure", false);
				String picpath = data.getStringExtra("picpath");
				if (sure) {
					if (mTag == 1) {
						mOfficialLetter = null;
						mImgOfficialLetter.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}else if(mTag == 2){
						mBusinessLicence = null;
						mImgBusinessLicence.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}else if(mTag == 3){
						mAgencies = null;
						mImgAgencies.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}else if(mTag == 4){
						mDrugpic = null;
						mImgDrugpic.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}else if(mTag == 5){
						mMedicalApparatus = null;
						mImgMedicalApparatus.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}else if(mTag == 6){
						mIDCard1 = null;
						mImgIDCard1.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}else if(mTag == 7){
						mIDCard2 = null;
						mImgIDCard2.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}else if(mTag == 8){
						mDeputy = null;
						mImgDeputy.setImageResource(R.drawable.selector_talkhead_subtract_add);
					}
					// Removes the file named by the reply's picpath after the slot has dropped its
					// reference.
					FileHelper.deleteFile(picpath);
				}
			}
		}else if(requestCode == 10088&&data!=null){
			ArrayList<NameObject> arrayList = (ArrayList<NameObject>)data.getSerializableExtra("pics");
			ArrayList<String> paths = new ArrayList<String>();
			for (NameObject nameObject:arrayList) {
	            paths.add( nameObject.getId());
	        }
			// Only the first chosen picture is used.
			String path = paths.get(0);
			String last = null;
			// When the path has no dot, lastIndexOf gives -1 and substring(-1) throws; the catch
			// leaves last null, which gives ".jpg". For example, "/x/y.gif" gives ".gif", while
			// "/x/y.png" and "/x/y" give ".jpg".
			try {
				last = path.substring(path.lastIndexOf("."));
			} catch (Exception e) {
				e.printStackTrace();
			}
			java.util.Date currentDate = new java.util.Date(System.currentTimeMillis());
			String dateStr = mFormat.format(currentDate);
			String pathDst = DXTFilePaths.getApplyPath() + File.separator
					+ dateStr + (".gif".equals(last) ? ".gif":".jpg");
			FileHelper.copyFile(pathDst, path);
			// Same slot update as in onPictureChoosed, keyed by mTag.
			switch (mTag) {
			case 1:
				mOfficialLetter = pathDst;
				 SystemUtils.safeSetImageBitmap(mImgOfficialLetter, pathDst);
				break;
			case 2:
				mBusinessLicence = pathDst;
				 SystemUtils.safeSetImageBitmap(mImgBusinessLicence, pathDst);
				break;
			case 3:
				mAgencies = pathDst;
				 SystemUtils.safeSetImageBitmap(mImgAgencies, pathDst);
				break;
			case 4:
				mDrugpic = pathDst;
				 SystemUtils.safeSetImageBitmap(mImgDrugpic, pathDst);
				break;
			case 5:
				mMedicalApparatus = pathDst;
				 SystemUtils.safeSetImageBitmap(mImgMedicalApparatus, pathDst);
				break;
			case 6:
				mIDCard1 = pathDst;
				 SystemUtils.safeSetImageBitmap(mImgIDCard1, pathDst);
				break;
			case 7:
				mIDCard2 = pathDst;
				 SystemUtils.safeSetImageBitmap(mImgIDCard2, pathDst);
				break;
			case 8:
				mDeputy = pathDst;
				 SystemUtils.safeSetImageBitmap(mImgDeputy, pathDst);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void choosePhoto(boolean bCrop,String title) {
		// Stored in a field because the dialog listener reads it later, when the user picks
		// camera.
		mIsChoosePhotoCrop = bCrop;
		Context context = getDialogContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		MenuItemAdapter adapter = new MenuItemAdapter(context);
		adapter.addItem(new MenuItemAdapter.MenuItem(1,R.string.photograph));
		adapter.addItem(new MenuItemAdapter.MenuItem(2,R.string.choose_from_albums));
		adapter.addItem(new MenuItemAdapter.MenuItem(3,R.string.cancel));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// `which` is the list position 0 to 2, not the MenuItem ids 1 to 3 given to the
				// adapter.
				if(which == 0){
					launchCamera(false,mIsChoosePhotoCrop);
				}else if(which == 1){
					// The album reply comes back to onActivityResult as request 10088.
					ChoosePictureActivity.launchForResult(ApplyFilePublicActivity.this, 1, 10088);
				}else if(which == 2){
					dialog.dismiss();
				}
			}
		});
		if(title != null){
			builder.setTitle(title);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
