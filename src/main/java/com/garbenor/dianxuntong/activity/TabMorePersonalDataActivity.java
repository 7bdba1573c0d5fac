/*
 * Shows the local user's profile, lets each field be opened in its own editing screen, and uploads
 * a new head picture. onResume requests the profile with an HTTP_GetUserInfo event, and
 * onEventRunEnd stores the reply in userPersonalData and fills the views through showpersonaldata,
 * which also copies several fields into the local User and saves it. A new picture goes camera or
 * album, then the crop screen, then onPictureChoosed, then HTTP_PostFile and HTTP_EditUserInfo,
 * and each step starts from the success of the one before. Tapping the head picture swaps the list
 * for a full-screen zoomable image, and back or a tap on that image shrinks it away again.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.adapter.MenuItemAdapter;
import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.core.FilePaths;
import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.dianxuntong.modle.UserPersonalData;
import com.garbenor.dianxuntong.view.polites.android.GestureImageView;
import com.garbenor.im.IMKernel;
import com.garbenor.im.ui.XBaseActivity;
import com.garbenor.im.ui.simpleimpl.ChoosePictureActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.RoundAngleImageView;
import com.dallanix.three.view.IMDrawerLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class TabMorePersonalDataActivity extends XBaseActivity implements
		View.OnClickListener {

	private TextView mLinearlayoutpictureitem;// 修改图片
	private RoundAngleImageView photobtn; // 头像
	private LinearLayout mLinearlayoutnameitem; // 姓名
	private LinearLayout mLinearlayoutnicknameitem;// 别名
	private LinearLayout mLinearlayoutsexitem;// 性别
	private LinearLayout mLinearlayoutmaxcarditem;// 上传名片
	private LinearLayout mLinearlayouteducationitem;// 学历
	private LinearLayout mLinearlayoutphoneitem;// 电话
	private LinearLayout mLinearlayoutmailboxitem;// 邮箱
	private LinearLayout mLinearlayoutpositionitem;// 职位
	private LinearLayout mLinearlayoutfirmstyleitem;// 企业类型
	private LinearLayout mLinearlayoutfirmnameitem;// 企业名称
	private LinearLayout mLinearlayoutfirmpropertiesitem;// 企业性质
	private LinearLayout mLinearlayoutcounteritem;// 柜台名称
	private LinearLayout mLinearlayoutregionitem;// 地区
	private LinearLayout mLinearlayoutsignatureitem;// 个性签名

	private TextView mTextnameid;// 姓名
	private TextView mTextnicknameid;// 别名
	private TextView mTextsexid;// 性别
	private TextView mTexteducationid;// 学历
	private TextView mTextphoneid;// 电话
	private TextView mTextemailid;// 邮箱
	private TextView mTextpositionid;// 职位
	private TextView mTextfirmstyleid;// 企业类型
	private TextView mTextfirmnameid;// 企业名称
	private TextView mTextfirmpropertiesid;// 企业性质
	private TextView mTextcounterid;// 柜台名称
	private TextView mTextregionid_s;// 地区_s
	private TextView mTextregionid_c;// 地区_c
	private TextView mTextsignalid;// 个性签名
	private RelativeLayout titlelayout;// 标题
	/**
	 * Its visibility is the mode switch: GONE means the profile list is showing, VISIBLE means the
	 * full-screen picture is open, and onBackPressed branches on it.
	 */
	private GestureImageView bigimagevie;// 图片
	private ScrollView scrollview;// 滑动窗口
	private LinearLayout backlayout; // 背景

	/**
	 * Zoom-in animation, started when the full-screen picture opens.
	 */
	private ScaleAnimation mScaleAnima;
	/**
	 * Zoom-out animation, shared by the back key and a tap on the full-screen picture; each of
	 * them sets its end listener to restore the list.
	 */
	private ScaleAnimation ScaleAnima;
	/**
	 * Last profile received from the server. It is null until the first successful
	 * HTTP_GetUserInfo, and the click handlers and showpersonaldata test for that.
	 */
	private UserPersonalData userPersonalData;
	/**
	 * Server path of the uploaded picture. It is set when HTTP_PostFile succeeds and read when the
	 * following HTTP_EditUserInfo succeeds.
	 */
	private String newpicture_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be looked up before the animations can be used, because both animations
		// act on bigimagevie.
		initView();
		// 窗口打开动画
		ScaleAnimation scale1 = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Both animations scale about the view's centre (pivot 0.5, 0.5 of itself) between 10% and
		// full size in 100 ms. The opening one accelerates and the closing one decelerates.
		scale1.setDuration(100);
		scale1.setInterpolator(new AccelerateInterpolator());
		// 窗口收缩动画
		ScaleAnimation scale2 = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale2.setDuration(100);
		scale2.setInterpolator(new DecelerateInterpolator());
		mScaleAnima = scale1;
		ScaleAnima = scale2;

	}

	/**
	 * Binds every row and value view, then registers this activity as the click listener of the
	 * head picture, the change-picture text and each row; onClick tells them apart by reference
	 * equality.
	 */
	private void initView() {
		backlayout = (LinearLayout) findViewById(R.id.mainbackgroundset);
		titlelayout = (RelativeLayout) findViewById(R.id.viewTitle);
		bigimagevie = (GestureImageView) findViewById(R.id.bigimageviewid);
		scrollview = (ScrollView) findViewById(R.id.scrollid);
		mLinearlayoutpictureitem = (TextView) findViewById(R.id.headportrait_picture_item_id);
		photobtn = (RoundAngleImageView) findViewById(R.id.headportrait_picture_id);

		mLinearlayoutnameitem = (LinearLayout) findViewById(R.id.headportrait_name_item_id);
		mTextnameid = (TextView) findViewById(R.id.headportrait_name_id);

		mLinearlayoutnicknameitem = (LinearLayout) findViewById(R.id.headportrait_nickname_item_id);
		mTextnicknameid = (TextView) findViewById(R.id.headportrait_nickname_id);

		mLinearlayoutsexitem = (LinearLayout) findViewById(R.id.headportrait_sex_item_id);
		mTextsexid = (TextView) findViewById(R.id.headportrait_sex_id);

		mLinearlayoutmaxcarditem = (LinearLayout) findViewById(R.id.headportrait_maxcard_item_id);

		mLinearlayouteducationitem = (LinearLayout) findViewById(R.id.headportrait_education_item_id);
		mTexteducationid = (TextView) findViewById(R.id.headportrait_education_id);

		mLinearlayoutphoneitem = (LinearLayout) findViewById(R.id.headportrait_phone_item_id);
		mTextphoneid = (TextView) findViewById(R.id.headportrait_phone_id);

		mLinearlayoutmailboxitem = (LinearLayout) findViewById(R.id.headportrait_mailbox_item_id);
		mTextemailid = (TextView) findViewById(R.id.headportrait_mailbox_id);

		mLinearlayoutpositionitem = (LinearLayout) findViewById(R.id.headportrait_position_item_id);
		mTextpositionid = (TextView) findViewById(R.id.headportrait_position_id);

		mLinearlayoutfirmstyleitem = (LinearLayout) findViewById(R.id.headportrait_firmstyle_item_id);
		mTextfirmstyleid = (TextView) findViewById(R.id.headportrait_firmstyle_id);

		mLinearlayoutfirmnameitem = (LinearLayout) findViewById(R.id.headportrait_firmname_item_id);
		mTextfirmnameid = (TextView) findViewById(R.id.headportrait_firmname_id);

		mLinearlayoutfirmpropertiesitem = (LinearLayout) findViewById(R.id.headportrait_firmproperties_item_id);
		mTextfirmpropertiesid = (TextView) findViewById(R.id.headportrait_firmproperties_id);

		mLinearlayoutcounteritem = (LinearLayout) findViewById(R.id.headportrait_counter_item_id);
		mTextcounterid = (TextView) findViewById(R.id.headportrait_counter_id);

		mLinearlayoutregionitem = (LinearLayout) findViewById(R.id.headportrait_region_item_id);
		mTextregionid_s = (TextView) findViewById(R.id.headportrait_region_s_id);
		mTextregionid_c = (TextView) findViewById(R.id.headportrait_region_c_id);

		mLinearlayoutsignatureitem = (LinearLayout) findViewById(R.id.headportrait_signature_item_id);
		mTextsignalid = (TextView) findViewById(R.id.headportrait_signature_id);

		mLinearlayoutpictureitem.setOnClickListener(this);

		photobtn.setOnClickListener(this);
		mLinearlayoutnameitem.setOnClickListener(this);
		mLinearlayoutnicknameitem.setOnClickListener(this);
		mLinearlayoutsexitem.setOnClickListener(this);
		mLinearlayoutmaxcarditem.setOnClickListener(this);
		mLinearlayouteducationitem.setOnClickListener(this);
		mLinearlayoutphoneitem.setOnClickListener(this);
		mLinearlayoutmailboxitem.setOnClickListener(this);
		mLinearlayoutpositionitem.setOnClickListener(this);
		mLinearlayoutfirmstyleitem.setOnClickListener(this);
		mLinearlayoutfirmnameitem.setOnClickListener(this);
		mLinearlayoutfirmpropertiesitem.setOnClickListener(this);
		mLinearlayoutcounteritem.setOnClickListener(this);
		mLinearlayoutregionitem.setOnClickListener(this);
		mLinearlayoutsignatureitem.setOnClickListener(this);

	}

	/**
	 * Sets the title to the user-info string and asks the base activity to add a back button.
	 */
	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.userinfo;
		ba.mAddBackButton = true;
	}

	/**
	 * aspectX 1 and aspectY 1 ask the crop screen for a square selection; the album path in
	 * onActivityResult passes its crop intent through here too.
	 */
	@Override
	protected void onSetCropExtra(Intent intent) {
		super.onSetCropExtra(intent);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
	}

	@Override
	public void onBackPressed() {
		// While the full-screen picture is hidden, back leaves the screen; otherwise it only
		// closes the picture.
		if (bigimagevie.getVisibility() == View.GONE) {
			// The "flag" extra comes from launch. When it is true, back opens MainActivity with
			// "tag" and finishes with a left-to-right slide, instead of returning to the previous
			// screen.
			if (this.getIntent().getBooleanExtra("flag", false)) {
				MainActivity.launch(this, "tag");
				this.finish();
				this.overridePendingTransition(R.anim.left_to_right_in,
						R.anim.left_to_right_out);
			} else {
				super.onBackPressed();
			}
		} else if (bigimagevie.getVisibility() == View.VISIBLE) {
			// Plays the zoom-out animation; only when it ends are the title and list shown again,
			// the picture hidden and the gray background put back.
			bigimagevie.startAnimation(ScaleAnima);
			ScaleAnima.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					titlelayout.setVisibility(View.VISIBLE);
					bigimagevie.setVisibility(View.GONE);
					scrollview.setVisibility(View.VISIBLE);
					backlayout
							.setBackgroundResource(R.color.llight_gray);
				}
			});

		}
	};

	/**
	 * Rows with a free-text value pass the text currently shown, and rows with a coded value pass
	 * the stored code, or 0 when no profile has loaded yet.
	 */
	public void onClick(View v) {
		if (v == mLinearlayoutpictureitem) {// 修改图片
			choosePhoto();
		} else if (v == photobtn) {// 图片展示
			// Without a loaded profile there is nothing to show, so a network-down toast is shown
			// instead.
			if (userPersonalData != null) {
				// An empty head-picture path means the user has no picture yet, so the tap opens
				// the photo chooser instead of the viewer.
				if (TextUtils.isEmpty(userPersonalData.getHeadpicture())) {
					choosePhoto();
				} else {
					bigimagevie.setVisibility(View.VISIBLE);
					// The big view loads the local user's pic, not the head-picture path of
					// userPersonalData; after an upload, the EditUserInfo handler sets that pic to
					// the new path.
					DXTApplication.setBitmapEx(
							bigimagevie,
							DXTApplication.getLocalUser().getPic(),
							R.drawable.login_regsiter_head_norm);// 设置图片
					// 重绘
					bigimagevie.redraw();
					// The black background, with title and list hidden, makes the picture fill the
					// screen; the closing animation's end listener undoes all three.
					backlayout.setBackgroundResource(R.color.black);

					titlelayout.setVisibility(View.GONE);
					scrollview.setVisibility(View.GONE);
					// 窗口打开动画
					bigimagevie.startAnimation(mScaleAnima);
					// Makes a tap on the open picture close it through the bigimagevie branch
					// below.
					bigimagevie.setOnClickListener(this);
				}
			} else {
				mToastManager.show("网络中断");
			}

		} else if (v == mLinearlayoutnameitem) {// 姓名
			TabMorePersonalDataNameActivity.launch(this,
					mTextnameid.getText().toString());
		} else if (v == mLinearlayoutnicknameitem) {// 别名
			TabMorePersonalDataNickNameActivity.launch(this, mTextnicknameid
					.getText().toString());
		} else if (v == mLinearlayoutsexitem) {// 性别
			if (userPersonalData == null) {
				TabMorePersonalDataSexActivity.launch(this, 0);
			} else {
				TabMorePersonalDataSexActivity.launch(this,
						userPersonalData.getSex());
			}

		} else if (v == mLinearlayoutmaxcarditem) {// 上传名片
			// The business-card screen needs the whole profile object, so without one it shows a
			// failed-to-get-data toast.
			if (userPersonalData != null) {
				TabMorePersonalDataMaxCardActivity.launch(this,
						userPersonalData);
			} else {

				Toast.makeText(getApplicationContext(), "获取数据失败",
						Toast.LENGTH_SHORT).show();
			}

		} else if (v == mLinearlayouteducationitem) {// 学历
			if (userPersonalData == null) {
				TabMorePersonalDataEducationActivity.launch(this, 0);
			} else {
				TabMorePersonalDataEducationActivity.launch(this,
						userPersonalData.getEducation());
			}

		} else if (v == mLinearlayoutphoneitem) {// 手机号码
			// 手机号码不可在此修改
		} else if (v == mLinearlayoutmailboxitem) {// 邮箱
			TabMorePersonalDataEmaiboxActivity.launch(this, mTextemailid
					.getText().toString());
		} else if (v == mLinearlayoutpositionitem) {// 职位
			TabMorePersonalDataPositionActivity.launch(this,mTextpositionid.getText().toString());
		} else if (v == mLinearlayoutfirmstyleitem) {// 企业类型
			if (userPersonalData == null) {
				TabMorePersonalDataFirmstyleActivity.launch(this, 0);
			} else {
				TabMorePersonalDataFirmstyleActivity.launch(this,
						userPersonalData.getStore_type());
			}

		} else if (v == mLinearlayoutfirmnameitem) {// 企业名称
			TabMorePersonalDataFirmnameActivity.launch(this, mTextfirmnameid
					.getText().toString());
		} else if (v == mLinearlayoutfirmpropertiesitem) {// 企业性质
			if (userPersonalData == null) {
				TabMorePersonalDataFirmpropertiesActivity.launch(this, 0);
			} else {
				TabMorePersonalDataFirmpropertiesActivity.launch(this,
						userPersonalData.getStore_attr());
			}

		} else if (v == mLinearlayoutcounteritem) { // 柜台名称
			TabMorePersonalDataCounterActivity.launch(this, mTextcounterid
					.getText().toString());
		} else if (v == mLinearlayoutregionitem) {// 地区
			TabMorePersonalDataRegionActivity.launch(this);
		} else if (v == mLinearlayoutsignatureitem) {// 个性签名
			TabMorePersonalDataSignalActivity.launch(this, mTextsignalid
					.getText().toString());
		} else if (v == bigimagevie) {
			// Same closing sequence as onBackPressed: zoom out, and when the animation ends
			// restore the title, the list and the gray background.
			bigimagevie.startAnimation(ScaleAnima);
			ScaleAnima.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {
					titlelayout.setVisibility(View.VISIBLE);
					bigimagevie.setVisibility(View.GONE);
					scrollview.setVisibility(View.VISIBLE);
					backlayout
							.setBackgroundResource(R.color.llight_gray);
				}
			});
		}

	}

	@Override
	protected void onResume() {
		// Asks for fresh data on every return to the screen, including after an editing screen
		// finishes, so edits show up once the reply arrives.
		pushEvent(DXTEventCode.HTTP_GetUserInfo, IMKernel.getLocalUser());
		// Draws whatever profile is already held at once; on first start it is still null and
		// nothing is filled until onEventRunEnd.
		showpersonaldata();
		super.onResume();
	};

	/**
	 * Shows a three-item menu for the picture source. The which argument is the tapped position
	 * (0, 1 or 2), not the MenuItem ids 1 to 3.
	 */
	@Override
	protected void choosePhoto(boolean bCrop, String dialogTitle) {
		mIsChoosePhotoCrop = bCrop;
		final Context context = getDialogContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		MenuItemAdapter adapter = new MenuItemAdapter(context);
		adapter.addItem(new MenuItemAdapter.MenuItem(1, R.string.photograph));
		adapter.addItem(new MenuItemAdapter.MenuItem(2, R.string.choose_from_albums));
		adapter.addItem(new MenuItemAdapter.MenuItem(3, R.string.cancel));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Position 0 opens the camera with the requested crop setting, and position 1
				// opens the album with request code 10088, handled in onActivityResult. Position 2
				// (cancel) falls through with no action and the dialog just closes.
				if (which == 0) {
					launchCamera(false, mIsChoosePhotoCrop);
				} else if (which == 1) {
					ChoosePictureActivity.launchForResult(
							TabMorePersonalDataActivity.this, 1,
							10088);
				}
			}
		});
		// A null title gives a dialog with no title.
		if (dialogTitle != null) {
			builder.setTitle(dialogTitle);
		}
		builder.create().show();
	}

	@Override
	protected void onPictureChoosed(String oldPath, String newPath) {
		super.onPictureChoosed(oldPath, newPath);
		/**
		 * 此处需先进行图片压缩
		 */
		SystemUtils.compressBitmapFile(oldPath, oldPath, 200, 200);
		// The compressed file at oldPath is uploaded with "1" as the first argument; on success
		// onEventRunEnd starts the profile edit.
		pushEvent(DXTEventCode.HTTP_PostFile, "1", oldPath, null, null, null);
	}

	/**
	 * Chains the upload steps: the GetUserInfo reply refreshes the screen, PostFile success starts
	 * EditUserInfo, and the EditUserInfo result applies the new picture locally. A failed
	 * GetUserInfo or PostFile does nothing here.
	 */
	public void onEventRunEnd(Event event) {
		if (event.getEventCode() == DXTEventCode.HTTP_GetUserInfo
				&& event.isSuccess()) {
			// Element 0 of the GetUserInfo reply is the profile object.
			userPersonalData = (UserPersonalData) event.getReturnParamAtIndex(0);
			showpersonaldata();
		} else if (event.getEventCode() == DXTEventCode.HTTP_PostFile
				&& event.isSuccess()) {
			// PostFile returns the picture path at index 0 and the thumbnail path at index 1, and
			// both go into the edit request under "pic" and "thumb_pic".
			newpicture_path = event.getReturnParamAtIndex(0).toString();
			String thumpic = event.getReturnParamAtIndex(1).toString();
			Map<String, String> map = new HashMap<String, String>();
			map.put("pic", newpicture_path);
			map.put("thumb_pic", thumpic);
			pushEvent(DXTEventCode.HTTP_EditUserInfo, map);
		} else if (event.getEventCode() == DXTEventCode.HTTP_EditUserInfo) {
			// Only this step reports failure to the user; the earlier steps fail silently.
			if (event.isSuccess()) {
				mToastManager.show("头像信息上传成功");
				// Loads the new picture into the head button at 100 by 100, with the chat head
				// drawable as placeholder, and pushes the same path to every head image the drawer
				// layout shows.
				DXTApplication.setBitmapEx(photobtn, newpicture_path, 100, 100,
						R.drawable.talk_head_norm);
				IMDrawerLayout.changeAllHeadImage(newpicture_path);
				photobtn.invalidate();

				// Saves the new path on the local user so the full-screen viewer and other screens
				// pick it up.
				User user = DXTApplication.getLocalUser();
				user.setPic(newpicture_path);
				DXTVCardProvider.getInstance().UpdataUser(user);
				DXTApplication.getLocalUser().getPic();
				// Calling onResume directly requests the profile again and redraws the screen with
				// the new picture.
				onResume();
			} else {
				mToastManager.show("头像信息上传失败");
			}

		}
		super.onEventRunEnd(event);
	}

	// 显示个人信息
	public void showpersonaldata() {
		// Does nothing while no profile is loaded. Otherwise each view gets the server value, with
		// an empty string for a missing one, and name, nickname, sign, picture URL and, for codes
		// 1 and 2, sex are copied into the local User, which is then saved.
		User user = DXTApplication.getLocalUser();
		if (userPersonalData != null) {
			if (TextUtils.isEmpty(userPersonalData.getHeadpicture())) {
				photobtn.setImageResource(R.drawable.talk_head_norm);
			} else {
				DXTApplication.setBitmapEx(photobtn,
						userPersonalData.getHeadpicture(),
						R.drawable.talk_head_norm);
			}
			// Stored even when empty, so the local user's picture URL mirrors the server.
			user.setPicUrl(userPersonalData.getHeadpicture());

			if (TextUtils.isEmpty(userPersonalData.getRealname())) {
				mTextnameid.setText("");
			} else {
				mTextnameid.setText(userPersonalData.getRealname());
			}
			user.setRealname(userPersonalData.getRealname());

			if (TextUtils.isEmpty(userPersonalData.getName())) {
				mTextnicknameid.setText("");
			} else {
				mTextnicknameid.setText(userPersonalData.getName());
			}
			user.setName(userPersonalData.getName());

			// Sex codes are 1 for male and 2 for female; any other value clears the text and
			// leaves the user's sex flag unchanged.
			if (userPersonalData.getSex() == 1) {
				mTextsexid.setText("男");
				user.setSex(true);
			} else if (userPersonalData.getSex() == 2) {
				mTextsexid.setText("女");
				user.setSex(false);
			} else {
				mTextsexid.setText("");
			}
			// Education code 0 clears the text; codes 1 to 5 map to labels, and any other code
			// leaves the previous text in place since the switch has no default.
			if (userPersonalData.getEducation() == 0) {
				mTexteducationid.setText("");
			} else {
				switch (Integer.valueOf(userPersonalData.getEducation())) {
				case 1:
					mTexteducationid.setText("高中及高中以下");
					break;
				case 2:
					mTexteducationid.setText("大专");
					break;
				case 3:
					mTexteducationid.setText("本科");
					break;
				case 4:
					mTexteducationid.setText("研究生及研究生以上");
					break;
				case 5:
					mTexteducationid.setText("中专");
					break;
				}
			}
			if (TextUtils.isEmpty(userPersonalData.getPhone())) {
				mTextphoneid.setText("");
			} else {
				mTextphoneid.setText(userPersonalData.getPhone());
			}
			if (TextUtils.isEmpty(userPersonalData.getEmail())) {
				mTextemailid.setText("");
			} else {
				mTextemailid.setText(userPersonalData.getEmail());
			}
			if (TextUtils.isEmpty(userPersonalData.getStore_post())) {
				mTextpositionid.setText("");
			} else {
				mTextpositionid.setText(userPersonalData.getStore_post());
			}
			// Company-type codes 1 to 12 have labels, and 0 or any code above 12 clears the text.
			if (userPersonalData.getStore_type() == 0) {
				mTextfirmstyleid.setText("");
			} else {
				switch (Integer.valueOf(userPersonalData.getStore_type())) {
				case 1:
					mTextfirmstyleid.setText("工业");
					break;
				case 2:
					mTextfirmstyleid.setText("商业");
					break;
				case 3:
					mTextfirmstyleid.setText("药店(单体药店)");
					break;
				case 4:
					mTextfirmstyleid.setText("药店(连锁)");
					break;
				case 5:
					mTextfirmstyleid.setText("其他");
					break;
				case 6:
					mTextfirmstyleid.setText("政府机构");
					break;
				case 7:
					mTextfirmstyleid.setText("媒体");
					break;
				case 8:
					mTextfirmstyleid.setText("消费者");
					break;
				case 9:
					mTextfirmstyleid.setText("药店(单体药店)");
					break;
				case 10:
					mTextfirmstyleid.setText("联盟");
					break;
				case 11:
					mTextfirmstyleid.setText("电商");
					break;
				case 12:
					mTextfirmstyleid.setText("诊所");
					break;
				default:
					mTextfirmstyleid.setText("");
					break;
				}
			}

			if (TextUtils.isEmpty(userPersonalData.getStore_name())) {
				mTextfirmnameid.setText("");
			} else {
				mTextfirmnameid.setText(userPersonalData.getStore_name());
			}
			// Company-nature codes 1 to 3 have labels, 0 clears the text, and other codes leave
			// the old text.
			if (userPersonalData.getStore_attr() == 0) {
				mTextfirmpropertiesid.setText("");
			} else {
				switch (Integer.valueOf(userPersonalData.getStore_attr())) {
				case 1:
					mTextfirmpropertiesid.setText("单体");
					break;
				case 2:
					mTextfirmpropertiesid.setText("连锁直营");
					break;
				case 3:
					mTextfirmpropertiesid.setText("连锁加盟");
					break;
				}
			}
			if (TextUtils.isEmpty(userPersonalData.getStore_counter())) {
				mTextcounterid.setText("");
			} else {
				mTextcounterid.setText(userPersonalData.getStore_counter());
			}

			if (TextUtils.isEmpty(userPersonalData.getArea())) {
				mTextregionid_s.setText("");
				mTextregionid_c.setText("");
			} else {
				// The area is expected as two space-separated parts, shown in the two region
				// views; "A B" fills both, while "A" alone or "A B C" leaves both views as they
				// were.
				String[] region_array = userPersonalData.getArea().split(" ");
				if (region_array.length == 2) {
					mTextregionid_s.setText(region_array[0]);
					mTextregionid_c.setText(region_array[1]);
				}
			}
			if (TextUtils.isEmpty(userPersonalData.getSign())) {
				mTextsignalid.setText("");
			} else {
				mTextsignalid.setText(userPersonalData.getSign());
			}
			// Saved after every field is copied, so one update call stores all the values set
			// above.
			user.setSign(userPersonalData.getSign());
			DXTVCardProvider.getInstance().UpdataUser(user);
		}
	}

	/**
	 * The flag travels as the "flag" extra and, when true, makes back open MainActivity instead of
	 * returning.
	 */
	public static void launch(Activity activity, boolean flag) {
		Intent it = new Intent(activity, TabMorePersonalDataActivity.class);
		it.putExtra("flag", flag);
		activity.startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 10088 is the album request from choosePhoto. Other codes, including the crop result
		// 15001, are handled only by the super call above.
		if (requestCode == 10088) {
			if (data != null) {
				// Expects the "pics" extra to hold at least one entry; only the first entry's id
				// is used as the picture path.
				ArrayList<NameObject> listNameObject = (ArrayList<NameObject>) data
						.getSerializableExtra("pics");

				ArrayList<String> listPicPaths = new ArrayList<String>();
				for (NameObject nameObject : listNameObject) {
					listPicPaths.add(nameObject.getId());
				}

				String oldPath = listPicPaths.get(0);// 取得原路径

				// Sends the chosen file to the system crop action as an image.
				Intent intentcrop = new Intent("com.android.camera.action.CROP");
				intentcrop.setDataAndType(Uri.fromFile(new File(oldPath)),
						"image/*");
				// Deletes the file at the picture-choose path before cropping starts, so a file
				// left from an earlier choice is not picked up again.
				FileHelper.deleteFile(FilePaths.getPictureChooseFilePath());
				// Adds the square aspect extras and any extras the base class sets in its version
				// of this hook.
				onSetCropExtra(intentcrop);
				startActivityForResult(intentcrop, 15001);
			}
		}
	}
}
