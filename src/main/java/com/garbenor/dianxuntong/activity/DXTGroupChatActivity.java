/*
 * Customizes the shared group-chat screen with a per-conversation draft, a group-info shortcut,
 * extra handling for card, location, score and notice messages, and a bottom share dialog. Draft
 * text is saved in onPause and restored in onCreate under a key built from the local user and the
 * group id. The location and card plugins are kept in fields by onSendPlugin, then filled in and
 * sent later from onEventRunEnd and onActivityResult. The context menu and its item handler share
 * the tapped message through the activity tag, which each path clears when done. PopDialog reads a
 * MessageShare built in onContextItemSelected and sends it to one of several share targets.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.ShareUtils;
import com.garbenor.dianxuntong.im.CardSendPlugin;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.dianxuntong.im.LocationSendPlugin;
import com.garbenor.dianxuntong.modle.MessageShare;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.dianxuntong.view.DXTChatEditView;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMGroup;
import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;
import com.garbenor.im.messageprocessor.PhotoMessageUploadProcessor;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.SendPlugin;
import com.garbenor.im.ui.simpleimpl.GroupChatActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;

import java.net.URLDecoder;
import java.util.Iterator;

public class DXTGroupChatActivity extends GroupChatActivity{
	
	/**
	 * Card plugin kept between onSendPlugin and the result of the friend picker; it is null until
	 * a card is chosen or a result arrives.
	 */
	private CardSendPlugin csp;
	/**
	 * Location plugin kept until the map screen reports a location through onEventRunEnd.
	 */
	private LocationSendPlugin sp;
	/**
	 * Local IM user id, set in onCreate and used with mId as the draft key in onCreate and
	 * onPause.
	 */
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must create mEditView before the file option is hidden and the extra
		// options are refreshed.
		super.onCreate(savedInstanceState);
		mEditView.findViewById(R.id.llfile).setVisibility(View.GONE);
		((DXTChatEditView)mEditView).updateMoreSet();
			
		this.addImageButtonInTitleRight(R.drawable.selector_icon_group);
		// Registers for CloseGroupActivity so onEventRunEnd can finish this screen when its group
		// id matches.
		addAndManageEventListener(DXTEventCode.CloseGroupActivity);
		
		userId= IMKernel.getLocalUser();
		//草稿箱
		SharedPreferences share = getSharedPreferences("default", MODE_PRIVATE);
		// The key joins user and group ids around the word "to", so each user keeps one draft per
		// group; "" comes back when none is saved.
		String draft = share.getString(userId+"to"+mId, "");
		if(!TextUtils.isEmpty(draft)){
			mEditView.mEditText.setText(draft);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		User user = DXTApplication.getLocalUser();
		if(user!=null&&!TextUtils.isEmpty(user.getBackground())){
			// Applies the local user's chat background on each resume, so a change made on another
			// screen shows up on return.
			DXTApplication.setBitmapEx(findViewById(R.id.ll), user.getBackground(), 0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, even when empty, so an emptied input also clears the stored draft.
		String draft = mEditView.mEditText.getText().toString();
		SharedPreferences share = getSharedPreferences("default", MODE_PRIVATE);
		// commit() writes before returning, so the draft is stored before the screen can be
		// stopped.
		share.edit().putString(userId+"to"+mId, draft).commit();
		if(!TextUtils.isEmpty(draft)){
		}
		// Clears a shared static flag on DXTVCardProvider each time this screen leaves the
		// foreground.
		DXTVCardProvider.ownpublic = false;
		
	}
	
	/**
	 * Starts the screen for a group id and display name, which the base class reads from the "id"
	 * and "name" extras.
	 */
	public static void launch(Activity activity,String id,String name){
		Intent intent = new Intent(activity,DXTGroupChatActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		// FLAG_ACTIVITY_CLEAR_TOP: if this activity is already in the task, the activities above
		// it are closed instead of stacking a second chat.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	@Override
	public void onSendText(CharSequence cs) {
		// 创建了一个新的XMessage，你只需要关注你所继承的消息的属性，其他的有ChatActivity来处理
		XMessage xm = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_TEXT);
		//过滤敏感字符
		DXTApplication application = (DXTApplication) DXTApplication.getApplication();
		// Sensitive words are filtered before the text becomes the message content, so only the
		// filtered text is stored and sent.
		String str = application.DealSensitive(String.valueOf(cs));
		xm.setContent(str);
		// The message is prepared by onNewMessageEdited before saveAndSendMessage persists and
		// sends it; the same two-step order is used for every message built in this class.
		onNewMessageEdited(xm, true);
		saveAndSendMessage(xm);
	}
	
	/**
	 * Id of the member with role "1", passed to the group-info screen; it starts empty and is only
	 * overwritten when such a member is found.
	 */
	private String admin = "";
	@Override
	protected void onTitleRightButtonClicked(View button) {
		super.onTitleRightButtonClicked(button);
		// runEvent returns the finished Event, so the group is read right away from its first
		// return parameter.
		Event event = mEventManager.runEvent(DXTEventCode.IM_GetGroup,mId);
		if(event.isSuccess()){
			IMGroup group = (IMGroup) event.getReturnParamAtIndex(0);
			// A null group leaves without opening the info screen, while a failed event still
			// opens it with the current admin value.
			if(group==null){
				return;
			}
			Iterator<IMContact> iterator = group.getMembers().iterator();
			while(iterator.hasNext()){
				IMContact item = iterator.next();
				// Stops at the first member whose role is "1"; other members are not checked.
				if("1".equals(group.getMemberRole(item.getId()))){
					admin = item.getId();
					break;
				}
			}
		}
		GroupInfoActivity.launch(this,mId,admin);
		mEditView.hideInputMethod();
	}
	
	@Override
	protected void onSendMessage(XMessage m) {
		// Messages are passed on only while the IM connection is up; otherwise this method does
		// nothing with them.
		if(IMKernel.isIMConnectionAvailable()){
			if(m.getType()==DXTIMMessage.TYPE_SCORE){
				// Score messages go through the photo upload processor instead of the base send
				// path, and are then redrawn so their new state shows.
				PhotoMessageUploadProcessor.getInstance().requestUpload(m);
				redrawMessage(m);
			}else{
				super.onSendMessage(m);
			}
		}
	}

	@Override
	public void onViewClicked(XMessage m, int nViewId) {
		// While the adapter is in check mode, taps on message views are ignored.
		if(mMessageAdapter.isCheck()){
			return;
		}
		if(m.getType() == DXTIMMessage.TYPE_IDCARD&&nViewId == R.id.viewContent){
			// The extra string is split on the literal "  split  " (spaces included), so "a  split
			// b  split  c" gives ["a","b","c"]; the first part is the contact id.
			String[] infos = m.getExtString().split("  split  ");
			// Ids that contain "pub" or "vip" open the public-info screen; all other ids open the
			// user detail screen.
			if(infos[0].contains("pub")||infos[0].contains("vip")){
				PublicInfoActivity.lunch(this, infos[0]);
			}else{
				UserDetailinfoActivity.lunchActvity_Look(this, infos[0]);
			}
		}else if(m.getType()==DXTIMMessage.TYPE_SCORE&&nViewId==R.id.viewContent){
			String[] infos = m.getExtString().split("  split  ");
			// Score data must have exactly three parts: title, a middle part not used here, and
			// the link; other lengths make the tap do nothing.
			if(infos.length==3){
				String title = infos[0];
				String url = infos[2];
				if(url.startsWith("http://www.server.example:9099/ywtx/bbf")){
					ProgressWebViewForShoppingActivity.launch(this,DXTUtils.addUrlCommonParams(url));
				}else if(url.startsWith("http://www.server.example:9099/ywtx/impage/trainingexam.html")){
					// The link is decoded first so an encoded "&" or "=" still splits correctly
					// below.
					String decoded = URLDecoder.decode(url);
					String m_eclass=null;
					if(decoded.contains("&")){
						// The eclass value is taken after the first "=" of each piece that
						// contains "eclass"; the last such piece wins. For
						// "…html?a=1&eclass=Heart" the pieces are "…html?a=1" and "eclass=Heart",
						// which gives "Heart".
						String[] ss = decoded.split("&");
						for(String s:ss){
							if(s.contains("eclass")){
								m_eclass=s.substring(s.indexOf("=")+1);
							}
						}
					}
					// With a class found, the title reads "Heart-" followed by the exam label;
					// without one, it is just the label.
					if(m_eclass!=null){
						PalmPracticeDetailByIdActivity.launch(this,m_eclass+"-"+getString(R.string.doctor_exam), DXTUtils.addUrlCommonParams(url));
					}else{
						PalmPracticeDetailByIdActivity.launch(this,getString(R.string.doctor_exam), DXTUtils.addUrlCommonParams(url));
					}
					
				}else{
					// Common parameters are added only to links on the app's own host; other links
					// open unchanged.
					ProgressWebViewActivity.launch(this, isServerUrl(url) ? DXTUtils.addUrlCommonParams(url) : url, title);
				}
			}
		}
		else if(m.getType()==DXTIMMessage.TYPE_NEW){
			Notice notice = ((DXTIMMessage) m).getNotice();
			NotifyDetailActivity.lunch(this, notice.getNotice_id(),notice.getFrom());
		}
		else{
			super.onViewClicked(m, nViewId);
		}
	}
	
	private static boolean isServerUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& "www.server.example".equalsIgnoreCase(uri.getHost());
	}
	
	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Clears the tag that the context menu read, so a later menu does not act on the message
		// from before.
		this.setTag(null);
	}	
	
	@Override
	protected void viewDetailPhoto(XMessage xm) {
		// Opens a gallery of every picture in this conversation, starting at the tapped message's
		// id.
		LookAllMsgPictureActivity.launch(this,getFromType(), mId,xm.getId());
	}
	
	@Override
	protected XMessage sendVideo(String videoPath,long duration){
		// The message is prepared before its file path and length are set; saveAndSendMessage
		// comes last, after the thumbnail exists.
		XMessage xm = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_VIDEO);
		onNewMessageEdited(xm, true);
		xm.setVideoFilePath(videoPath);
		// The cast applies before the division, so the long millisecond count becomes an int and
		// is then cut to whole seconds: 65432 ms gives 65.
		xm.setVideoSeconds((int) duration / 1000);

		// Thumbnail scaled to 125 dp; if none can be made, the video is still sent without a
		// thumbnail file.
		Bitmap bm = SystemUtils.getVideoThumbnail(videoPath, SystemUtils.dipToPixel(XApplication.getApplication(), 125));
		if(bm != null){
			FileHelper.saveBitmapToFile(xm.getVideoThumbFilePath(), bm);
		}
		saveAndSendMessage(xm);
		
		return xm;
	}
	
	@Override
	public void onSendPlugin(SendPlugin sp) {
		if(sp instanceof LocationSendPlugin){
			// Listens for the map screen closing; the location it reports is turned into a message
			// in onEventRunEnd using the plugin saved below.
			AndroidEventManager.getInstance().addEventListener(DXTEventCode.LocateActivityDestoryed, this, true);
			// The map screen's title is set through a static setter before launch, so it must come
			// before launchforgetLocation.
			UserAmapActivity.setTitlestr(getString(R.string.me)+getString(R.string.map_position));
			UserAmapActivity.launchforgetLocation(this, UserAmapActivity.class);
			this.sp = (LocationSendPlugin) sp;
		}else if(sp instanceof CardSendPlugin){
			csp=(CardSendPlugin)sp;
			// The chosen contact comes back in onActivityResult under request code 10001.
			ChooseFriendActivity.launchForResult(this);
		}else{
			super.onSendPlugin(sp);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any result under 10001 that carries data is taken as the
		// chosen contact for the card plugin stored in onSendPlugin, or a new one after recreation.
		if(requestCode==10001){
			if(data!=null){
				if(csp==null){
					csp = new CardSendPlugin();
				}
				// Local variable that hides the userId field; it holds the chosen contact's id,
				// not the local user.
				String userId = data.getStringExtra("id");
				String userName = data.getStringExtra("name");
				String userPic = data.getStringExtra("pic");
				csp.setId(userId);
				csp.setName(userName);
				csp.setPic(userPic);
				// A null message from the plugin means nothing is sent and the input panels stay
				// as they are.
				XMessage xm = csp.onCreateXMessage();
				if(xm!=null){
					onNewMessageEdited(xm, true);
					saveAndSendMessage(xm);
					if(csp.isHideEditPullUpView()){
						mEditView.hideAllPullUpView(true);
					}
				}
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onLocationContentViewClicked(XMessage xm) {
		// Location string array: element 0 and element 1 are parsed as doubles and passed in that
		// order to the map screen; text that is not numeric throws NumberFormatException.
		String[] longs = xm.getLocation();
		if(xm.isFromSelf()){
			// Own messages use the "me" label in the title, and others use the sender's name; both
			// show the message content as the address.
			UserAmapActivity.setTitlestr(getString(R.string.me)+getString(R.string.map_position));
			UserAmapActivity.setAddress(xm.getContent());
		}else{
			UserAmapActivity.setTitlestr(xm.getUserName()+getString(R.string.map_position));
			UserAmapActivity.setAddress(xm.getContent());
		}
		UserAmapActivity.launchforshowLocation(this, UserAmapActivity.class,Double.valueOf(longs[0]), Double.valueOf(longs[1]));
	}

	@Override
	public void onEventRunEnd(Event event) {
		// The base class handles its own events first; the four codes below are extra.
		super.onEventRunEnd(event);
		if(event.getEventCode()==DXTEventCode.LocateActivityDestoryed){
			// The map screen passes its AMapLocation as the first event parameter; it is placed in
			// the plugin kept by onSendPlugin before the message is built.
			AMapLocation aLocation = (AMapLocation) event.getParamAtIndex(0);
			sp.setmLocatin(aLocation);
			XMessage xm = sp.onCreateXMessage();
			if(xm!=null){
				onNewMessageEdited(xm, true);
				saveAndSendMessage(xm);
				if(sp.isHideEditPullUpView()){
					mEditView.hideAllPullUpView(true);
				}
			}
		}else if(event.getEventCode()==DXTEventCode.IM_ChangeGroupChatName){
			if(event.isSuccess()){
				String id = (String) event.getParamAtIndex(0);
				// Only a rename of this group updates the stored name and the title bar.
				if(mId.equals(id)){
					mName = (String) event.getParamAtIndex(1);
					mTextViewTitle.setText(mName);
				}
			}
		}else if(event.getEventCode() == DXTEventCode.CloseGroupActivity){
			// Finishes only when the group id in the event matches this screen's group.
			if(mId.equals(event.getParamAtIndex(0))){
				finish();
			}
		}else if(event.getEventCode() == DXTEventCode.HTTP_PostMoments){
			if (event.isSuccess()) {
				mToastManager.show(R.string.shareToDxtCircleSuccess);
			} else {
				mToastManager.show(R.string.shareToDxtCircleFailed);
			}
		}
	}
	
	@Override
	protected void initLoad() {
		super.initLoad();
		// Runs 100 ms after the base load; adding and then removing the same zero-time message
		// leaves the list items unchanged while the always-scroll transcript mode is in effect.
		mListView.postDelayed(new Runnable() {
			public void run() {
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				XMessage xm = DXTIMMessage.createTimeMessage(0);
				mMessageAdapter.addItem(xm);
				mMessageAdapter.removeItem(xm);
			}
		}, 100);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The tapped message is taken from the activity tag; with no message there, the menu is
		// left as the base class built it.
		Object obj = this.getTag();
		if(obj!=null && obj instanceof XMessage){
			// The tag is checked as an XMessage but cast to DXTIMMessage, so it has to be that
			// subclass at runtime.
			DXTIMMessage xm = (DXTIMMessage)obj;
			menu.setHeaderTitle(getContextMenuTitle(xm));
			// Removes the base menu item with id 0 before the items below are added.
			menu.removeItem(0);
			if (xm.getType() == XMessage.TYPE_TEXT
					|| xm.getType() == XMessage.TYPE_PHOTO
					|| xm.getType() == DXTIMMessage.TYPE_NEW
					|| xm.getType() == DXTIMMessage.TYPE_SCORE 
					|| xm.getType() == DXTIMMessage.TYPE_IDCARD) {
				// Only these five message types can be shared; every message can be deleted.
				menu.add(0, MENUID_SHAREMESSAGE, 0, R.string.sharemessage);
			}
			menu.add(0, 1, 0, R.string.deletemessage);
			if(xm.getType() == XMessage.TYPE_TEXT){
				// Text messages get a copy item (id 2), which is handled by case 2 below.
				menu.removeItem(0);
				menu.add(0, 2, 0, R.string.copymessage);
			}
		}
		
	}
	
	/**
	 * Item ids are 1 for delete, 2 for copy, 3 and 4 from these constants; the selection handler
	 * below handles ids 1, 2 and 4.
	 */
	protected static final int MENUID_COLLECTIONMESSAGE = 3;
	protected static final int MENUID_SHAREMESSAGE = 4;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case 1:{
			// Each case reads the message from the tag and then clears it, so the message is used
			// once per menu.
			this.onDeleteMessage((XMessage)this.getTag());
			this.setTag(null);
			break;
		}
		case 2:{
			XMessage xm = (XMessage)this.getTag();
			SystemUtils.copyToClipBoard(this, xm.getContent());
			this.setTag(null);
			break;
		}
		case MENUID_SHAREMESSAGE:{
			DXTIMMessage xmm = (DXTIMMessage)this.getTag();
			MessageShare messageShare = new MessageShare();
			// The share record keeps the type and the sender flag, so PopDialog can choose a local
			// file or a remote link.
			messageShare.setType(xmm.getType());
			messageShare.setFromSelf(xmm.isFromSelf());
			if (xmm.getType() == XMessage.TYPE_TEXT) {
				messageShare.setText(xmm.getContent());
			} else if (xmm.getType() == XMessage.TYPE_PHOTO) {
				// Own photos are shared from the local file; photos from others are shared from
				// their download link.
				if (xmm.isFromSelf()) {
					messageShare.setPicPath(xmm.getPhotoFilePath());
				} else {
					messageShare.setPicPath(xmm.getPhotoDownloadUrl());
				}
			} else if (xmm.getType() == DXTIMMessage.TYPE_NEW) {
				messageShare.setNotice(xmm.getNotice());
			} else if (xmm.getType() == DXTIMMessage.TYPE_SCORE) {
				// Score shares keep the whole extra string; PopDialog splits it again and needs
				// three parts.
				messageShare.setScoreInfo(xmm.getExtString());
				if (xmm.isFromSelf()) {
					messageShare.setPicPath(xmm.getPhotoFilePath());
				} else {
					messageShare.setPicPath(xmm.getPhotoDownloadUrl());
				}
			}else if (xmm.getType() == DXTIMMessage.TYPE_IDCARD) {
				messageShare.setCardInfo(xmm.getExtString());
			}
			new PopDialog(this, messageShare).show();
			this.setTag(null);
			break;
		}
		}
		// Returns false in every case, including after handling the item.
		return false;
	}
	
	/**
	 * Bottom sheet that sends one MessageShare to a share target; each click dismisses it and then
	 * branches on the view and the message type.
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
			// Uses the R.style.dialog theme; the content view and window settings are applied in
			// onCreate.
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
			


			// Slides in from the bottom using the popup animation.
			Window window = this.getWindow();
			window.setWindowAnimations(R.style.popup_animation);
			window.setGravity(Gravity.BOTTOM);

		}

		@Override
		public void show() {
			super.show();
			// Width is set after super.show(), once the window is showing, so the sheet fills the
			// screen width and wraps its height.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public void onClick(View v) {
			dismiss();

			if (v == mImageCancel) {
				dismiss();
			} else if (v == mLayoutShareChat) {//转到点迅通好友分享
				// Forwards the whole share record to the friend-and-group picker.
				ChooseFriendWithGroupActivity.launch(DXTGroupChatActivity.this, messageShare);
			} else if (v == mLayoutShareCircle) {//分享到点迅通我的朋友圈
				if ((messageShare.getType() == XMessage.TYPE_TEXT)) {
					// Target code 5: text goes as the message body with no link and no image.
					ShareUtils.doShare(
							5,
							getString(R.string.app_name),
							messageShare.getText(),
							null, null);
				} else if (messageShare.getType() == XMessage.TYPE_PHOTO) {
					// Own photos are passed as the fifth argument (local path); others' photos as
					// the fourth argument (remote link).
					if (messageShare.isFromSelf()) {
						ShareUtils.doShare(
								5,
								getString(R.string.app_name),
								"",
								null,
								messageShare.getPicPath());
					} else {
						ShareUtils.doShare(
								5,
								getString(R.string.app_name),
								"",
								messageShare.getPicPath(),
								null);
					}
				} else if (messageShare.getType() == DXTIMMessage.TYPE_NEW) {
					mToastManager.show(R.string.shareInbackGround);
					Notice notice = messageShare.getNotice();
					// Notices are posted in the background as a moments post; the toast above is
					// shown first, and the outcome arrives in onEventRunEnd under
					// HTTP_PostMoments.
					pushEvent(DXTEventCode.HTTP_PostMoments, "1", notice.getTitle()+ notice.getUrl(),null,null,
							  ShareUtils.getPicJSONArrayToString(notice.getPic(),notice.getPic()));
				} else if (messageShare.getType() == DXTIMMessage.TYPE_SCORE) {
					String scoreInfo = messageShare.getScoreInfo();
					String picPath = messageShare.getPicPath();
					String[] ss = scoreInfo.split("  split  ");
					// Score data shares the middle part and the link joined as the text; data
					// without exactly three parts is not shared.
					if (ss.length == 3) {
						if (messageShare.isFromSelf()) {
							ShareUtils.doShare(
									5,
									DXTApplication.getApplication().getString(R.string.app_name),
									ss[1]+ ss[2],
									null,
									picPath);
						} else {
							ShareUtils.doShare(
									5,
									DXTApplication.getApplication().getString(R.string.app_name),
									ss[1]+ ss[2],
									picPath,
									null);
						}
					}
				}
			} else if (v == mLayoutShareSina) {//分享到新浪微博
				if ((messageShare.getType() == XMessage.TYPE_TEXT)) {
					// Text is opened in the share editor with the appended share message and the
					// fixed download link.
					ShareEditActivity.launch(DXTGroupChatActivity.this,messageShare.getText()+"\n"+ getString(R.string.share_add_msg), null, "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0");
				} else if (messageShare.getType() == XMessage.TYPE_PHOTO) {
					// Target code 1: the body is the photo caption, the share message and the
					// download link, with the picture as a local path.
					ShareUtils
							.doShare(
									1,
									getString(R.string.app_name),
									getString(R.string.share_add_msg_pic)
											+ "\n"
											+ getString(R.string.share_add_msg)
											+"http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0",
									null,
									messageShare.getPicPath());
				} else if (messageShare.getType() == DXTIMMessage.TYPE_NEW) {
					Notice notice = messageShare.getNotice();
					// An empty notice picture is sent as null, so the editor opens with the title
					// and link only.
					if (TextUtils.isEmpty(notice.getPic())) {
						ShareEditActivity.launch(DXTGroupChatActivity.this,notice.getTitle(),
								null, notice.getUrl());
					} else {
						ShareEditActivity.launch(DXTGroupChatActivity.this,notice.getTitle(),
								notice.getPic(), notice.getUrl());
					}
				} else if (messageShare.getType() == DXTIMMessage.TYPE_SCORE) {
					String scoreInfo = messageShare.getScoreInfo();
					String picPath = messageShare.getPicPath();
					String[] ss = scoreInfo.split("  split  ");
					if (ss.length == 3) {
						// Score data opens the editor with the middle part as text, the picture
						// path, and the link.
						ShareEditActivity.launch(DXTGroupChatActivity.this, ss[1],picPath, ss[2]);
					}
				}
			} else if (v == mLayoutShareWechatMoment) {//分享到微信朋友圈
				if ((messageShare.getType() == XMessage.TYPE_TEXT)) {
					// Text shares use the message as title and the share message as description,
					// with the app icon as the image.
					ShareUtils.shareToWechatMomentWeb(messageShare.getText(),
							getString(R.string.share_add_msg),
							"http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0",
							DXTUtils.getIconPath());
				} else if (messageShare.getType() == XMessage.TYPE_PHOTO) {
					ShareUtils.shareToWechatMomentWeb(
							getString(R.string.share_add_msg_pic),
							getString(R.string.share_add_msg),
							"http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0",
							messageShare.getPicPath());
				} else if (messageShare.getType() == DXTIMMessage.TYPE_NEW) {
					Notice notice = messageShare.getNotice();
					String sharePath;
					// An empty notice picture falls back to the app icon; otherwise the picture
					// goes through getSharePicPath before sharing.
					if(TextUtils.isEmpty(notice.getPic())){
						sharePath= DXTUtils.getIconPath();
					}else{
						sharePath= DXTUtils.getSharePicPath(notice.getPic());
					}
					ShareUtils.shareToWechatMomentWeb(notice.getTitle(),
							notice.getTitle(),
							notice.getUrl(),
							sharePath);
				} else if (messageShare.getType() == DXTIMMessage.TYPE_SCORE) {
					String scoreInfo = messageShare.getScoreInfo();
					String picPath = messageShare.getPicPath();
					String[] ss = scoreInfo.split("  split  ");
					if (ss.length == 3) {
						// Score shares use the middle part as both title and description and the
						// link as the target.
						ShareUtils.shareToWechatMomentWeb(ss[1],
														  ss[1],
														  ss[2],
														  picPath);
					}
				}

			} else if (v == mLayoutShareWechat) {
				if ((messageShare.getType() == XMessage.TYPE_TEXT)) {
					ShareUtils
					.shareToWechatWeb(
									messageShare.getText(),
									getString(R.string.share_add_msg),
									"http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0",DXTUtils.getIconPath());
				} else if (messageShare.getType() == XMessage.TYPE_PHOTO) {
					ShareUtils.shareToWechatWeb(
									getString(R.string.share_add_msg_pic),
									getString(R.string.share_add_msg),
									"http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0",messageShare.getPicPath());
				}else if (messageShare.getType() == DXTIMMessage.TYPE_NEW) {
					Notice notice = messageShare.getNotice();
					String sharePath;
					if(TextUtils.isEmpty(notice.getPic())){
						sharePath= DXTUtils.getIconPath();
					}else{
						sharePath= DXTUtils.getSharePicPath(notice.getPic());
					}
					// Unlike the branch above, this one uses the notice content as the
					// description.
					ShareUtils.shareToWechatWeb(notice.getTitle(),
							notice.getContent(),
							notice.getUrl(),
							sharePath);
				} else if (messageShare.getType() == DXTIMMessage.TYPE_SCORE) {
					String scoreInfo = messageShare.getScoreInfo();
					String picPath = messageShare.getPicPath();
					String[] ss = scoreInfo.split("  split  ");
					if (ss.length == 3) {
						ShareUtils.shareToWechatWeb(ss[1], ss[1], ss[2], picPath);
					}
				}

			} else if (v == mLayoutShareQzone) {
				if ((messageShare.getType() == XMessage.TYPE_TEXT)) {
					// Target code 2: text gets the download link appended and the app icon as the
					// local image.
					ShareUtils.doShare(
							2,
							XApplication.getApplication().getString(R.string.app_name),
							messageShare.getText()+"http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0",
							null, DXTUtils.getIconPath());
				} else if (messageShare.getType() == XMessage.TYPE_PHOTO) {
					ShareUtils.doShare(
							2,
							XApplication.getApplication().getString(R.string.app_name),
							getString(R.string.share_add_msg_pic)+"http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0",
							null,
							messageShare.getPicPath());
				} else if (messageShare.getType() == DXTIMMessage.TYPE_NEW) {
					Notice notice = messageShare.getNotice();
					String sharePath;
					if(TextUtils.isEmpty(notice.getPic())){
						sharePath= DXTUtils.getIconPath();
					}else{
						sharePath= DXTUtils.getSharePicPath(notice.getPic());
					}
					ShareUtils.doShare(
							2,
							getString(R.string.app_name),
							notice.getTitle()+ notice.getUrl(),
							null,
							sharePath);
				} else if (messageShare.getType() == DXTIMMessage.TYPE_SCORE) {
					String scoreInfo = messageShare.getScoreInfo();
					String picPath = messageShare.getPicPath();
					// Remote score pictures are turned into a local share path first; local paths
					// are kept as they are.
					if (picPath.startsWith("http://")) {
						picPath = DXTUtils.getSharePicPath(picPath);
					}
					String[] ss = scoreInfo.split("  split  ");
					if (ss.length == 3) {
						// The link is added to the text only when it starts with one of the two
						// server prefixes; otherwise only the middle part is shared.
						if(ss[2].startsWith("http://www.server.example/ywtx/im_contents")||ss[2].startsWith("http://www.server.example:9099/ywtx/app/healthTools")){
							ShareUtils.doShare(
									2,
									DXTApplication.getApplication().getString(R.string.app_name),
									ss[1] + ss[2],
									null,
									picPath);
						}else{
							ShareUtils.doShare(
									2,
									DXTApplication.getApplication().getString(R.string.app_name),
									ss[1],
									null,
									picPath);
						}
					}
				}
			}
		
		}
	}
}
