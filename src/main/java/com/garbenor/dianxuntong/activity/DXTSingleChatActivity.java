/*
 * Runs the one-to-one chat screen for three kinds of conversation, picked by publictype: an
 * ordinary chat, a chat as the owner of a public account, or a chat with someone else's public
 * account. The last two get an "ownpublic" or "otherpublic" suffix on mId so each kind keeps its
 * own message stream and vcard entry. onCreate reads the intent, settles type and publictype, and
 * pushes HTTP events; their results come back in onEventRunEnd and fill the shared titles and
 * redDotInfo fields, which the bottom menu buttons read later. Drafts are restored in setView and
 * saved in doPause under the same preference key. Every outgoing message goes through
 * saveAndSendMessage (database save, recent-chat update, then onSendMessage), and the inner
 * PopDialog shares a chosen message to other targets.
 */
package com.garbenor.dianxuntong.activity;

import OssClient.HttpHandler.Task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTFilePaths;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.file.FileChoseActivity;
import com.garbenor.dianxuntong.file.FileInfo;
import com.garbenor.dianxuntong.httprunner.GetRedDotInfoListRunner;
import com.garbenor.dianxuntong.httprunner.GetTitlesRunnuner;
import com.garbenor.dianxuntong.im.CardSendPlugin;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.dianxuntong.im.LocationSendPlugin;
import com.garbenor.dianxuntong.modle.BlackUserItem;
import com.garbenor.dianxuntong.modle.MessageShare;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.dianxuntong.modle.RedDotInfo;
import com.garbenor.dianxuntong.modle.Titles;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.im.MessageFilter;
import com.garbenor.im.XMessage;
import com.garbenor.im.messageprocessor.FileMessageDownloadProcessor;
import com.garbenor.im.messageprocessor.FileMessageUploadProcessor;
import com.garbenor.im.messageprocessor.PhotoMessageUploadProcessor;
import com.garbenor.im.ui.ActivityType;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.SendPlugin;
import com.garbenor.im.ui.simpleimpl.SingleChatActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.OpenFileUtils;
import com.garbenor.utils.SystemUtils;
import com.garbenor.view.MyDialog;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the load-finished listener passed to DXTVCardProvider.loadUserInfo in onCreate, so a
 * user who was not yet cached still gets an "ownpublic" copy once loading ends.
 */
