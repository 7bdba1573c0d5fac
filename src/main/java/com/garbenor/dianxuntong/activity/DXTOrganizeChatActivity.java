/*
 * Customizes the group chat screen: it hides the file entry in the edit bar, sends taps on ID-card
 * and score messages to detail or web screens, and builds text, video, location and card messages,
 * each passed to onNewMessageEdited and then saveAndSendMessage. Location and card sending take
 * two steps. onSendPlugin stores the plugin and opens a picker, and the picked value arrives later
 * through onEventRunEnd (location) or onActivityResult (card, request code 10001). Score messages
 * skip the superclass send path and go to the photo upload processor.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.im.CardSendPlugin;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.dianxuntong.im.LocationSendPlugin;
import com.garbenor.dianxuntong.view.DXTChatEditView;
import com.garbenor.im.IMKernel;
import com.garbenor.im.XMessage;
import com.garbenor.im.messageprocessor.PhotoMessageUploadProcessor;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.SendPlugin;
import com.garbenor.im.ui.simpleimpl.GroupChatActivity;
import com.garbenor.utils.FileHelper;
import com.garbenor.utils.SystemUtils;

import java.net.URLDecoder;

public class DXTOrganizeChatActivity extends GroupChatActivity implements View.OnClickListener {
	
	protected static final int MENUID_COLLECTIONMESSAGE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate because mEditView must already exist; the cast to
		// DXTChatEditView is needed to call updateMoreSet.
		mEditView.findViewById(R.id.llfile).setVisibility(android.view.View.GONE);
		((DXTChatEditView)mEditView).updateMoreSet();
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		setTag(null);
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of this screen in the task come to the
	 * front, and the activities above it are cleared, rather than a second chat being stacked.
	 */
	public static void launch(Activity activity,String id,String name){
		Intent it = new Intent(activity,DXTOrganizeChatActivity.class);
		it.putExtra("id", id);
		it.putExtra("name", name);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(it);
	}
	
	@Override
	public void onViewClicked(XMessage m, int nViewId) {
		// While the adapter is in check mode every tap is ignored, including those the superclass
		// would handle.
		if(!mMessageAdapter.isCheck()){
			if(m.getType()==DXTIMMessage.TYPE_IDCARD && (nViewId==R.id.viewContent)){
				
				// The ext string is split on the literal separator of two spaces, "split", two
				// spaces, and field 0 is the id. For example, "pub12  split  Name" gives infos[0]
				// = "pub12", which opens PublicInfoActivity.
				String[] infos = m.getExtString().split("  split  ");
				if(infos[0].contains("pub") || infos[0].contains("vip") ){
					PublicInfoActivity.lunch(this, infos[0]);
				}else{
					UserDetailinfoActivity.lunchActvity_Look(this, infos[0]);
				}
			}else if(m.getType()==DXTIMMessage.TYPE_SCORE && (nViewId==R.id.viewContent)){
				String[] infos = m.getExtString().split("  split  ");
				// Only score messages with exactly three fields are acted on; field 0 is the title
				// and field 2 the URL. Any other field count does nothing.
				if(infos.length==3){
					String title = infos[0];
					String url = infos[2];
					// There are three routes, and each adds the common URL params. A URL with the
					// shopping prefix opens the shopping web view, a URL containing the training
					// exam page opens the practice screen, and any other URL opens a plain web
					// view with the title.
					if(url.startsWith("http://www.app-host.example:9099/app/bbf")){
						ProgressWebViewForShoppingActivity.launch(this,DXTUtils.addUrlCommonParams(url));
					}else if(url.contains("http://www.app-host.example:9099/app/impage/trainingexam.html")){
						String s = URLDecoder.decode(url);//解码
						String m_eclass = null;
						// Without an '&' the query is never scanned and m_eclass stays null.
						// Otherwise, each segment containing "eclass" contributes its text after
						// the first '=', and a later match overwrites an earlier one. For example,
						// "...html?a=1&eclass=B2" gives "B2", so the title becomes "B2-" plus the
						// exam string.
						if(s.contains("&")){
								String[] ss = s.split("&");
								for(String s_single:ss){
									if(s_single.contains("eclass")){
										m_eclass = s_single.substring(s_single.indexOf("=")+1);
									}
								}
						}
						if(m_eclass!=null){
							PalmPracticeDetailByIdActivity.launch(this,m_eclass+"-"+getString(R.string.doctor_exam),DXTUtils.addUrlCommonParams(url));
						}else{
							PalmPracticeDetailByIdActivity.launch(this,getString(R.string.doctor_exam),DXTUtils.addUrlCommonParams(url));
						}
					}else{
						ProgressWebViewActivity.launch(this, DXTUtils.addUrlCommonParams(url),title);
					}
				}
				
			}else{
				super.onViewClicked(m, nViewId);
			}
		}
	}
	
	@Override
	protected void onSendMessage(XMessage m) {
		// When the IM connection is unavailable the message is not sent and nothing is reported.
		if(IMKernel.isIMConnectionAvailable()){
			if(m.getType()==DXTIMMessage.TYPE_SCORE){
				// The message is redrawn right after the upload request so its bubble shows the
				// new state.
				PhotoMessageUploadProcessor.getInstance().requestUpload(m);
                redrawMessage(m);
			}else{
				super.onSendMessage(m);
			}
		}
	}
	
	@Override
	public void onSendText(CharSequence s) {
		// Each text gets a fresh message id, and its content is passed through DealSensitive
		// before it is stored or sent.
		final XMessage message = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_TEXT);
		message.setContent(((DXTApplication)DXTApplication.getApplication()).DealSensitive(String.valueOf(s)));
		onNewMessageEdited(message, true);
		saveAndSendMessage(message);
	}

	@Override
	protected XMessage sendVideo(String videoPath, long duration) {
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_VIDEO);
		onNewMessageEdited(m, true);
		m.setVideoFilePath(videoPath);
		// The cast binds before the division, so the long milliseconds become an int first and
		// then whole seconds; 4500 ms gives 4.
		m.setVideoSeconds((int) duration / 1000);
		
		// The thumbnail is sized to 125dp. It is written to the thumb path only when one could be
		// made, and the video is sent either way.
		Bitmap bmp = SystemUtils.getVideoThumbnail(videoPath, SystemUtils.dipToPixel(XApplication.getApplication(), 125));
		if (bmp != null) {
			FileHelper.saveBitmapToFile(m.getVideoThumbFilePath(), bmp);
		}
		saveAndSendMessage(m);
		return m;
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void viewDetailPhoto(XMessage m) {
		// Opens the picture browser for this chat, passing the from type, the chat id and the
		// tapped message id.
		LookAllMsgPictureActivity.launch(this, getFromType(), mId, m.getId());
	}
	
	@Override
	protected int getFromType() {
		return 3;
	}
	/**
	 * These fields keep the plugin between opening a picker and receiving its result. The
	 * parameter of onSendPlugin shadows sp, hence this.sp there.
	 */
	private LocationSendPlugin sp;
	private CardSendPlugin csp;
	@Override
	public void onSendPlugin(SendPlugin sp) {
		
		if(sp instanceof LocationSendPlugin){
			
			// The listener is registered before the map screen starts, so the
			// LocateActivityDestoryed event carrying the picked location reaches onEventRunEnd.
			AndroidEventManager.getInstance().addEventListener(DXTEventCode.LocateActivityDestoryed, this, true);
			UserAmapActivity.setTitlestr(getString(R.string.me)+getString(R.string.map_position));
			UserAmapActivity.launchforgetLocation(this,UserAmapActivity.class);
			
			this.sp = (LocationSendPlugin)sp;
			
		}else if(sp instanceof CardSendPlugin){
			this.csp = (CardSendPlugin)sp;
			ChooseFriendActivity.launchForResult(this);
		}else{
			super.onSendPlugin(sp);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the presence of data is checked; resultCode is not consulted. If no card plugin was
		// stored, a new one is created to build the message.
		if(requestCode==10001){
			if(data!=null){
				if(csp==null){
					csp = new CardSendPlugin();
				}
				String userId =data.getStringExtra("id");
				String userName = data.getStringExtra("name");
				String userPic = data.getStringExtra("pic");
				
				csp.setId(userId);
				csp.setName(userName);
				csp.setPic(userPic);
				
				XMessage xm = csp.onCreateXMessage();
				if(xm!=null){
					onNewMessageEdited(xm, true);
					saveAndSendMessage(xm);
					// The pull-up panels of the edit bar close only when the plugin asks for it.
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
		// Elements 0 and 1 of getLocation are parsed as doubles and passed to the map screen. The
		// title uses "me" for one's own messages and the sender name otherwise, and the address is
		// the message content in both cases.
		String[] longs = xm.getLocation();
		
		if(xm.isFromSelf()){
			UserAmapActivity.setTitlestr(getString(R.string.me)+getString(R.string.map_position));
			UserAmapActivity.setAddress(xm.getContent());
		}else{
			UserAmapActivity.setTitlestr(xm.getUserName()+getString(R.string.map_position));
			UserAmapActivity.setAddress(xm.getContent());
		}
		UserAmapActivity.launchforshowLocation(this, UserAmapActivity.class,Double.valueOf(longs[0]),Double.valueOf(longs[1]));
		
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// The first event param is cast to AMapLocation and fed to the stored location plugin,
		// which builds the message. It is then sent, and the pull-up panels hidden, the same way
		// as on the card path.
		if(event.getEventCode()==DXTEventCode.LocateActivityDestoryed){
			AMapLocation aLocation = (AMapLocation)event.getParamAtIndex(0);
			sp.setmLocatin(aLocation);
			XMessage xm = sp.onCreateXMessage();
			if(xm!=null){
				onNewMessageEdited(xm, true);
				saveAndSendMessage(xm);
				if(sp.isHideEditPullUpView()){
					mEditView.hideAllPullUpView(true);
				}
			}
		}
	}
	@Override
	protected void initLoad() {
		super.initLoad();
		// Runs 100 ms after the initial load and switches the list to ALWAYS_SCROLL. Adding and
		// then removing a throwaway time message leaves the contents unchanged but sends the list
		// through the adapter's change path while that mode is active.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				XMessage msg = DXTIMMessage.createTimeMessage(0);
				mMessageAdapter.addItem(msg);
				mMessageAdapter.removeItem(msg);
			}
		}, 100);
	}
}
