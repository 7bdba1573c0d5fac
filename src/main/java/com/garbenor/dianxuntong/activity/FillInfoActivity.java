/*
 * Collects a newly registered account's profile (avatar, nickname, role and a two-state sex
 * toggle) and submits it as a registration event. Phone and password arrive in the launching
 * Intent. Picking an avatar goes through a chooser dialog, an external crop and an HTTP_PostFile
 * upload, whose returned URLs are stored in fields. Registration is sent with pushEvent(HTTP_Reg),
 * and the result comes back through onEventRunEnd. mLoginType, set just before each submission,
 * decides which screen opens once registration succeeds.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;
import com.garbenor.view.RoundAngleImageView;

import java.io.File;
import java.util.ArrayList;

public class FillInfoActivity extends XBaseActivity implements View.OnClickListener {

	/**
	 * View references filled by initView; onClick tells clicks apart by comparing the clicked View
	 * with these fields.
	 */
	RelativeLayout mLayoutHeadPic, mLayoutRole, mLayoutGender;
	ImageView mImgCursor, mImgMale, mImgFemale;
	RoundAngleImageView mImageHeadPic;
	EditText mEditNeckName;
	TextView mTextRole;
	Button mBtnFillMore, mBtnExperienceImmediately, mBtnInvitationNumber;
	/**
	 * Becomes true only after an avatar upload succeeds. Until then, tapping the avatar image
	 * opens the picker instead of a preview.
	 */
	boolean mHasHeadPic;
	/**
	 * mXPicUrl and mPicUrl hold the two URLs returned by the upload and are sent with
	 * registration. mSex toggles between "1" and "2". mRole stays null until a role is chosen,
	 * except on the immediate-experience path.
	 */
	String mPhoneNum, mPwd, mSex, mRole, mXPicUrl, mPicUrl, mLoginType;

	/**
	 * Possible values of mLoginType. MAIN opens MainActivity after registration, and INFO opens
	 * the personal-data screen.
	 */
	private static final String LOGIN_TYPE_MAIN = "1", LOGIN_TYPE_INFO = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextButtonInTitleRight(R.string.complete);
		// Subscribes to upload results so onEventRunEnd receives them. onDestroy removes the same
		// listener.
		addAndManageEventListener(DXTEventCode.HTTP_PostFile);
		initView();
	}

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute baseAttribute) {
		super.onInitAttribute(baseAttribute);
		baseAttribute.mTitleTextStringId = R.string.register_fillin_information;
		baseAttribute.mAddBackButton = true;
	}

	private void initView() {
		mLayoutHeadPic = (RelativeLayout) findViewById(R.id.layout_headpic);
		mImageHeadPic = (RoundAngleImageView) findViewById(R.id.image_headpic);
		mEditNeckName = (EditText) findViewById(R.id.et_neckname);
		mLayoutRole = (RelativeLayout) findViewById(R.id.layout_role);
		mTextRole = (TextView) findViewById(R.id.tv_role);
		mBtnFillMore = (Button) findViewById(R.id.btn_fill_more);
		mBtnInvitationNumber = (Button) findViewById(R.id.btn_invitation_number);
		mBtnExperienceImmediately = (Button) findViewById(R.id.btn_experience_immediately);
		mLayoutGender = (RelativeLayout) findViewById(R.id.layout_gender);
		mImgCursor = (ImageView) findViewById(R.id.img_cursor);
		mImgMale = (ImageView) findViewById(R.id.img_male);
		mImgFemale = (ImageView) findViewById(R.id.img_female);

		mLayoutHeadPic.setOnClickListener(this);
		mImageHeadPic.setOnClickListener(this);
		mLayoutRole.setOnClickListener(this);
		mBtnFillMore.setOnClickListener(this);
		mBtnInvitationNumber.setOnClickListener(this);
		mBtnExperienceImmediately.setOnClickListener(this);
		mLayoutGender.setOnClickListener(this);
		registerEditTextForClickOutSideHideIMM(mEditNeckName);// 点击键盘外收起键盘

		// Credentials passed in by launch(). They are forwarded unchanged in every registration
		// event.
		mPhoneNum = getIntent().getStringExtra("phone");
		mPwd = getIntent().getStringExtra("pwd");
		// Initial sex state "1": the female icon uses its pressed drawable. The cursor position
		// comes from the layout until the first toggle.
		mLayoutGender.setBackgroundResource(R.drawable.login_regsiter_gender_bg);
		mImgMale.setImageResource(R.drawable.login_regsiter_icon_male);
		mImgFemale.setImageResource(R.drawable.login_regsiter_icon_famale_press);
		mSex = "1";
	}

	@Override
	public void onClick(View v) {
		if (v == mLayoutHeadPic) {// 头像
			choosePhoto(true, null);
		} else if (v == mImageHeadPic) {
			// A preview is shown only once an upload has produced mXPicUrl. Otherwise the click
			// behaves like the layout click.
			if (mHasHeadPic && mXPicUrl != null) {
				PicNoTitleActivity.launch(this, mXPicUrl);
			} else {
				choosePhoto(true, null);
			}
		} else if (v == mLayoutRole) {// 角色
			chooseRole();
		} else if (v == mBtnFillMore) {// 完善更多
			login(LOGIN_TYPE_INFO);
		} else if (v == mBtnExperienceImmediately) {// 立即体验
			// Unlike login(), this path skips neckNameIsOk and fills in defaults. An empty
			// nickname becomes the phone number with its last four characters replaced, e.g.
			// "12345678901" becomes "1234567****". Role and sex fall back to "1".
			String nickname = mEditNeckName.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				nickname = mPhoneNum.substring(0, mPhoneNum.length() - 4) + "****";
			}

			if (TextUtils.isEmpty(mRole)) {
				mRole = "1";
			}
			if (TextUtils.isEmpty(mSex)) {
				mSex = "1";
			}

			mLoginType = LOGIN_TYPE_MAIN;
			pushEvent(DXTEventCode.HTTP_Reg, "3", null, mPhoneNum, mPwd, nickname, mXPicUrl, mPicUrl, mSex, mRole);
		} else if (v == mBtnInvitationNumber) {// 邀请码
			String url = "http://www.example:9099/app/impage/act/invite__/inputCode.html?phone="
					+ mPhoneNum;
			ProgressWebViewActivity.launch(this, url, getBaseContext().getResources().getString(
					R.string.invitation_number));
		} else if (v == mLayoutGender) {
			// Toggles between the two states. Each branch swaps which icon uses its pressed
			// drawable and moves mImgCursor's left margin: 2dp in state "1", 53dp in state "2".
			if (mSex.equals("2")) {
				mLayoutGender.setBackgroundResource(R.drawable.login_regsiter_gender_bg);
				mImgMale.setImageResource(R.drawable.login_regsiter_icon_male);
				mImgFemale.setImageResource(R.drawable.login_regsiter_icon_famale_press);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImgCursor.getLayoutParams();
				lp.setMargins(SystemUtils.dipToPixel(this, 2), SystemUtils.dipToPixel(this, 2),
						SystemUtils.dipToPixel(this, 1), SystemUtils.dipToPixel(this, 1));
				mImgCursor.setLayoutParams(lp);
				mSex = "1";
			} else if (mSex.equals("1")) {
				mLayoutGender.setBackgroundResource(R.drawable.login_regsiter_gender_bg);
				mImgMale.setImageResource(R.drawable.login_regsiter_icon_male_press);
				mImgFemale.setImageResource(R.drawable.login_regsiter_icon_female);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImgCursor.getLayoutParams();
				lp.setMargins(SystemUtils.dipToPixel(this, 53), SystemUtils.dipToPixel(this, 2),
						SystemUtils.dipToPixel(this, 1), SystemUtils.dipToPixel(this, 1));
				mImgCursor.setLayoutParams(lp);
				mSex = "2";
			}
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View view) {
		super.onTitleRightButtonClicked(view);
		login(LOGIN_TYPE_MAIN);
	}

	/**
	 * Registers only if the nickname passes neckNameIsOk and both sex and role are set. Because
	 * mRole is null until chooseRole picks one, the bad_msg toast is shown until then.
	 */
	private void login(String loginType) {
		mLoginType = loginType;

		String nickname = mEditNeckName.getText().toString().trim();
		if (neckNameIsOk(nickname)) {
			if (mSex != null && mRole != null) {
				pushEvent(DXTEventCode.HTTP_Reg, "3", null, mPhoneNum, mPwd, nickname, mXPicUrl, mPicUrl, mSex, mRole);
			} else {
				mToastManager.show(R.string.bad_msg);
			}
		}
	}

	public static void launch(Activity activity, String phone, String pwd) {
		Intent intent = new Intent(activity, FillInfoActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("pwd", pwd);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	@Override
	public void onEventRunEnd(Event evt) {
		super.onEventRunEnd(evt);
		// A successful upload returns two URLs: index 0 is kept for preview and registration, and
		// index 1 is shown in the avatar view.
		if (evt.getEventCode() == DXTEventCode.HTTP_PostFile) {
			if (evt.isSuccess()) {
				mXPicUrl = (String) evt.getReturnParamAtIndex(0);
				mPicUrl = (String) evt.getReturnParamAtIndex(1);
				DXTApplication.setBitmapEx(mImageHeadPic, mPicUrl, R.drawable.login_regsiter_head_norm);
				mHasHeadPic = true;
			}
		} else if (evt.getEventCode() == DXTEventCode.HTTP_Reg) {
			if (evt.isSuccess()) {
				// On successful registration the phone is saved to preferences, the returned User
				// is cached, and the IM login uses that user's id plus two values read back from
				// the registration event's parameters.
				DXTUserInfoSharePreference.setStringValue(this, DXTUserInfoSharePreference.KEY_UserPhone, mPhoneNum);

				User user = (User) evt.getReturnParamAtIndex(0);
				DXTVCardProvider.getInstance().UpdataUser(user);
				DXTApplication.imLogin((String) evt.getParamAtIndex(4), user.getId(), (String) evt.getParamAtIndex(3));

				// mLoginType was set by whichever button sent this registration.
				if (mLoginType.equals(LOGIN_TYPE_MAIN)) {
					MainActivity.launch(this, "null");

				} else if (mLoginType.equals(LOGIN_TYPE_INFO)) {
					TabMorePersonalDataActivity.launch(this, true);
					finish();
				}

				finish();
			}
		}

	}

	/** 重写拍照 */
	@Override
	protected void choosePhoto(boolean bCrop, String strHit) {
		// Replaces the inherited chooser with a three-item menu. The crop flag is kept in
		// mIsChoosePhotoCrop so the camera launch can use it later.
		mIsChoosePhotoCrop = bCrop;
		Context context = getDialogContext();
		AlertDialog.Builder dia = new AlertDialog.Builder(context);
		MenuItemAdapter adapter = new MenuItemAdapter(context);
		adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.photograph));
		adapter.addItem(new MenuItemAdapter.MenuItem(2, R.string.choose_from_albums));
		adapter.addItem(new MenuItemAdapter.MenuItem(3, R.string.cancel));
		dia.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// `which` is the list position, so 0, 1 and 2 match the items added with ids 1, 2
				// and 3. Choice 1 opens the gallery picker with request code 10088, which
				// onActivityResult handles.
				if (which == 0) {
					launchCamera(false, mIsChoosePhotoCrop);
				} else if (which == 1) {
					ChoosePictureActivity.launchForResult(FillInfoActivity.this, 1, 10088);
				} else if (which == 2) {
					dialog.dismiss();
				}
			}
		});
		// The title is set only when a hint is given, so calls with null get an untitled dialog.
		if (strHit != null) {
			dia.setTitle(strHit);
		}
		dia.create().show();
	}

	/** 自定义选择角色 */
	private void chooseRole() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.view_role_choose, null);
		ListView listview = (ListView) layout.findViewById(R.id.list_role);
		// The order of this array must match the position branches below. Role codes skip "9":
		// positions 0–7 map to "1"–"8", and positions 8–10 map to "10"–"12".
		String[] roles = new String[] { getString(R.string.role_1), getString(R.string.role_2),
				getString(R.string.role_3), getString(R.string.role_4), getString(R.string.role_5),
				getString(R.string.role_6), getString(R.string.role_7), getString(R.string.role_8),
				getString(R.string.role_10), getString(R.string.role_11), getString(R.string.role_12) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.role_menu_item, roles);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					mRole = "1";
					mTextRole.setText(R.string.role_1);
				} else if (position == 1) {
					mRole = "2";
					mTextRole.setText(R.string.role_2);
				} else if (position == 2) {
					mRole = "3";
					mTextRole.setText(R.string.role_3);
				} else if (position == 3) {
					mRole = "4";
					mTextRole.setText(R.string.role_4);
				} else if (position == 4) {
					mRole = "5";
					mTextRole.setText(R.string.role_5);
				} else if (position == 5) {
					mRole = "6";
					mTextRole.setText(R.string.role_6);
				} else if (position == 6) {
					mRole = "7";
					mTextRole.setText(R.string.role_7);
				} else if (position == 7) {
					mRole = "8";
					mTextRole.setText(R.string.role_8);
				} else if (position == 8) {
					mRole = "10";
					mTextRole.setText(R.string.role_10);
				} else if (position == 9) {
					mRole = "11";
					mTextRole.setText(R.string.role_11);
				} else if (position == 10) {
					mRole = "12";
					mTextRole.setText(R.string.role_12);
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		// Fixes the dialog window width at 300dp, converted to pixels for the screen.
		WindowManager.LayoutParams layout_params = dialog.getWindow().getAttributes();
		layout_params.width = SystemUtils.dipToPixel(this, 300);
		dialog.getWindow().setAttributes(layout_params);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the gallery picker's result. The path is read from the id of the first
		// NameObject in the "pics" extra. That image is sent to the system crop action with
		// request code 15001, after the previous chosen-picture file is deleted.
		if (requestCode == 10088 && data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<NameObject> list = (ArrayList<NameObject>) data.getSerializableExtra("pics");
			ArrayList<String> reList = new ArrayList<String>();
			for (NameObject contactPicObject : list) {
				reList.add(contactPicObject.getId());
			}
			String path = reList.get(0);
			Intent i = new Intent("com.android.camera.action.CROP");
			i.setDataAndType(Uri.fromFile(new File(path)), "image/*");
			FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());
			onSetCropExtra(i);
			startActivityForResult(i, 15001);
		}
	}

	/** 昵称的长度判断 */
	private boolean neckNameIsOk(String nickname) {
		// Accepts nicknames of 1 to 8 characters, measured after the caller's trim. Empty or
		// longer input shows a toast and returns false.
		boolean bResult = false;
		if (TextUtils.isEmpty(nickname)) {
			mToastManager.show(R.string.bad_msg);
		} else if (nickname.length() > 8) {
			mToastManager.show(R.string.neck_len_error);
		} else {
			bResult = true;
		}
		return bResult;
	}

	@Override
	protected void onSetCropExtra(Intent intent) {
		super.onSetCropExtra(intent);
		// A 1:1 aspect ratio makes the crop square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
	}

	@Override
	protected void onPictureChoosed(String sourcePath, String type) {
		super.onPictureChoosed(sourcePath, type);
		// Starts the avatar upload for the chosen file. Its result arrives in onEventRunEnd as
		// HTTP_PostFile.
		pushEvent(DXTEventCode.HTTP_PostFile, "1", sourcePath, null, null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEditTextForClickOutSideHideIMM(mEditNeckName);
		removeEventListener(DXTEventCode.HTTP_PostFile);
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation before leaving registration. Only OK finishes the activity,
		// with the reverse slide animation; the cancel button has no listener.
		MyDialog dialog = new MyDialog(this, 1);
		dialog.setTitleAndMsg("", "\n" + getString(R.string.reg_sure_exit));
		dialog.dialogButton1(android.R.string.ok, new MyDialog.DialogButtonClickListener() {
			@Override
			public void onClick(View v) {
				FillInfoActivity.this.finish();
				FillInfoActivity.this.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
			}
		});
		dialog.dialogButton2(android.R.string.cancel, null);
		dialog.show();
	}

}
