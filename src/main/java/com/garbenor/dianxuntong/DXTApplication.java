/*
 * Sets up the app's instant-messaging layer at startup and holds shared app-wide helpers. onCreate
 * registers app-specific implementations for the IM kernel's modules, then initialises the kernel.
 * It then maps each HTTP event code to its runner, and sets notification targets, activity types,
 * avatars, chat send buttons and message codecs. Static helpers keep IM credentials in the "im"
 * SharedPreferences and log in or out through IMKernel. The app also listens for the
 * sensitive-word event, builds a map from each word to a mask of asterisks for DealSensitive, and
 * offers a simple key-to-object store through put, get and delete.
 */
package com.garbenor.dianxuntong;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseUIProvider;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.activity.CircleMoodDetailsActivity;
import com.garbenor.dianxuntong.activity.DXTGroupChatActivity;
import com.garbenor.dianxuntong.activity.DXTOrganizeChatActivity;
import com.garbenor.dianxuntong.activity.DXTSingleChatActivity;
import com.garbenor.dianxuntong.activity.FriendNotifyActivity;
import com.garbenor.dianxuntong.activity.LoginActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.UserDetailinfoActivity;
import com.garbenor.dianxuntong.db.DXTMessageSaveRunner;
import com.garbenor.dianxuntong.httprunner.AddCollectRunner;
import com.garbenor.dianxuntong.httprunner.Advertise_PostResumeToServerRunner;
import com.garbenor.dianxuntong.httprunner.ApplyPublicRunner;
import com.garbenor.dianxuntong.httprunner.Attention;
import com.garbenor.dianxuntong.httprunner.Attentionlist;
import com.garbenor.dianxuntong.httprunner.ChangePwdRunner;
import com.garbenor.dianxuntong.httprunner.CheckVersion;
import com.garbenor.dianxuntong.httprunner.DeleteCollection;
import com.garbenor.dianxuntong.httprunner.DeleteMessageRunner;
import com.garbenor.dianxuntong.httprunner.DeleteMoodRunner;
import com.garbenor.dianxuntong.httprunner.DeleteReviewRunner;
import com.garbenor.dianxuntong.httprunner.DownFile;
import com.garbenor.dianxuntong.httprunner.Drug_GetLatestNewsIdRunner;
import com.garbenor.dianxuntong.httprunner.EditBlackListItem;
import com.garbenor.dianxuntong.httprunner.EditGroup;
import com.garbenor.dianxuntong.httprunner.EditNewInfoNoticeRunner;
import com.garbenor.dianxuntong.httprunner.EditUserInfoRunner;
import com.garbenor.dianxuntong.httprunner.EditUserOpenTenPictureRunner;
import com.garbenor.dianxuntong.httprunner.EditUserRoleListRunner;
import com.garbenor.dianxuntong.httprunner.GetAppListRunner;
import com.garbenor.dianxuntong.httprunner.GetBackGroundListRunner;
import com.garbenor.dianxuntong.httprunner.GetBlackUserList;
import com.garbenor.dianxuntong.httprunner.GetBookList;
import com.garbenor.dianxuntong.httprunner.GetCircleMessagesRunner;
import com.garbenor.dianxuntong.httprunner.GetCollect;
import com.garbenor.dianxuntong.httprunner.GetFriendCircleRunner;
import com.garbenor.dianxuntong.httprunner.GetGroupInfo;
import com.garbenor.dianxuntong.httprunner.GetHelpInfoRunner;
import com.garbenor.dianxuntong.httprunner.GetHomePageRunner;
import com.garbenor.dianxuntong.httprunner.GetMoodDetailsRunner;
import com.garbenor.dianxuntong.httprunner.GetNoticeData;
import com.garbenor.dianxuntong.httprunner.GetNoticeList;
import com.garbenor.dianxuntong.httprunner.GetOfficeGspInfo;
import com.garbenor.dianxuntong.httprunner.GetPublicInfo;
import com.garbenor.dianxuntong.httprunner.GetRedDoitRunner;
import com.garbenor.dianxuntong.httprunner.GetSensitive;
import com.garbenor.dianxuntong.httprunner.GetStoreDetailRunner;
import com.garbenor.dianxuntong.httprunner.GetStoreListRunner;
import com.garbenor.dianxuntong.httprunner.GetUserInfoRunner;
import com.garbenor.dianxuntong.httprunner.GetUserInfor;
import com.garbenor.dianxuntong.httprunner.GetUserMoreInfo;
import com.garbenor.dianxuntong.httprunner.GetVerifRunner;
import com.garbenor.dianxuntong.httprunner.LoginRunner;
import com.garbenor.dianxuntong.httprunner.MoodReviewRunner;
import com.garbenor.dianxuntong.httprunner.PostMomentsRunner;
import com.garbenor.dianxuntong.httprunner.PraiseMomentsRunner;
import com.garbenor.dianxuntong.httprunner.QueryPermissionsRunner;
import com.garbenor.dianxuntong.httprunner.RegRunner;
import com.garbenor.dianxuntong.httprunner.SearchPublic;
import com.garbenor.dianxuntong.httprunner.SearchUser;
import com.garbenor.dianxuntong.httprunner.SetBackGroundRunner;
import com.garbenor.dianxuntong.httprunner.SetMoodPublicRunner;
import com.garbenor.dianxuntong.httprunner.ShareSuccessRunner;
import com.garbenor.dianxuntong.httprunner.StarFriendAddRunner;
import com.garbenor.dianxuntong.httprunner.StarFriendDeleteRunner;
import com.garbenor.dianxuntong.httprunner.TouGaoRunner;
import com.garbenor.dianxuntong.httprunner.UploadConstract;
import com.garbenor.dianxuntong.httprunner.UploadFile;
import com.garbenor.dianxuntong.httprunner.UploadResumeRunner;
import com.garbenor.dianxuntong.httprunner.VerifyRunner;
import com.garbenor.dianxuntong.httprunner.getAD;
import com.garbenor.dianxuntong.im.CardSendPlugin;
import com.garbenor.dianxuntong.im.DXTActivityType;
import com.garbenor.dianxuntong.im.DXTFileMessageDownloadProcessor;
import com.garbenor.dianxuntong.im.DXTFileMessageUploadProcessor;
import com.garbenor.dianxuntong.im.DXTIMFilePathManagerExt;
import com.garbenor.dianxuntong.im.DXTIMMessage;
import com.garbenor.dianxuntong.im.DXTIMMessageViewProviderFactory;
import com.garbenor.dianxuntong.im.DXTIMSystem;
import com.garbenor.dianxuntong.im.DXTMessageFactory;
import com.garbenor.dianxuntong.im.DXTMessageRecentChatProvider;
import com.garbenor.dianxuntong.im.DXTPhotoMessageDownloadProcessor;
import com.garbenor.dianxuntong.im.DXTPhotoMessageUploadProcessor;
import com.garbenor.dianxuntong.im.DXTVideoMessageDownloadProcessor;
import com.garbenor.dianxuntong.im.DXTVideoMessageUploadProcessor;
import com.garbenor.dianxuntong.im.DXTVoiceMessageDownloadProcessor;
import com.garbenor.dianxuntong.im.DXTVoiceMessageUploadProcessor;
import com.garbenor.dianxuntong.im.Expression2Coder;
import com.garbenor.dianxuntong.im.LocationSendPlugin;
import com.garbenor.dianxuntong.im.MessageViewProvider.DEditViewQQExpressionProvider;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.dianxuntong.view.DXTBaseUIFactory;
import com.garbenor.im.IMFilePathManager;
import com.garbenor.im.IMKernel;
import com.garbenor.im.IMLoginInfo;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.VCardProvider;
import com.garbenor.im.messageprocessor.FileMessageDownloadProcessor;
import com.garbenor.im.messageprocessor.FileMessageUploadProcessor;
import com.garbenor.im.messageprocessor.PhotoMessageDownloadProcessor;
import com.garbenor.im.messageprocessor.PhotoMessageUploadProcessor;
import com.garbenor.im.messageprocessor.VideoMessageDownloadProcessor;
import com.garbenor.im.messageprocessor.VideoMessageUploadProcessor;
import com.garbenor.im.messageprocessor.VoiceMessageDownloadProcessor;
import com.garbenor.im.messageprocessor.VoiceMessageUploadProcessor;
import com.garbenor.im.messageprocessor.VoicePlayProcessor;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.im.ui.IMMessageViewProvider;
import com.garbenor.im.ui.LocalAvatar;
import com.garbenor.im.ui.StatusBarManager;
import com.garbenor.im.ui.TypeSendPlugin;
import com.garbenor.utils.Encrypter;
import com.garbenor.utils.SystemUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class DXTApplication extends XApplication{
	
	/**
	 * Maps each sensitive word to a string of asterisks of the same length. Entries are added in
	 * onEventRunEnd and read by DealSensitive; entries from earlier events are never removed.
	 */
	private HashMap<String, String> mapsensitive = new HashMap<String, String>();
	/**
	 * Backing map for put, get and delete; it lives as long as the Application object does.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * IP, SEVER and PORT are passed unchanged into every IMLoginInfo that createLoginInfo builds,
	 * so both login paths use these values.
	 */
	public static final String IP = "203.0.113.10";
	public static final String SEVER = "chat.example"; 
	public static final int PORT = 57004;

	public static final String KEY_HTTP = "20";
	public static int OnActivityResultCode = 0;
	
	@Override
	public void onCreate() {  
		super.onCreate();
		// Each registerModule call pairs a kernel interface name with the app class that replaces
		// it, such as VCardProvider with DXTVCardProvider.
		IMKernel kernel = IMKernel.getInstance();
		kernel.registerModule(VCardProvider.class.getName(), 
        		DXTVCardProvider.class, false);
        kernel.registerModule(VoiceMessageUploadProcessor.class.getName(), 
        		DXTVoiceMessageUploadProcessor.class, false);
        kernel.registerModule(PhotoMessageUploadProcessor.class.getName(), 
        		DXTPhotoMessageUploadProcessor.class, false);
        kernel.registerModule(VideoMessageUploadProcessor.class.getName(), 
        		DXTVideoMessageUploadProcessor.class, false);        
        kernel.registerModule(FileMessageUploadProcessor.class.getName(), 
        		DXTFileMessageUploadProcessor.class, false);        
        kernel.registerModule(VoiceMessageDownloadProcessor.class.getName(), 
        		DXTVoiceMessageDownloadProcessor.class, false);
        kernel.registerModule(VideoMessageDownloadProcessor.class.getName(), 
        		DXTVideoMessageDownloadProcessor.class, false);
        kernel.registerModule(PhotoMessageDownloadProcessor.class.getName(), 
        		DXTPhotoMessageDownloadProcessor.class, false);
        kernel.registerModule(FileMessageDownloadProcessor.class.getName(), 
        		DXTFileMessageDownloadProcessor.class, false);
        kernel.registerModule(StatusBarManager.class.getName(), MyStatusBarManager.class,false);       
        kernel.registerModule(IMFilePathManager.class.getName(), DXTIMFilePathManagerExt.class, true);
        // The IM system class is registered last, just before initial, so every module override is
        // in place when the kernel starts.
        kernel.registerIMSystem(DXTIMSystem.class);
        kernel.initial(this);  
                
        // Runners are registered right after kernel start, so any event fired from the rest of
        // onCreate or later already has a handler.
        initHttpRunner();
        ShareUtils.init(this);
        
        // Notification taps open MainActivity by default. Keys 0 and 3 both lead to the
        // single-chat screen, key 1 to friend notifications and key 2 to mood details.
        MyStatusBarManager.getInstance().setJumpActivityClass(MainActivity.class);
        MyStatusBarManager.getInstance().putJumpActivityClass(0, DXTSingleChatActivity.class);
        MyStatusBarManager.getInstance().putJumpActivityClass(1, FriendNotifyActivity.class);
        MyStatusBarManager.getInstance().putJumpActivityClass(2,CircleMoodDetailsActivity.class);
        MyStatusBarManager.getInstance().putJumpActivityClass(3,DXTSingleChatActivity.class);
        MyStatusBarManager.getInstance().setIconResId(R.drawable.icon);
        
        // Message rendering, the recent-chat entries for DXTIMMessage and the base UI all go
        // through DXT factories registered here, so chat screens pick up the app's own views.
        IMMessageViewProvider.setIMMessageViewProviderFactory(new DXTIMMessageViewProviderFactory());
        
        RecentChatManager.getInstance().registerRecentChatProvider(DXTIMMessage.class.getName(), new DXTMessageRecentChatProvider());
        
        BaseUIProvider.setBaseUIFactoryClass(DXTBaseUIFactory.class);
        
        // Numeric activity types resolve to activity class names. Types 6 and 7 share the
        // user-detail screen, and types 21 and 23 share the login screen.
        DXTActivityType.registerActivityClassName(1, DXTSingleChatActivity.class.getName());
        DXTActivityType.registerActivityClassName(2, DXTGroupChatActivity.class.getName());
        DXTActivityType.registerActivityClassName(3, DXTOrganizeChatActivity.class.getName());
        
        DXTActivityType.registerActivityClassName(7, UserDetailinfoActivity.class.getName());
        DXTActivityType.registerActivityClassName(6, UserDetailinfoActivity.class.getName());
        
        DXTActivityType.registerActivityClassName(21, LoginActivity.class.getName());
        DXTActivityType.registerActivityClassName(23, LoginActivity.class.getName());

        // Avatar types 1 and 5 use bundled drawables and need no download.
        LocalAvatar.registerAvatarResId(1, R.drawable.addressbook_head_group_norm);

        LocalAvatar.registerAvatarResId(5, R.drawable.talk_head_binding); 

        IMGlobalSetting.msgReSendDialog = true;
        IMGlobalSetting.editViewExpProviders.add(DEditViewQQExpressionProvider.class);
        // Each chat edit-view button id maps to the plugin that runs when it is pressed. Photo,
        // shoot and file buttons use TypeSendPlugin with different type numbers, while location
        // and card have their own plugins.
        IMGlobalSetting.mapEditViewBtnIdToSendPlugin.put(R.id.btnPhoto, new TypeSendPlugin(1));
        IMGlobalSetting.mapEditViewBtnIdToSendPlugin.put(R.id.btnpaishe, new TypeSendPlugin(4));
        IMGlobalSetting.mapEditViewBtnIdToSendPlugin.put(R.id.btnLocation, new LocationSendPlugin());
        IMGlobalSetting.mapEditViewBtnIdToSendPlugin.put(R.id.btnCard, new CardSendPlugin());
        IMGlobalSetting.mapEditViewBtnIdToSendPlugin.put(R.id.btnFile, new TypeSendPlugin(7));
        IMGlobalSetting.sendPhotoUseMultiChoose = true;
        IMGlobalSetting.viewPictureActivityShowTitle = true;
        // DXTMessageFactory builds messages for the IM UI, and Expression2Coder is added to the
        // image codecs applied to text messages.
        IMGlobalSetting.msgFactory = new DXTMessageFactory();
        IMGlobalSetting.textMsgImageCodeces.add(new Expression2Coder());

        VoicePlayProcessor.getInstance().setAutoSwitchSpeaker(true);//修改录音靠近耳边时听筒模式
        // FinalBitmap image loads made through this context use DXTDownloader to fetch their data.
        FinalBitmap.create(this).configDownlader(new DXTDownloader());
        // Registers this Application as a listener for HTTP_GetSensitive, so onEventRunEnd
        // receives the sensitive-word result. The runner for that code was registered in
        // initHttpRunner above.
        AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_GetSensitive, this, false);
	}
	@Override  
    protected void attachBaseContext(Context base) {  
        super.attachBaseContext(base);  
        MultiDex.install(this);  
    }  

	/**
	 * Binds each event code to one runner instance on the shared AndroidEventManager. DownFile is
	 * bound to both HTTP_DownloadBitmap and HTTP_DownFile, and getAD to both HTTP_getAD and
	 * HTTP_getTooLAD, each time as a separate instance. Results come back to listeners through
	 * events, as onEventRunEnd shows for HTTP_GetSensitive.
	 */
	private void initHttpRunner(){
		AndroidEventManager eventManager = AndroidEventManager.getInstance();
		// Saving IM messages to the database goes through the same event mechanism as the HTTP
		// calls.
		eventManager.registerEventRunner(EventCode.DB_SaveMessage, new DXTMessageSaveRunner());
		eventManager.registerEventRunner(EventCode.HTTP_DownloadBitmap, new DownFile());
		eventManager.registerEventRunner(DXTEventCode.XML_GetLatestNewsId,new Drug_GetLatestNewsIdRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetUserInfor,new GetUserInfor());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetVerif,new GetVerifRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_PostFile,new UploadFile());
		eventManager.registerEventRunner(DXTEventCode.HTTP_DownFile,new DownFile());
		eventManager.registerEventRunner(DXTEventCode.HTTP_Verif,new VerifyRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_Reg,new RegRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_Login,new LoginRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetFriendCircle,new GetFriendCircleRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_ChangePwd,new ChangePwdRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetAppList,new GetAppListRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_SearchUser,new SearchUser());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetStoreList,new GetStoreListRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetStoreDetail,new GetStoreDetailRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_EditUserInfo,new EditUserInfoRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetUserInfo,new GetUserInfoRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_BookList,new GetBookList());
		eventManager.registerEventRunner(DXTEventCode.HTTP_Attentionlist,new Attentionlist());
		eventManager.registerEventRunner(DXTEventCode.HTTP_Attention,new Attention());
		eventManager.registerEventRunner(DXTEventCode.HTTP_SearchPublic,new SearchPublic());
		eventManager.registerEventRunner(DXTEventCode.HTTP_PostMoments,new PostMomentsRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetHomePage,new GetHomePageRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetUserMoreInfo,new GetUserMoreInfo());
		eventManager.registerEventRunner(DXTEventCode.HTTP_PraiseMoments,new PraiseMomentsRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetGroupInfo,new GetGroupInfo());
		eventManager.registerEventRunner(DXTEventCode.HTTP_EditGroup,new EditGroup());
		eventManager.registerEventRunner(DXTEventCode.HTTP_DeleteMood,new DeleteMoodRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_MoodReview,new MoodReviewRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_EditNewInfoNotice,new EditNewInfoNoticeRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_EditUserRoleList,new EditUserRoleListRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetNoticeData,new GetNoticeData());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetNoticeList,new GetNoticeList());
		eventManager.registerEventRunner(DXTEventCode.HTTP_EditBlackList,new EditBlackListItem());
		eventManager.registerEventRunner(DXTEventCode.HTTP_QueryPermissions,new QueryPermissionsRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetOfficeGspInfo,new GetOfficeGspInfo());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetPublicInfo,new GetPublicInfo());
		eventManager.registerEventRunner(DXTEventCode.HTTP_EditLookTenPicture,new EditUserOpenTenPictureRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetBlackUserList,new GetBlackUserList());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetMoodDetails,new GetMoodDetailsRunner());
		eventManager.registerEventRunner(DXTEventCode.Post_ResumeToServer,new Advertise_PostResumeToServerRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_PostResume,new UploadResumeRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetMessages,new GetCircleMessagesRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_DeleteMessages,new DeleteMessageRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetCollect,new GetCollect());
		eventManager.registerEventRunner(DXTEventCode.HTTP_GetSensitive,new GetSensitive());
		eventManager.registerEventRunner(DXTEventCode.Get_BackGroundList,new GetBackGroundListRunner());
		eventManager.registerEventRunner(DXTEventCode.Set_BackGround,new SetBackGroundRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_DeleteReview,new DeleteReviewRunner());
		eventManager.registerEventRunner(DXTEventCode.Get_HelpInfo,new GetHelpInfoRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_SetMoodPublic,new SetMoodPublicRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_AddCollect,new AddCollectRunner());
		eventManager.registerEventRunner(DXTEventCode.Get_DeleteCollection,new DeleteCollection());
		eventManager.registerEventRunner(DXTEventCode.HTTP_CheckVersion,new CheckVersion());
		eventManager.registerEventRunner(DXTEventCode.HTTP_getAD,new getAD());
		eventManager.registerEventRunner(DXTEventCode.HTTP_getTooLAD,new getAD());
		eventManager.registerEventRunner(DXTEventCode.HTTP_AddStarFriend,new StarFriendAddRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_DeleteStarFriend,new StarFriendDeleteRunner());
		eventManager.registerEventRunner(DXTEventCode.TOU_GAO_URL,new TouGaoRunner());
		eventManager.registerEventRunner(DXTEventCode.HTTP_MatchBook,new UploadConstract());
		eventManager.registerEventRunner(DXTEventCode.HTTP_ApplyPublic,new ApplyPublicRunner());
		eventManager.registerEventRunner(DXTEventCode.Share_Success,new ShareSuccessRunner());
		eventManager.registerEventRunner(DXTEventCode.XML_Get_Child_Company_Red_Doit,new GetRedDoitRunner());
		
	}
	
	/**
	 * Builds IM login data from a user and password plus the fixed server name, address and port.
	 */
	public static IMLoginInfo createLoginInfo(String imUser, String pwd){
		return new IMLoginInfo(imUser, 
				pwd, SEVER, IP, PORT);
	}
	
	/**
	 * An empty or null URL gives the external cache root. Any other URL gives
	 * root/<localUser>urlfile/<SHA-1 of URL>, with no separator between the user id and "urlfile".
	 * For user "u1" the path is cache/u1urlfile/<hash>, so each URL maps to a stable file name per
	 * user.
	 */
	public static String getOwnFileCachePath(String filePathUrl){
		if (TextUtils.isEmpty(filePathUrl)) {
			return SystemUtils.getExternalCachePath(XApplication.getApplication());
		}
		return SystemUtils.getExternalCachePath(XApplication.getApplication()) + File.separator 
				+ IMKernel.getLocalUser() + "urlfile" + File.separator +Encrypter.encryptBySHA1(filePathUrl);
	}
	
	/**
	 * Writes httpuser, user and pwd to the "im" preferences with a blocking commit before logging
	 * in. imStart and isCanLogin can read them back later, even if this process ends during login.
	 */
	public static void imLogin(String httpUser,String imUser,String pwd) {
		SharedPreferences sp = getApplication().
				getSharedPreferences("im", Context.MODE_PRIVATE);
		sp.edit().putString("httpuser", httpUser
				).putString("user", imUser
				).putString("pwd", pwd).commit();

		IMLoginInfo li = createLoginInfo(imUser, pwd);
		IMKernel.getInstance().loginUserId(li,true);
	}
	
	/**
	 * Logs in again with stored credentials. If either the stored user or password is null or
	 * empty, it does nothing and sends no event.
	 */
	public static void imStart() {
		SharedPreferences sp = getApplication().getSharedPreferences("im", Context.MODE_PRIVATE);
		String user = sp.getString("user", null),pwd;
		if(!TextUtils.isEmpty(user)){
			pwd = sp.getString("pwd", null);
			if(!TextUtils.isEmpty(pwd)){
				IMLoginInfo li = createLoginInfo(user, pwd);
				IMKernel.getInstance().loginUserId(li,true);
			}
		}
	}
	/**
	 * Removes only the stored password and keeps "user" and "httpuser". After this, isCanLogin
	 * returns false and imStart does nothing until imLogin stores a password again.
	 */
	private static void imStop() {
		getApplication().getSharedPreferences("im", Context.MODE_PRIVATE).edit().remove("pwd").
		commit();
		IMKernel.getInstance().logout();
	}
	
	/**
	 * Runs the same two checks as imStart: true only when both the stored user and password are
	 * non-empty.
	 */
	public static boolean isCanLogin(){
		SharedPreferences sp = getApplication().getSharedPreferences("im", Context.MODE_PRIVATE);
		String user = sp.getString("user", null),pwd;
		if(!TextUtils.isEmpty(user)){
			pwd = sp.getString("pwd", null);
			if(!TextUtils.isEmpty(pwd)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Logs out but keeps the stored password, so a later imStart can sign in again without input.
	 * Compare loginOut, which clears the password first; both then fire LoginActivityLaunched.
	 */
	public static void Exit(){
		IMKernel.getInstance().logout();
		AndroidEventManager.getInstance().runEvent(EventCode.LoginActivityLaunched);
	}
	
	/**
	 * Clears the stored password before logging out, then fires LoginActivityLaunched.
	 */
	public static void loginOut(){
		imStop();
		AndroidEventManager.getInstance().runEvent(EventCode.LoginActivityLaunched);
	}
	
	/**
	 * Loads the current IM user's profile through DXTVCardProvider, passing false and null as the
	 * other two arguments.
	 */
	public static User getLocalUser(){
		return DXTVCardProvider.getInstance().loadUserInfo(
        		IMKernel.getLocalUser(), false, null);
	}
	/**
	 * Destroys the child activity with the given id. It then reaches into LocalActivityManager's
	 * private fields mActivities and mActivityArray by reflection and removes every record of that
	 * id. Returns false only when the group has no LocalActivityManager. Reflection failures are
	 * printed and the method still returns true.
	 */
	public static boolean destroy(ActivityGroup activityGroup,String id){
		boolean result = true;
		LocalActivityManager localActivityManager = activityGroup.getLocalActivityManager();
		if(localActivityManager != null){
			localActivityManager.destroyActivity(id, false);
			try {
				// getDeclaredField throws NoSuchFieldException when the field is absent, and the
				// catch below handles that together with any access error.
				Field activitiesFeild = LocalActivityManager.class.getDeclaredField("mActivities");
				if(activitiesFeild != null){
					activitiesFeild.setAccessible(true);
					// mActivities is read as a map keyed by activity id, and the entry is removed
					// by the same id passed to destroyActivity.
					Map<String, Object> activities = (Map<String, Object>) activitiesFeild.get(localActivityManager);
					if(activities != null){
						activities.remove(id);
					}
					Field activityArrayFeild = LocalActivityManager.class.getDeclaredField("mActivityArray");
					if(activityArrayFeild != null){
						activityArrayFeild.setAccessible(true);
						ArrayList<Object> activityArray = (ArrayList<Object>) activityArrayFeild.get(localActivityManager);
						if(activityArray != null){
							// Each record's own "id" field is read by reflection and compared with
							// the requested id.
							for(Object record : activityArray){
								Field idFeild = record.getClass().getDeclaredField("id");
								if(idFeild != null){
									idFeild.setAccessible(true);
									String _id = (String) idFeild.get(record);
									if(id.equals(_id)){
										// The loop breaks right after removing an element, because
										// going on with the for-each iterator after a structural
										// change would throw ConcurrentModificationException.
										activityArray.remove(record);
										break;
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			result = false;
		}
		return result;
	}
    
	/**
	 * Latest sensitive-word array from a successful HTTP_GetSensitive event. Each new result
	 * replaces it entirely, and DealSensitive reads only this array.
	 */
	private String[] Sensitive;
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Only a successful HTTP_GetSensitive event updates the words; failed events and other
		// codes go no further than super.onEventRunEnd.
		if (DXTEventCode.HTTP_GetSensitive == event.getEventCode() && event.isSuccess()) {// 敏感词汇获取
			// The runner's first return value is cast to String[], and a null array leaves
			// mapsensitive unchanged.
			Sensitive = (String[]) event.getReturnParamAtIndex(0);
			if (Sensitive != null) {
				for (String in : Sensitive) {
					mapsensitive.put(in, getString(in));
				}
			}
		}
	}
	
	/**
	 * Returns one asterisk per character of the input, so "abc" gives "***" and an empty string
	 * gives "".
	 */
	private String getString(String string){
		StringBuffer strb = new StringBuffer();  
        for(int i=0;i<string.length();i++){  
            strb.append("*");  
        }
        return strb.toString();
	}
	
	/**
	 * Replaces every occurrence of each sensitive word with its mask, in array order. A null or
	 * empty input, or no loaded words, returns the input unchanged. Each pass works on the output
	 * of the one before, so with words "ab" then "b", "abc" becomes "**c" and the second word no
	 * longer matches.
	 */
	public String DealSensitive(String str){
		if (!TextUtils.isEmpty(str) && !(Sensitive == null || Sensitive.length == 0)) {
			for (String i : Sensitive) {
				// Each word in Sensitive is looked up in mapsensitive, which onEventRunEnd filled
				// from the same array.
				str = str.replace(i, mapsensitive.get(i));
			}
		}
		return str;
	}
	
	/**
	 * Stores an object under a key in the app-wide map, replacing any earlier value for that key.
	 */
	public void put(String key,Object o){
		map.put(key, o);
	}
	
	/**
	 * Returns null when nothing is stored under the key.
	 */
	public Object get(String key){
		return map.get(key);
	}
	
	/**
	 * Removing a key that is not present leaves the map unchanged.
	 */
	public void delete(String key){
		map.remove(key);
	}
	
	
	
}