public class DXTSingleChatActivity extends SingleChatActivity implements
		DXTVCardProvider.OnLoadUserInfoOverLinstener {
	protected static final int MENUID_COLLECTIONMESSAGE = 3;
	/**
	 * Context-menu id for "share", handled beside the literal ids 1 (delete) and 2 (copy) in
	 * onContextItemSelected, so it must not collide with them.
	 */
	protected static final int MENUID_SHAREMESSAGE = 4;

	/**
	 * Landing address appended to text and photo shares in PopDialog, so the shared text carries
	 * it.
	 */
	private static final String SHARE_URL = "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0";

	/**
	 * Starts as OrignalChat and is overwritten by the "publictype" extra. onCreate may promote it
	 * to OtherPublicChat when mId already carries the "otherpublic" suffix.
	 */
	protected int publictype = OrignalChat;
	protected String publicid;

	/**
	 * Unknow, Friend and OfficeGsp are values for type. OrignalChat, OwnPublicChat and
	 * OtherPublicChat are values for publictype.
	 */
	public static final int Unknow = 0;
	public static final int Friend = 1;
	public static final int OfficeGsp = 2;
	public static final int OrignalChat = 4;
	public static final int OwnPublicChat = 5;
	public static final int OtherPublicChat = 6;
	/**
	 * Set from the "type" extra or inferred in onCreate. It selects the draft key (mId for Friend,
	 * imid otherwise) and the info screen the title button opens.
	 */
	protected int type;

	/**
	 * Peer IM id taken from the "imid" extra, falling back to mId. In other-public chats it keeps
	 * the "otherpublic" suffix, and every URL or intent use strips that suffix first.
	 */
	private String imid;
	/**
	 * Location plugin kept between onSendPlugin and the LocateActivityDestoryed event, which fills
	 * in the picked location and sends it.
	 */
	private LocationSendPlugin sp;
	/**
	 * Card plugin filled from the chosen contact in the request-10001 result branch, or handed in
	 * by onSendPlugin.
	 */
	private CardSendPlugin csp;
	/**
	 * First red-dot record from HTTP_GetRedDot, forwarded to the company-management screen.
	 */
	private RedDotInfo redDotInfo;
	/**
	 * imid without the "otherpublic" suffix. It is set only for other-public chats and keys the
	 * Get_Titles and red-dot requests and the "OaRedInfo" counters.
	 */
	private String oid;
	/**
	 * Local user id read from the "im" preferences, or "-100" when none is stored. It forms the
	 * first half of the draft key and is the user parameter in page URLs.
	 */
	private String userId;
	/**
	 * Permissions and labels from Get_Titles. They stay null until the response arrives, and while
	 * null, buttons 0 and 2 show the no-access dialog instead of opening anything.
	 */
	private Titles titles;
	private Handler handler = new Handler();

	/**
	 * The order of steps matters: the runner for Get_Titles is registered before anything can push
	 * it, the mId suffix is fixed before the requests that use it, and setView runs last because
	 * it reads the final mId.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mId comes from the base activity. When no "imid" extra was passed, for example from
		// launch_Help or launch_Notice, the peer id falls back to it.
		imid = getIntent().getStringExtra("imid");
		if (imid == null) {
			imid = mId;
		}
		type = getIntent().getIntExtra("type", Unknow);
		userId = getApplication().getSharedPreferences(
				"im",
				Context.MODE_PRIVATE).getString("user", "-100");
		publictype = getIntent().getIntExtra("publictype",
				OrignalChat);
		// Registering the runner makes the Get_Titles pushed by getPermission actually execute,
		// and the managed listener routes its result to onEventRunEnd.
		mEventManager.registerEventRunner(DXTEventCode.Get_Titles,
				new GetTitlesRunnuner());
		addAndManageEventListener(DXTEventCode.Get_Titles);
		// An id such as "p1otherpublic" with no explicit publictype is taken as another account's
		// public chat, and imid and publicid both become that suffixed id.
		if (mId.contains("otherpublic")
				&& publictype == OrignalChat ) {
			publictype = OtherPublicChat;
			imid = mId;
			publicid = mId;
		}
		// Inference when no type was passed: a known friend is Friend; otherwise ids containing
		// "tip" or "gsp" are OfficeGsp and all others Friend.
		if (type == Unknow) {// 未传type时推断类型
			if (IMKernel.getInstance().isFriend(mId))
				type = Friend;
			else
				type = isOfficeAndGps() ? OfficeGsp : Friend;
		}
		// The suffix is added only once, so "123" becomes "123ownpublic" and reopening with
		// "123ownpublic" leaves it unchanged. The profile is looked up by the bare id.
		if (publictype == OwnPublicChat) {
			if (!(mId.contains("ownpublic"))) {
				mId += "ownpublic";
			}
			User user = DXTVCardProvider
					.getInstance().loadUserInfo(
							mId.replace("ownpublic", ""), false,
							this);
			// When the profile is already cached, it is copied under the suffixed id with the same
			// name and picture. Otherwise LoadUserInfoOverCallBack does the same copy after
			// loading.
			if (user != null) {
				String publicId = DXTUserInfoSharePreference.getStringValue(
						this,
						DXTUserInfoSharePreference.KEY_BindPublicId, "");
				// The black-list request is sent only for a real bound public id; an empty id or
				// "0" skips it. Its result renames the own-public vcard in onEventRunEnd.
				if (!TextUtils.isEmpty(publicId) && !publicId.equals("0")) {
					pushEvent(
							DXTEventCode.HTTP_GetBlackUserList,
							"2", publicId);
				}
				User temUser = new User(user.getId()
						+ "ownpublic");
				temUser.setName(user.getName());
				temUser.setPicUrl(user.getPicUrl());
				DXTVCardProvider.getInstance()
						.UpdataUser(temUser);
			}
		} else if (publictype == OtherPublicChat) {
			// These listeners let onEventRunEnd close the screen when the account is unfollowed
			// ("2") or the user is blacklisted.
			AndroidEventManager.getInstance().addEventListener(
					DXTEventCode.HTTP_Attention, this, false);
			AndroidEventManager.getInstance().addEventListener(
					DXTEventCode.In_to_Black, this, false);
			if(!mId.contains("otherpublic")) {
				mId += "otherpublic";
			}
			if (!TextUtils.isEmpty(getIntent().getStringExtra("publicid"))) {
				publicid = getIntent().getStringExtra("publicid");
			}
			// oid derives from imid, not mId, so it must be computed after imid was settled above.
			oid = imid.replace("otherpublic", "");
			// Uses oid, so it must follow the line above. The response sets titles and the button
			// labels.
			getPermission();
			mEventManager.registerEventRunner(DXTEventCode.HTTP_GetRedDot,
					new GetRedDotInfoListRunner());
			addAndManageEventListener(DXTEventCode.HTTP_GetRedDot);
			// Red-dot counters are requested by oid and the account profile by publicid. Both
			// results are handled in onEventRunEnd.
			pushEvent(DXTEventCode.HTTP_GetRedDot, oid);
			pushEvent(com.garbenor.dianxuntong.DXTEventCode.HTTP_GetPublicInfo,
					publicid);
			Log.i("ywtx", "other:公众号");
			// Reads publicid.startsWith, so publicid must have been set from mId above or from the
			// "publicid" extra.
			addCompany();
  		}else{
  			// Ordinary chats drop either suffix so the conversation uses the bare peer id.
  			mId=mId.replace("otherpublic", "");
  			mId=mId.replace("ownpublic", "");
  		}
		setView();
	}

	/**
	 * Sends any help photo, notice or picture URL passed by launch_Help or launch_Notice as soon
	 * as the screen opens. It then shows the contact's remark as the title, wires the menu buttons
	 * and restores the saved draft.
	 */
	public void setView() {
		addImageButtonInTitleRight(R.drawable.selector_talk_user);
		if (getIntent().hasExtra("help")) {
			String helppath = getIntent().getStringExtra("help");
			if (!TextUtils.isEmpty(helppath)) {
				sendHelpMsg(helppath);
			}
		}
		if (getIntent().hasExtra("notice")) {
			Notice notice = (Notice) getIntent().getSerializableExtra("notice");
			sendNotice(notice);
		}
		if (getIntent().hasExtra("pic")) {
			String pic = (String) getIntent().getSerializableExtra("pic");
			sendPicUrl(pic);
		}
		HashMap<String, IMContact> map = DXTUtils.getContacts();
		if (map != null && map.size() > 0) {
			// The remark replaces the displayed name in the vcard while the previous name is kept
			// as the nickname. The update is done only when the two differ, so repeated opens do
			// not keep rewriting it.
			if (map.get(mId) != null) {
				String remark = map.get(mId).getName();
				mTextViewTitle.setText(remark);
				User user = DXTVCardProvider.getInstance().loadUserInfo(
						mId, false, null);
				if (user != null && !user.getName().equals(remark)) {
					user.setNichen(user.getName());
					user.setName(remark);
					DXTVCardProvider.getInstance().UpdataUser(user);
				}
			}
		}
		addListener();
		SharedPreferences share = getSharedPreferences("default",
				Context.MODE_PRIVATE);
		String draft;
		// The key must match doPause: local user 42 chatting with friend 123 reads "42to123", and
		// non-friend chats use imid in place of mId.
		if (type == Friend) {
			draft = share.getString(userId + "to" + mId, "");
		} else {
			draft = share.getString(userId + "to" + imid, "");
		}
		if (!TextUtils.isEmpty(draft)) {
			mEditView.mEditText.setText(draft);
		}
	}

	/**
	 * Asks for the Get_Titles data of the public account oid for this user. The answer arrives in
	 * onEventRunEnd and sets titles.
	 */
	public void getPermission() {
		pushEvent(DXTEventCode.Get_Titles, oid, userId);
	}
	/**
	 * For public ids not starting with "vip", reveals the menu toggle with its input-style
	 * background, hides layoutShowMenu and shows the bottom button row.
	 */
	public void addCompany(){
		if (!publicid.startsWith("vip")) {
			View btn = (View) mEditView
					.findViewById(R.id.btnShowMenu);
			View tv  = (View) mEditView
					.findViewById(R.id.tv_ShowMenu);
			btn.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			btn
					.setBackgroundResource(R.drawable.show_input_);
			View mLayoutShowMenu = mEditView
					.findViewById(R.id.layoutShowMenu);
			View mLayoutButtoms = mEditView
					.findViewById(R.id.bottom_layout);

			mLayoutShowMenu
					.setVisibility(View.GONE);
			mLayoutButtoms
					.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Wires the three bottom buttons: index 2 opens company management, index 1 the about page and
	 * index 0 the training list. Buttons 2 and 0 need titles to be loaded.
	 */
	public void addListener() {
		mEditView.mBtn[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (titles != null) {
					Intent intent;
					// The checks run in order: pubType "3" picks the drug-shop screen even for
					// staff, then isStaff "true" picks the staff screen, and everyone else gets
					// the outsider screen.
					if (titles.getPubType().equals("3") ) {
						intent = new Intent(DXTSingleChatActivity.this,
								CompanyManagerDrugShopActivity.class);
					} else if (titles.getIsStaff().equals("true")) {
						intent = new Intent(DXTSingleChatActivity.this,
								CompanyManagerActivity.class);
					} else {
						intent = new Intent(DXTSingleChatActivity.this,
								CompanyManagerOutActivity.class);
					}
					if (titles != null) {
						intent.putExtra("mTitleText", titles.getCompanyManager());
					} else {
						intent.putExtra("mTitleText", getResources().getString(R.string.company_management));
					}
					intent.putExtra("redDotInfo", redDotInfo);
					intent.putExtra("hastitle", true);
					intent.putExtra("titles", titles);
					intent.putExtra("oid", oid);
					intent.putExtra("addbackbutton", true);
					// This local imid shadows the field. "p1otherpublic" becomes "p1" for the
					// com_publicid extra, while the "imid" extra below still carries the suffix.
					String imid = DXTSingleChatActivity.this.imid
							.replace("otherpublic", "");
					intent.putExtra("com_publicid", imid);
					intent.putExtra("userId", userId);
					intent.putExtra("id", mId);
					intent.putExtra("name", mName);
					intent.putExtra("publictype", publictype);
					intent.putExtra("publicid", publicid);
					intent.putExtra("imid", DXTSingleChatActivity.this.imid);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Request code 33 returns a redDotCount that onActivityResult uses to show or
					// hide the red dot.
					startActivityForResult(intent, 33);
				} else {
					dialog();
				}
			}
		});
		mEditView.mBtn[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String imid = DXTSingleChatActivity.this.imid
						.replace("otherpublic", "");
				try {
					Intent intent = new Intent(DXTSingleChatActivity.this,
							ProgressWebViewActivity.class);
					// The owner id is the suffix-free imid and the user is the local userId. The
					// title falls back to the about-us string while titles is null.
					String url = "http://www.server.example:9099/ywtx/impage/OA/aboutus/aboutus.jsp?ownerid="
							+ imid + "&user=" + userId;
					intent.putExtra("url", url);
					if (titles != null) {
						intent.putExtra("title", titles.getSaleHelper());
					} else {
						intent.putExtra("title", getResources().getString(R.string.about_us));
					}
					intent.putExtra("hastitle", true);
					intent.putExtra("addbackbutton", true);
					startActivity(intent);
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
		mEditView.mBtn[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (titles != null) {
					try {
						Intent intent = new Intent(DXTSingleChatActivity.this,
								ProgressWebViewActivity.class);
						String imid = DXTSingleChatActivity.this.imid
								.replace("otherpublic", "");
						// Same owner and user parameters as the about page, but this page is
						// opened only after titles has arrived.
						String url = "http://www.server.example:9099/ywtx/impage/OA/trainingList.jsp?ownerid="
								+ imid + "&user=" + userId;

						intent.putExtra("url", url);
						if (titles != null) {
							intent.putExtra("mTitleText", titles.getStudy());
						}else{
							intent.putExtra("title", getResources().getString(R.string.learning_center));
						}
						intent.putExtra("title", titles.getStudy());
						intent.putExtra("hastitle", true);
						intent.putExtra("addbackbutton", true);
						startActivity(intent);
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				} else {
					dialog();
				}
			}
		});
	}
	/**
	 * Shown when a gated menu button is pressed before titles exists. Its single button has an
	 * empty listener.
	 */
	protected void dialog(){
		MyDialog dialog = new MyDialog(this, 0);
		dialog.setTitleAndMsg("", "抱歉,您还不具备访问权限，\n请联系当前公众号服务！");
		dialog.dialogButton1("确定",new MyDialog.DialogButtonClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		dialog.show();
	}
	@Override
	protected void onDestroy() {
		// Runs after the base teardown. It re-applies the contact remark to the vcard under the
		// suffix-free id, mirroring setView.
		super.onDestroy();
		HashMap<String, IMContact> map = DXTUtils.getContacts();
		String tempId = mId;
		// Own and other public chats carry a suffix on mId that the contacts map does not use, so
		// it is stripped before the lookup.
		if (publictype == OwnPublicChat) {
			tempId = mId.replace("ownpublic", "");
		} else if (publictype == OtherPublicChat) {
			tempId = mId.replace("otherpublic", "");
		}
		if (map != null && map.size() > 0) {
			if (map.get(tempId) != null) {
				String remark = map.get(tempId).getName();
				User user = DXTVCardProvider
						.getInstance().loadUserInfo(tempId,
								false, null);
				if (user != null && !user.getName().equals(remark)) {
					user.setNichen(user.getName());
					user.setName(remark);
					DXTVCardProvider.getInstance()
							.UpdataUser(user);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the local user's chosen chat background when one is set.
		User user = DXTApplication.getLocalUser();
		if (user != null
				&& !TextUtils.isEmpty(user.getBackground())) {
			DXTApplication.setBitmapEx(findViewById(R.id.ll), user.getBackground(),0);
		}
		// A static flag raised while an own-public chat is in front; doPause lowers it again.
		if(publictype == OwnPublicChat){
			DXTVCardProvider.ownpublic = true;
		}
    }

	@Override
	protected void onPause() {
		super.onPause();
		doPause();
	}
	
	/**
	 * Saves the input text under the same key that setView reads. An empty input is saved too,
	 * which overwrites and so clears any earlier draft.
	 */
	public void doPause(){
		String draft = mEditView.mEditText.getText().toString();
		SharedPreferences share = getSharedPreferences("default",
				Context.MODE_PRIVATE);
		if (type == Friend) {
			share.edit().putString(userId + "to" + mId, draft).commit();
		} else {
			share.edit().putString(userId + "to" + imid, draft).commit();
		}
		if (!TextUtils.isEmpty(draft)) {
		}
		DXTVCardProvider.ownpublic = false;
	}

	@Override
	protected void onAvatarClicked(XMessage m) {
		// Avatars of system senders whose id contains "tip" or "gsp" do nothing.
		if (m.getUserId().contains("tip") || m.getUserId().contains("gsp")) {
			return;
		}
		// In another account's public chat, the own avatar opens chat activity type 7 and the
		// peer's avatar opens the public account profile instead of the base behaviour.
		if (publictype == OtherPublicChat) {
			if (m.isFromSelf()) {
				ActivityType.launchChatActivity(DXTSingleChatActivity.this, 7,
						null, null);
			} else {
				PublicInfoActivity.lunch(DXTSingleChatActivity.this, publicid);
			}
		} else {
			super.onAvatarClicked(m);
		}
	}

	@Override
	public void onSendText(CharSequence s) {
		// The typed text passes through DealSensitive before it becomes the message content, so
		// the replaced text is what gets stored and sent.
		XMessage message = IMGlobalSetting.msgFactory.createXMessage(
				XMessage.buildMessageId(), XMessage.TYPE_TEXT);
		// 敏感词替代
		message.setContent(((DXTApplication) DXTApplication.getApplication())
				.DealSensitive(String.valueOf(s)));
		onNewMessageEdited(message, true);
		saveAndSendMessage(message);
	}

	protected boolean isOfficeAndGps() {
		return mId.contains("tip") || mId.contains("gsp");
	}

	/**
	 * Passes id as both "id" and "imid". CLEAR_TOP reuses an instance already in the back stack
	 * instead of stacking a second chat.
	 */
	public static void launch(Activity activity, String id, String name,
			int publictype, String publicid) {
		Intent intent = new Intent(activity, DXTSingleChatActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("publictype", publictype);
		intent.putExtra("publicid", publicid);
		intent.putExtra("imid", id);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void launch_Help(Activity activity, String id, String name,
			String helppicpath) {
		Intent intent = new Intent(activity, DXTSingleChatActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		if (!TextUtils.isEmpty(helppicpath)) {
			if (helppicpath.contains("http://")) {
				intent.putExtra("pic", helppicpath);
			} else {
				intent.putExtra("help", helppicpath);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}

	}

	/**
	 * The notice extra makes setView send it as a TYPE_NEW message on open.
	 */
	public static void launch_Notice(Activity activity, String id, String name,
			Notice notice) {
		Intent intent = new Intent(activity, DXTSingleChatActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("notice", notice);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	protected void viewDetailPhoto(XMessage m) {
		// Opens the gallery of this conversation's pictures, positioned on the clicked message's
		// id.
		LookAllMsgPictureActivity.launch(this, getFromType(), mId, m.getId());
	}

	@Override
	protected XMessage sendVideo(String videoPath, long duration) {
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(
				XMessage.buildMessageId(), XMessage.TYPE_VIDEO);
		onNewMessageEdited(m, true);
		m.setVideoFilePath(videoPath);
		// The cast applies before the division, so 12500 ms becomes 12 seconds and anything under
		// 1000 ms becomes 0.
		m.setVideoSeconds((int) duration / 1000);
		// The thumbnail is sized to 125 dp. If no frame can be read, no thumbnail file is written
		// and the message is still sent.
		Bitmap bmp = SystemUtils.getVideoThumbnail(videoPath,
				SystemUtils.dipToPixel(XApplication.getApplication(), 125));
		if (bmp != null) {
			FileHelper.saveBitmapToFile(m.getVideoThumbFilePath(), bmp);
		}
		saveAndSendMessage(m);
		return m;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10001) {
			if (data != null) {
				if (csp == null) {
					csp = new CardSendPlugin();
				}
				// This local userId is the chosen contact's id, not the field holding the local
				// user.
				String userId = data.getStringExtra("id");
				String userName = data.getStringExtra("name");
				String userPic = data.getStringExtra("pic");
				csp.setId(userId);
				csp.setName(userName);
				csp.setPic(userPic);
				XMessage xm = csp.onCreateXMessage();
				if (xm != null) {
					onNewMessageEdited(xm, true);
					saveAndSendMessage(xm);
					if (csp.isHideEditPullUpView()) {
						mEditView.hideAllPullUpView(true);
					}
				}
			}
		} else if (requestCode == 22 && data != null) {
			// Only the first chosen file is used. Its path is wrapped as intent data so
			// onFileChooseResult does the actual sending.
			ArrayList<FileInfo> list = (ArrayList<FileInfo>) data
					.getExtras().getSerializable("ResultData");
			if (list != null && list.size() > 0) {
				String path = list.get(0).getPath();
				if(!TextUtils.isEmpty(path)){
					Intent intent = new Intent();
					intent.setData(Uri.parse(path));
					this.onFileChooseResult(intent);
				}else{
					mToastManager.show("您选择的文件不存在");
				}
			}
		}else if (requestCode == 33 && data != null) {
			// A missing extra counts as 0, which hides the red dot.
			int redDotCount = data.getIntExtra("redDotCount", 0);
			if (redDotCount == 0) {
				mEditView.redTextView.setVisibility(View.GONE);
			} else {
				mEditView.redTextView.setVisibility(View.VISIBLE);
			}
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSendPlugin(SendPlugin sp) {
		if (sp instanceof LocationSendPlugin) {
			AndroidEventManager.getInstance().addEventListener(
					DXTEventCode.LocateActivityDestoryed, this, true);
			UserAmapActivity.setTitlestr(getString(R.string.me) + getString(R.string.map_position));
			UserAmapActivity.launchforgetLocation(this,
					UserAmapActivity.class);
			// Stored so the LocateActivityDestoryed handler can build the message from this same
			// plugin.
			this.sp = (LocationSendPlugin) sp;
		} else if (sp instanceof CardSendPlugin) {
			this.csp = (CardSendPlugin) sp;
			ChooseFriendActivity.launchForResult(this);
		} else if(sp!=null){
			if(sp.getSendType() == 7){
				// The size argument is 10 MiB (1024 × 1024 × 10 = 10,485,760 bytes), and the
				// chosen files return under request code 22.
				FileChoseActivity.launch(this, 1, 1024 * 1024 * 10L,
						22);
			}else{
				super.onSendPlugin(sp);
			}
		}
	}

	/**
	 * A remote picture needs no upload, so the same URL serves as both the full image and the
	 * thumbnail.
	 */
	protected void sendPicUrl(String url) {
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(
				XMessage.buildMessageId(), XMessage.TYPE_PHOTO);
		onNewMessageEdited(m, true);
		m.setPhotoDownloadUrl(url);
		m.setThumbPhotoDownloadUrl(url);
		saveAndSendMessage(m);
		if (mEditView != null) {
			mEditView.hideAllPullUpView(true);
		}
	}

	protected void sendHelpMsg(String path) {

		// Decoding only the bounds reads the image size without loading pixels. BitmapFactory
		// leaves outWidth at -1 when the file is not a decodable image, which triggers the toast.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		if (op.outWidth < 0) {
			mToastManager.show(R.string.toast_cannot_send_photo);
		} else {
			XMessage m = IMGlobalSetting.msgFactory.createXMessage(
					XMessage.buildMessageId(), DXTIMMessage.TYPE_HELP);
			onNewMessageEdited(m, true);
			String choosePicPath = path;
			int rotate = getPictureRotateAngle(choosePicPath);
			String strPhotoPath = m.getPhotoFilePath();
			// An unrotated picture is compressed into the message's photo path with limits 1024
			// and 512, or copied unchanged when compression fails. A rotated one goes through
			// handlePictureExif instead.
			if (rotate == 0) {
				if (!SystemUtils.compressBitmapFile(strPhotoPath,
						choosePicPath, 1024, 512)) {
					FileHelper.copyFile(strPhotoPath, choosePicPath);
				}
			} else {
				handlePictureExif(choosePicPath, strPhotoPath);
			}

			// 保存 设置 压缩后的图片
			saveAndSendMessage(m);
			if (mEditView != null) {
				mEditView.hideAllPullUpView(true);
			}
		}
	}

	protected void sendNotice(Notice notice) {
		// Wraps the notice in a TYPE_NEW message so it shows as a notice card, then sends it.
		DXTIMMessage m = (DXTIMMessage) IMGlobalSetting.msgFactory
				.createXMessage(XMessage.buildMessageId(),
						DXTIMMessage.TYPE_NEW);
		m.setNotice(notice);
		onNewMessageEdited(m, true);
		saveAndSendMessage(m);
		if (mEditView != null) {
			mEditView.hideAllPullUpView(true);
		}
	}

	@Override
	protected void onSendMessage(XMessage m) {
		// Nothing is sent while the IM connection is down. saveAndSendMessage has already stored
		// the message by then.
		if (IMKernel.isIMConnectionAvailable()) {
			DXTIMMessage lM = (DXTIMMessage) m;
			lM.setPublictype(publictype);
			// Help and score messages carry a photo, so they go to the photo upload processor and
			// are redrawn to show progress. All other types use the base sending path.
			if (m.getType() == DXTIMMessage.TYPE_HELP
					|| m.getType() == DXTIMMessage.TYPE_SCORE) {
				PhotoMessageUploadProcessor.getInstance().requestUpload(m);
				redrawMessage(m);
			} else {
				super.onSendMessage(m);
			}
		}
	}

	@Override
	public void onViewClicked(XMessage m, int nViewId) {
		DXTIMMessage DXTm = (DXTIMMessage) m;
		if (!mMessageAdapter.isCheck()) {
			int type = DXTm.getType();

			if (nViewId == R.id.look
					|| (nViewId == R.id.viewContent && type == XMessage.TYPE_FILE)) {
				// For own files the click toggles state: it stops a running upload or download,
				// retries an upload that has not succeeded, and otherwise opens the file with an
				// app found by queryAppInfo.
				if (DXTm.isFromSelf()) {
					switch (type) {
					case XMessage.TYPE_FILE:
						if (DXTm.isFileUploading()) {
							FileMessageUploadProcessor.getInstance().stopUpload(DXTm);
						} else if (DXTm.isFileDownloading()) {
							FileMessageDownloadProcessor.getInstance().stopDownload(DXTm,
									false);
						} else {
							if (!DXTm.isUploadSuccess()) {
								FileMessageUploadProcessor.getInstance().requestUpload(DXTm);
							} else {
								Intent intent = DXTUtils.getOpentFileIntent(
										DXTFilePaths.OSSFilePaths.gettype(DXTm.getFiletype()
												.toLowerCase()), DXTm
												.getFilePath());
								if (intent != null) {
									if (queryAppInfo(
											intent,
											DXTm.getFiletype().toLowerCase())) {
										startActivity(intent);
									}
								} else {
									mToastManager.show("没有相关的应用可以打开此文档");
								}
							}
						}
						break;
					}
				} else {
					// For received files the click stops a running download, opens the file if it
					// exists, or else sets the file type from the display-name extension, persists
					// it and starts downloading.
					switch (type) {
					case XMessage.TYPE_FILE:
						if (m.isFileDownloading()) {
							FileMessageDownloadProcessor.getInstance().stopDownload(DXTm,
									false);
						} else {
							if (DXTm.isFileExists()) {
								Intent intent = DXTUtils.getOpentFileIntent(
										DXTFilePaths.OSSFilePaths.gettype(DXTm.getFiletype()
												.toLowerCase()), DXTm
												.getFilePath());
								
								if (intent != null) {
									if (queryAppInfo(
											intent,
											DXTm.getFiletype().toLowerCase())) {
										startActivity(intent);
									}
								} else {
									mToastManager.show("没有相关的应用可以打开此文档");
								}

							} else {
								DXTm.setFiletype(Task.getExtention(DXTm.getDisplayName()));
								DXTm.updateDB();
								FileMessageDownloadProcessor.getInstance()
										.requestDownload(DXTm, false);
							}
						}
						break;
					}
				}
				// Redraws so the message shows its new upload or download state.
				redrawMessage(m);
			} else if (nViewId == R.id.pic) {
				NotifyDetailActivity.lunch(this, DXTm.getNotice().getNotice_id(), mName);
			} else if (nViewId == R.id.child1) {
				NotifyDetailActivity.lunch(this, ((Notice.chilednotice) DXTm.getNotice().getList()
						.get(0)).getChild_id(),
						mName);
			} else if (nViewId == R.id.child2) {
				NotifyDetailActivity.lunch(this, ((Notice.chilednotice) DXTm.getNotice().getList()
						.get(1)).getChild_id(),
						mName);
			} else if (nViewId == R.id.child3) {
				NotifyDetailActivity.lunch(this, ((Notice.chilednotice) DXTm.getNotice().getList()
						.get(2)).getChild_id(),
						mName);
			} else if (m.getType() == DXTIMMessage.TYPE_HELP) {
				ExViewPictureActivity.launch(this, m);
			} else if (m.getType() == DXTIMMessage.TYPE_IDCARD
					&& nViewId == R.id.viewContent) {
				// Card data is joined by "  split  ", and the first part is the id. Ids containing
				// "pub" or "vip" open a public account profile; others open a user profile.
				String[] infos = m.getExtString().split("  split  ");
				Log.e("infos", infos.toString());
				if (infos[0].contains("pub") || infos[0].contains("vip")) {
					PublicInfoActivity.lunch(this, infos[0]);
				} else {
					UserDetailinfoActivity.lunchActvity_Look(this, infos[0]);
				}
			} else if (m.getType() == DXTIMMessage.TYPE_SCORE
					&& nViewId == R.id.viewContent) {
				String[] infos = m.getExtString().split("  split  ");
				// Score data must split into exactly 3 parts (title, text, page address); any
				// other count does nothing. The address prefix picks the shopping view, the exam
				// view or a plain web view.
				if (infos.length == 3) {
					String title = infos[0];
					String url = infos[2];
					if (url.startsWith("http://www.server.example:9099/ywtx/bbf")) {
						ProgressWebViewForShoppingActivity.launch(this,
								DXTUtils.addUrlCommonParams(url));
					} else if (url.contains("http://www.server.example:9099/ywtx/impage/trainingexam.html")) {
						String s = URLDecoder.decode(url);
						String[] ss;
						String m_eclass = null;
						// The decoded address is split on "&" and the value after "=" of the part
						// containing "eclass" is kept. For example, "…?id=7&eclass=Math" gives the
						// title "Math-" plus the exam string.
						if (s.contains("&")) {
							ss = s.split("&");
							for (String s_single : ss) {
								if (s_single.contains("eclass")) {
									m_eclass = s_single.substring(s_single
											.indexOf("=") + 1);
								}
							}
						}
						if (m_eclass != null) {
							PalmPracticeDetailByIdActivity.launch(this,
									m_eclass + "-"
											+ getString(R.string.doctor_exam),
									DXTUtils.addUrlCommonParams(url));
						} else {
							PalmPracticeDetailByIdActivity.launch(this,
									getString(R.string.doctor_exam),
									DXTUtils.addUrlCommonParams(url));
						}
					} else {
						ProgressWebViewActivity.launch(this,
								DXTUtils.addUrlCommonParams(url), title);
					}
				}
			} else if (m.getType() == DXTIMMessage.TYPE_NEW) {
				Notice notice = ((DXTIMMessage) m).getNotice();
				NotifyDetailActivity.lunch(this,
						notice.getNotice_id(), notice.getFrom());
			} else {
				super.onViewClicked(m, nViewId);
			}
		}
	}

	/**
	 * Returns true when some activity can handle the intent; with none, it shows a toast and
	 * returns false. For "doc" and "docx" files it also returns false when every handler's label
	 * contains the excluded word.
	 */
	public boolean queryAppInfo(Intent intent, String type) {
		PackageManager pm = getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfos.size() == 0) {
			mToastManager.show("没有相关的应用可以打开此文档");
			return false;
		} else {
			if (type.equals("doc") || type.equals("docx")) {
				// 只有“发送”类应用时视为无法打开
				for (ResolveInfo reInfo : resolveInfos) {
					String appLabel = (String) reInfo.loadLabel(pm);
					if (!appLabel.contains("发送")) {
						return true;
					}
				}
				mToastManager.show("没有相关的应用可以打开此文档");
				return false;
			}
		}
		return true;

	}

	/**
	 * Parallel lists: entry n of names labels entry n of intents, so the dialog's "which" index
	 * picks the matching launch intent. They are cleared at each call.
	 */
	List<String> names = new ArrayList<String>();
	List<Intent> intents = new ArrayList<Intent>();

	/**
	 * Lists every app that can open the file, sorted by display name, each with an explicit
	 * component intent that reuses the file intent's action, data and type, then lets the user
	 * pick one.
	 */
	public void queryAppInfo1(String path) {
		names.clear();
		intents.clear();
		PackageManager pm = getPackageManager();
		Intent mainIntent = OpenFileUtils.getWordFileIntent(path);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfos.size() == 0) {
			mToastManager.show("没有相关的应用\n可以打开此文档");
		} else {
			Collections.sort(resolveInfos,
					new ResolveInfo.DisplayNameComparator(pm));
			for (ResolveInfo reInfo : resolveInfos) {
				String activityName = reInfo.activityInfo.name;
				String pkgName = reInfo.activityInfo.packageName;
				String appLabel = (String) reInfo.loadLabel(pm);
				Intent launchIntent = new Intent();
				// ComponentName对象里面封装了启动一个activity组件需要的信息
				launchIntent.setComponent(new ComponentName(pkgName,
						activityName));
				launchIntent.setAction(mainIntent.getAction());
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.setDataAndType(mainIntent.getData(),
						mainIntent.getType());
				intents.add(launchIntent);
				names.add(appLabel);
			}

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			String[] array = new String[names.size()];
			names.toArray(array);
			dialog.setItems(array, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(intents.get(which));
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onFileChooseResult(Intent data) {
		Uri uri = data.getData();
		if (uri != null) {
			String path;
			// A content URI is resolved through its "_data" column. Any other URI string is taken
			// as a file path.
			if ("content".equals(uri.getScheme())) {
				Cursor cursor = managedQuery(uri, new String[] { "_data" },
						null, null, null);
				if (null == cursor) {
					return;
				}
				if (!cursor.moveToFirst()) {
					return;
				}
				int index = cursor.getColumnIndex("_data");
				path = cursor.getString(index);
			} else {
				File file = new File(uri.toString());
				path = file.getAbsolutePath();
			}
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				DXTIMMessage m = (DXTIMMessage) IMGlobalSetting.msgFactory
						.createXMessage(XMessage.buildMessageId(),
								XMessage.TYPE_FILE);
				onNewMessageEdited(m, true);
				// The message carries the file name, the path as its ext object, the extension as
				// file type and the size in bytes, which the file upload processor presumably
				// needs.
				m.setDisplayName(file.getName());
				m.setExtObj(path);
				m.setFiletype(Task.getExtention(file.getName()));
				m.setFileSize(file.length());
				saveAndSendMessage(m);
			}
		}
	}

	@Override
	protected void onTitleRightButtonClicked(View v) {
		// The base handler runs first. An other-public chat with a known publicid opens the
		// account profile, an own-public chat opens its own info screen, Friend opens the talk
		// info and OfficeGsp opens the office info with the keyboard hidden.
		super.onTitleRightButtonClicked(v);
		if (publictype == OtherPublicChat && publicid != null) {
			PublicInfoActivity.lunch(this, publicid);
		} else if (publictype == OwnPublicChat) {
			TalkInfoOwnActivity.launch(this, mId);
		} else {
			if (type == Friend) {
				TalkInfoActivity.launch(this, mId);
			} else if (type == OfficeGsp) {
				OfficeInfoActivity.lunch(DXTSingleChatActivity.this, mId, mName);
				mEditView.hideInputMethod();
			}
		}
	}

	@Override
	protected void onLocationContentViewClicked(XMessage xm) {
		// Index 0 and index 1 of the location array are parsed as doubles and passed to the map in
		// that order, so both must be numeric strings.
		String[] longs = xm.getLocation();
		if (xm.isFromSelf()) {
			UserAmapActivity.setTitlestr(getString(R.string.me) + getString(R.string.map_position));
			UserAmapActivity.setAddress(xm.getContent());
		} else {
			UserAmapActivity.setTitlestr(xm.getUserName() + getString(R.string.map_position));
			UserAmapActivity.setAddress(xm.getContent());
		}
		UserAmapActivity.launchforshowLocation(this, UserAmapActivity.class,
				Double.valueOf(longs[0]), Double.valueOf(longs[1]));
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Clears the message held for the context menu so a later menu cannot act on a stale
		// message.
		setTag(null);
	}

	@Override
	public void onEventRunEnd(Event event) {
		if (event.getEventCode() == DXTEventCode.LocateActivityDestoryed) {
			AMapLocation aLocation = (AMapLocation) event.getParamAtIndex(0);
			// sp must have been set by onSendPlugin before this event arrives.
			sp.setmLocatin(aLocation);
			XMessage xm = sp.onCreateXMessage();
			if (xm != null) {
				onNewMessageEdited(xm, true);
				saveAndSendMessage(xm);
				if (sp.isHideEditPullUpView()) {
					mEditView.hideAllPullUpView(true);
				}
			}
		} else if (event.getEventCode() == EventCode.IM_ReceiveMessage) {
			XMessage message = (XMessage) event.getParamAtIndex(0);
			if (this.publictype == OwnPublicChat) {
				// A received message is shown only when MessageFilter accepts it for the current
				// mId, suffix included, and the adapter does not already hold its id, so
				// duplicates are dropped. Other publictype values ignore received messages.
				if (MessageFilter.accept(mId, message)) {
					if (!mMessageAdapter.containsMessage(message.getId())) {
						onReceiveMessage(message);
					}
				}
			} else if (publictype == OtherPublicChat) {
				if (MessageFilter.accept(mId, message)) {
					if (!mMessageAdapter.containsMessage(message.getId())) {
						onReceiveMessage(message);
					}
				}
			} else if (publictype == OrignalChat) {
				if (MessageFilter.accept(mId, message)) {
					if (!mMessageAdapter.containsMessage(message.getId())) {
						onReceiveMessage(message);
					}
				}
			}

		} else if (event.getEventCode() == DXTEventCode.HTTP_GetBlackUserList && event.isSuccess()) {
			List<BlackUserItem> items = (List<BlackUserItem>) event
					.getReturnParamAtIndex(0);
			if (publictype == OwnPublicChat) {
				// The first black-list entry's name and picture become the local user's
				// "ownpublic" vcard. An empty list changes nothing.
				if (items.size() > 0) {
					try {
						JSONObject j = new JSONObject();
						j.put("user_id", IMKernel.getLocalUser() + "ownpublic");
						j.put("pic", items.get(0).getPic_url());
						j.put("name", items.get(0).getName());
						User user = new User(j);
						DXTVCardProvider.getInstance().UpdataUser(user);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			dismissXProgressDialog();
		} else if (event.getEventCode() == DXTEventCode.HTTP_GetPublicInfo) {
			if (event.isSuccess()) {
				// Return values 0, 1 and 8 are the name, picture and IM id. The suffixed vcard is
				// skipped when the account belongs to the local user.
				String name = (String) event.getReturnParamAtIndex(0);
				String pic = (String) event.getReturnParamAtIndex(1);
				String imid = (String) event.getReturnParamAtIndex(8);
				try {
					JSONObject j = new JSONObject();
					j.put("user_id", imid + "otherpublic");
					j.put("pic", pic);
					j.put("name", name);
					User user = new User(j);
					if (!imid.equals(IMKernel.getLocalUser())) {
						DXTVCardProvider.getInstance().UpdataUser(user);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			dismissXProgressDialog();
		} else if (event.getEventCode() == DXTEventCode.HTTP_PostMoments) {
			if (event.isSuccess()) {
				mToastManager.show(R.string.shareToDxtCircleSuccess);
			} else {
				mToastManager.show(R.string.shareToDxtCircleFailed);
			}
			dismissXProgressDialog();
		}else if (event.getEventCode() == DXTEventCode.HTTP_Attention && event.isSuccess()) {
			String isAtt = (String) event.getReturnParamAtIndex(0);
			// An attention result of "2" closes the chat.
			if("2".equals(isAtt)) {
				this.finish();
			}
		}else if (event.getEventCode() == DXTEventCode.HTTP_GetRedDot && event.isSuccess()) {
			List<RedDotInfo> items = (List<RedDotInfo>) event
					.getReturnParamAtIndex(0);
			 // Each of seven server counters is compared with the stored value for this oid. The
			 // stored values default to 0, so on a first visit any nonzero counter, such as 3
			 // unread notifications, shows the dot.
			 if (items != null && !items.isEmpty()) {
				 redDotInfo = items.get(0);
				  SharedPreferences sp = getSharedPreferences("OaRedInfo", Context.MODE_PRIVATE); 
					sp.edit(); 
					int oaclient = sp.getInt("Oaclient_"+oid, 0);
					int oaform = sp.getInt("Oaform_"+oid, 0);
					int oamission = sp.getInt("Oamission_"+oid, 0);
					int oanotify =  sp.getInt("Oanotify_"+oid, 0);
					int oaprod =  sp.getInt("Oaprod_"+oid, 0);
					int oareport =  sp.getInt("Oareport_"+oid, 0);
					int oasale =  sp.getInt("Oasale_"+oid, 0);
					sp.getInt("Oasalerec_"+oid, 0);
					boolean showRedDot = false;
					if(redDotInfo.getOaclient() != oaclient) {
						showRedDot = true;
					}else if(redDotInfo.getOaprod() != oaprod) {
						showRedDot = true;
					}else if(redDotInfo.getOamission() != oamission) {
						showRedDot = true;
					}else if(redDotInfo.getOareport() != oareport) {
						showRedDot = true;
					}else if(redDotInfo.getOasale() != oasale) {
						showRedDot = true;
					}else if(redDotInfo.getOanotify() != oanotify) {
						showRedDot = true;
					}else if(redDotInfo.getOaform() != oaform) {
						showRedDot = true;
					}
					if(showRedDot) {
						mEditView.redTextView.setVisibility(View.VISIBLE);
					}
					dismissXProgressDialog();
			 }
		}else if (event.getEventCode() == DXTEventCode.Get_Titles) {
			if (event.isSuccess()) {
				// The labels of the three bottom buttons come from titles, in the same index order
				// as the click handlers in addListener.
				titles =  (Titles) event.getReturnParamAtIndex(0);
				mEditView.mTV[0].setText(titles.getStudy());
				mEditView.mTV[1].setText(titles.getSaleHelper());
				mEditView.mTV[2].setText(titles.getCompanyManager()); 
			}
			dismissXProgressDialog();
		}
		else if (event.getEventCode() == DXTEventCode.In_to_Black) {
			finish();
		} 
		else {
			super.onEventRunEnd(event);
		}
	}

	@Override
	public void LoadUserInfoOverCallBack(String userid) {
		User user = DXTVCardProvider.getInstance().loadUserInfo(
				userid, false, null);
		if (user != null) {
			User temUser = new User(user.getId()
					+ "ownpublic");
			temUser.setName(user.getName());
			temUser.setPicUrl(user.getPicUrl());
			DXTVCardProvider.getInstance()
					.UpdataUser(temUser);
		}
	}

	@Override
	protected void saveAndSendMessage(XMessage xm) {
		mEventManager.runEvent(EventCode.DB_SaveMessage, xm);
		mEventManager.pushEvent(EventCode.HandleRecentChat, xm);
		onSendMessage(xm);
	}

	@Override
	protected void initLoad() {
		super.initLoad();
		// After 100 ms the list switches to always-scroll transcript mode. Adding and then
		// removing a throwaway time message changes the adapter data twice, which scrolls the list
		// to the newest message.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				XMessage msg = DXTIMMessage.createTimeMessage(0);
				mMessageAdapter.addItem(msg);
				mMessageAdapter.removeItem(msg);
			}
		}, 100);
	}

	/**
	 * Bottom share sheet for one message. Each target branches on the MessageShare type: text,
	 * photo, notice (TYPE_NEW) or score. Forwarding to a chat passes the MessageShare whatever its
	 * type.
	 */
	public class PopDialog extends Dialog implements View.OnClickListener {
		private ImageView mImageCancel;
		private RelativeLayout mLayoutShareChat;
		private RelativeLayout mLayoutShareCircle;
		private RelativeLayout mLayoutShareSina;
		private RelativeLayout mLayoutShareWechatMoment;
		private RelativeLayout mLayoutShareWechat;
		private RelativeLayout mLayoutShareQzone;

		private MessageShare messageShare;

		public PopDialog(Context context, MessageShare messageShare) {
			super(context, R.style.dialog);
			this.messageShare = messageShare;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pop_share);
			mImageCancel = (ImageView) findViewById(R.id.iv_cancel);
			mLayoutShareChat = (RelativeLayout) findViewById(R.id.layout_share_ql);
			mLayoutShareCircle = (RelativeLayout) findViewById(R.id.layout_share_circle);
			mLayoutShareSina = (RelativeLayout) findViewById(R.id.layout_share_sina);
			mLayoutShareWechatMoment = (RelativeLayout) findViewById(R.id.layout_share_wechatmoment);
			mLayoutShareWechat = (RelativeLayout) findViewById(R.id.layout_share_wechat);
			mLayoutShareQzone = (RelativeLayout) findViewById(R.id.layout_share_qzone);
			mImageCancel.setOnClickListener(this);
			mLayoutShareChat.setOnClickListener(this);
			mLayoutShareCircle.setOnClickListener(this);
			mLayoutShareSina.setOnClickListener(this);
			mLayoutShareWechatMoment.setOnClickListener(this);
			mLayoutShareWechat.setOnClickListener(this);
			mLayoutShareQzone.setOnClickListener(this);
			// Slides in at the bottom of the screen using the popup animation.
			Window window = getWindow();
			window.setWindowAnimations(R.style.popup_animation);
			window.setGravity(Gravity.BOTTOM);
		}

		@Override
		public void show() {
			super.show();
			// The window width is set after super.show, so the shown sheet spans the full screen
			// width.
			Window window = getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		@Override
		public void onClick(View v) {
			// Dismissing first makes every choice close the sheet before its share starts.
			dismiss();
			if (v == mImageCancel) {
				dismiss();
			} else if (v == mLayoutShareChat) {
				ChooseFriendWithGroupActivity.launch(
						DXTSingleChatActivity.this, messageShare);
			} else if (v == mLayoutShareCircle) {
				// Target 5 gets the text, or the picture placed as a local path for an own photo
				// and as a remote address in the other slot for a received one. Notices are posted
				// through HTTP_PostMoments, whose result shows a toast in onEventRunEnd.
				if (messageShare.getType() == XMessage.TYPE_TEXT) {
					ShareUtils.doShare(5,
							DXTSingleChatActivity.this.getString(R.string.app_name),
							messageShare.getText(), null, null);
				} else if (messageShare.getType() == XMessage.TYPE_PHOTO) {
					if (messageShare.isFromSelf()) {
						ShareUtils.doShare(5,
								DXTSingleChatActivity.this.getString(R.string.app_name),
								"", null, messageShare.getPicPath());
					} else {
						ShareUtils.doShare(5,
								DXTSingleChatActivity.this.getString(R.string.app_name),
								"", messageShare.getPicPath(), null);
					}
				} else if (messageShare.getType() == DXTIMMessage.TYPE_NEW) {
					mToastManager.show(R.string.shareInbackGround);
					Notice notice = messageShare.getNotice();
					pushEvent(DXTEventCode.HTTP_PostMoments, "1",
							notice.getTitle() + notice.getUrl(), null, null,
							ShareUtils.getPicJSONArrayToString(notice.getPic(), notice.getPic()));
				}else if (messageShare.getType() == DXTIMMessage.TYPE_SCORE) {
					String scoreInfo = messageShare.getScoreInfo();
					String picPath = messageShare.getPicPath();
					// Score data must split into 3 parts; part 1 is the text and part 2 the page
					// address.
					String[] ss = scoreInfo.split("  split  ");
					if(ss.length == 3){
						if(messageShare.isFromSelf()){
							ShareUtils.doShare(5,
									DXTApplication.getApplication().getString(R.string.app_name),
									ss[1]+ss[2], null, picPath);
						}else{
							ShareUtils.doShare(5,
									DXTApplication.getApplication().getString(R.string.app_name),
									ss[1]+ss[2], picPath, null);
						}
					}
				}
			} else if (v == mLayoutShareSina) {
				// Text and notices open the edit screen before sharing; photos go straight to
				// share target 1 with the fixed message and landing address.
				if (messageShare.getType() == XMessage.TYPE_TEXT) {
					ShareEditActivity
							.launch(DXTSingleChatActivity.this,
									messageShare.getText() + "\n" + getString(R.string.share_add_msg),
									null, SHARE_URL);
				} else if (messageShare.getType() == XMessage.TYPE_PHOTO) {
					ShareUtils.doShare(
							1,
							DXTSingleChatActivity.this.getString(R.string.app_name),
							getString(R.string.share_add_msg_pic) + "\n" + getString(R.string.share_add_msg)
									+ SHARE_URL, null,
							messageShare.getPicPath());
				} else if (messageShare.getType() == DXTIMMessage.TYPE_NEW) {
					Notice notice = messageShare.getNotice();
					// A notice without a picture passes null for the image.
					if (TextUtils.isEmpty(notice.getPic())) {
						ShareEditActivity.launch(
								DXTSingleChatActivity.this,
								notice.getTitle(), null, notice.getUrl());
					} else {
						ShareEditActivity.launch(
								DXTSingleChatActivity.this,
								notice.getTitle(), notice.getPic(), notice.getUrl());
					}
				} else if (messageShare.getType() == DXTIMMessage.TYPE_SCORE) {
					String scoreInfo = messageShare.getScoreInfo();
					String picPath = messageShare.getPicPath();
					String[] ss = scoreInfo.split("  split  ");
					if (ss.length == 3) {
						ShareEditActivity.launch(
								DXTSingleChatActivity.this,
								ss[1], picPath, ss[2]);
					}
				}
			} else if (v == mLayoutShareWechatMoment) {
				// Text and photos share the landing address with the app icon or photo. Notices
				// use their own address, and their picture's local share path or the icon when
				// there is none.
				if (messageShare.getType() == XMessage.TYPE_TEXT) {
					ShareUtils.shareToWechatMomentWeb(
							messageShare.getText(), getString(R.string.share_add_msg),
							SHARE_URL,
							DXTUtils.getIconPath());
				} else if (messageShare.getType() == XMessage.TYPE_PHOTO) {
					ShareUtils.shareToWechatMomentWeb(
							getString(R.string.share_add_msg_pic),getString(R.string.share_add_msg),
							SHARE_URL,
							messageShare.getPicPath());
				} else if (messageShare.getType() == DXTIMMessage.TYPE_NEW) {
					Notice notice = messageShare.getNotice();
					String sharePath;
					if (TextUtils.isEmpty(notice.getPic())) {
						sharePath = DXTUtils
								.getIconPath();
					} else {
						sharePath = DXTUtils
								.getSharePicPath(notice.getPic());
					}
					ShareUtils.shareToWechatMomentWeb(
							notice.getTitle(), notice.getTitle(),
							notice.getUrl(), sharePath);
				} else if (messageShare.getType() == DXTIMMessage.TYPE_SCORE) {
					String scoreInfo = messageShare.getScoreInfo();
					String picPath = messageShare.getPicPath();
					String[] ss = scoreInfo.split("  split  ");
					if (ss.length == 3) {
						ShareUtils.shareToWechatMomentWeb(
								ss[1], ss[1],
								ss[2], picPath);
					}
				}
			} else if (v == mLayoutShareWechat) {
				// Same scheme as the branch above, except that a notice passes its content instead
				// of repeating the title.
				if (messageShare.getType() == XMessage.TYPE_TEXT) {
					ShareUtils.shareToWechatWeb(messageShare.getText(), getString(R.string.share_add_msg),
							SHARE_URL,
							DXTUtils.getIconPath());
				} else if (messageShare.getType() == XMessage.TYPE_PHOTO) {
					ShareUtils.shareToWechatWeb(getString(R.string.share_add_msg_pic),getString(R.string.share_add_msg),
							SHARE_URL,
							messageShare.getPicPath());
				} else if (messageShare.getType() == DXTIMMessage.TYPE_NEW) {
					Notice notice = messageShare.getNotice();
					String sharePath;
					if (TextUtils.isEmpty(notice.getPic())) {
						sharePath = DXTUtils
								.getIconPath();
					} else {
						sharePath = DXTUtils
								.getSharePicPath(notice.getPic());
					}
					ShareUtils.shareToWechatWeb(notice.getTitle(),
							notice.getContent(), notice.getUrl(), sharePath);
				} else if (messageShare.getType() == DXTIMMessage.TYPE_SCORE) {
					String scoreInfo = messageShare.getScoreInfo();
					String picPath = messageShare.getPicPath();
					String[] ss = scoreInfo.split("  split  ");
					if (ss.length == 3) {
						ShareUtils.shareToWechatWeb(ss[1], ss[1],
								ss[2], picPath);
					}
				}
			} else if (v == mLayoutShareQzone) {
				// Target 2 gets the landing address appended to text or photo messages, while a
				// notice gets its own address.
				if (messageShare.getType() == XMessage.TYPE_TEXT) {
					ShareUtils
							.doShare(2,
									XApplication.getApplication().getString(
											R.string.app_name),
									messageShare.getText()
											+ SHARE_URL,
									null, DXTUtils.getIconPath());
				} else if (messageShare.getType() == XMessage.TYPE_PHOTO) {
					ShareUtils.doShare(2,
							XApplication.getApplication()
									.getString(R.string.app_name),
							getString(R.string.share_add_msg_pic)
									+ SHARE_URL, null,
							messageShare.getPicPath());
				} else if (messageShare.getType() == DXTIMMessage.TYPE_NEW) {
					Notice notice = messageShare.getNotice();
					String sharePath;
					if (TextUtils.isEmpty(notice.getPic())) {
						sharePath = DXTUtils
								.getIconPath();
					} else {
						sharePath = DXTUtils
								.getSharePicPath(notice.getPic());
					}
					ShareUtils.doShare(2, getString(R.string.app_name),
							notice.getTitle() + notice.getUrl(), null,
							sharePath);
				} else if (messageShare.getType() == DXTIMMessage.TYPE_SCORE) {
					String scoreInfo = messageShare.getScoreInfo();
					String picPath = messageShare.getPicPath();
					String picPathLocal = picPath;
					// A remote picture address is first mapped to a local share path, and local
					// paths pass through unchanged.
					if(picPath.startsWith("http://")){
						picPathLocal = DXTUtils.getSharePicPath(picPath);
					}
					String[] ss = scoreInfo.split("  split  ");
					if (ss.length == 3) {
						// Only these two address prefixes append the page address to the shared
						// text; all other score pages share the text alone.
						if(ss[2].startsWith("http://www.server.example/ywtx/im_contents") || ss[2].startsWith("http://www.server.example:9099/ywtx/app/healthTools")){
							ShareUtils.doShare(2,
									DXTApplication.getApplication().getString(
											R.string.app_name),
									ss[1]+ss[2],
									null, picPathLocal);
						}else{
							ShareUtils.doShare(2,
									DXTApplication.getApplication().getString(
											R.string.app_name),
											ss[1], null,
											picPathLocal);
						}
						
					}
				}
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		Object tag = getTag();
		if (tag != null && tag instanceof XMessage) {
			DXTIMMessage m = (DXTIMMessage) tag;
			menu.setHeaderTitle(getContextMenuTitle(m));
			menu.removeItem(0);
			if (m.getType() == XMessage.TYPE_TEXT
					|| m.getType() == XMessage.TYPE_PHOTO
					|| m.getType() == DXTIMMessage.TYPE_NEW
					|| m.getType() == DXTIMMessage.TYPE_SCORE
					|| m.getType() == DXTIMMessage.TYPE_IDCARD) {
				menu.add(0, MENUID_SHAREMESSAGE, 0, R.string.sharemessage);
			}

			menu.add(0, 1, 0, R.string.deletemessage);
			if (m.getType() == XMessage.TYPE_TEXT) {
				menu.removeItem(0);
				menu.add(0, 2, 0, R.string.copymessage);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			onDeleteMessage((XMessage) getTag());
			setTag(null);
			break;
		}
		case 2: {
			XMessage xm = (XMessage) getTag();
			SystemUtils.copyToClipBoard(this, xm.getContent());
			setTag(null);
			break;
		}
		case MENUID_SHAREMESSAGE: {
			// Builds a MessageShare holding only what the chosen type needs. A photo or score
			// keeps the local file path when it is the user's own and the download address when
			// received.
			DXTIMMessage xmm = (DXTIMMessage) getTag();
			MessageShare messageShare = new MessageShare();
			messageShare.setType(xmm.getType());
			messageShare.setFromSelf(xmm.isFromSelf());
			if (xmm.getType() == XMessage.TYPE_TEXT) {
				messageShare.setText(xmm.getContent());
			} else if (xmm.getType() == XMessage.TYPE_PHOTO) {
				if (xmm.isFromSelf()) {
					messageShare.setPicPath(xmm.getPhotoFilePath());
				} else {
					messageShare.setPicPath(xmm.getPhotoDownloadUrl());
				}
			} else if (xmm.getType() == DXTIMMessage.TYPE_NEW) {
				messageShare.setNotice(xmm.getNotice());
			} else if (xmm.getType() == DXTIMMessage.TYPE_SCORE) {
				messageShare.setScoreInfo(xmm.getExtString());
				if (xmm.isFromSelf()) {
					messageShare.setPicPath(xmm.getPhotoFilePath());
				} else {
					messageShare.setPicPath(xmm.getPhotoDownloadUrl());
				}
			} else if (xmm.getType() == DXTIMMessage.TYPE_IDCARD) {
				messageShare.setCardInfo(xmm.getExtString());
			}
			new PopDialog(this, messageShare).show();
			setTag(null);
			break;
		}
		default:
			break;
		}
		return false;
	}
}
