/*
 * Sends share content to four ShareSDK platforms (Sina Weibo, QZone, WeChat friends, WeChat
 * Moments) and to the in-app circle through the app's event manager, then reports outcomes with
 * toasts and registered listeners. init must run first: it fetches the four Platform objects into
 * static fields and attaches the one internal mListener, whose callbacks are re-posted on the main
 * thread to every listener added with addListener. The circle path chains events: an optional
 * HTTP_PostFile upload, whose returned URLs getPicJSONArrayToString packs, and then
 * HTTP_PostMoments. For Sina with a DXTInfo, the image is downloaded and saved to a file, and its
 * path goes through loadImageHandler to a OnekeyShare dialog. All state is static and each share
 * call overwrites it, including shareType, shareUrl and the context set by setShareContext.
 */
package com.garbenor.dianxuntong;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.core.ToastManager;
import com.garbenor.core.UrlBitmapDownloadCallback;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.activity.DXTInfoDetailActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.modle.DXTInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方分享工具：新浪微博，QQ空间，微信好友，微信朋友圈，伙伴圈。
 * 使用前调用 ShareUtils#init；
 * 分享前调用 setShareContext()，分享成功后会通知该界面。
 */
public class ShareUtils {
	 /**
	  * Platform handles filled by init and null until then, so any share call that reaches one of
	  * them needs init to have run.
	  */
	 public static Platform Sina;
	 public static Platform Qzone;
	 public static Platform WeChatMoment;
	 public static Platform WeChat;
	 /**
	  * Type codes read by both doShare overloads; in the DXTInfo overload any other value only
	  * sets shareType.
	  */
	 public static final int TYPE_SINA =1;
	 public static final int TYPE_QZONE =2;
	 public static final int TYPE_WECHAT =3;
	 public static final int TYPE_WECHATMOMENT =4;
	 public static final int TYPE_DXTCIRCLE =5;
	 public static String type;
	 /**
	  * Set by share calls, but doShare(int, DXTInfo) sets it only when the info has a URL, so an
	  * earlier value can remain.
	  */
	 private static String shareUrl;
	 /**
	  * Rebuilt by initHandler for each Sina DXTInfo share; saveBitmap posts the saved path here,
	  * so initHandler must run before saveBitmap.
	  */
	 public static Handler loadImageHandler;
	 /**
	  * Application-level context used for toasts, strings and package checks; set by init or, if
	  * still null, by checkContext.
	  */
	 private static Context context;
	 /**
	  * Screen told through push() after a successful circle, Sina or QZone share; it is kept until
	  * setShareContext replaces it.
	  */
	 private static Context myShareContext;;
	 /**
	  * Label of the last chosen platform, reported by getMap.
	  */
	 private static String shareType;
	 /**
	  * External listeners; mListener relays each platform callback to all of them on the main
	  * thread, and a listener added twice is called twice.
	  */
	 private static List<PlatformActionListener> mListeners = new LinkedList<PlatformActionListener>();
	 
	 /**
	  * Drives circle posting in up to two steps, an upload and then the moments post; it
	  * unregisters itself for each event code once that code's event arrives, so each share
	  * registers it again.
	  */
	 private static EventManager.OnEventListener shareEvent =new EventManager.OnEventListener(){
			@Override
			public void onEventRunEnd(Event event) {
				Log.v("TAG", "shreEvent receive : "+event.isSuccess());
				if(event.getEventCode()==DXTEventCode.HTTP_PostFile){//分享时需要上传图片
					AndroidEventManager.getInstance().removeEventListener(DXTEventCode.HTTP_PostFile, this);
				
					if(event.isSuccess()){
						AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_PostMoments, this, false);
						// Return params 0 and 1 of the upload become the picture and thumbnail
						// URLs of the single JSON entry.
						String f=(String) event.getReturnParamAtIndex(0);
						String f1=(String) event.getReturnParamAtIndex(1);
						String pics=getPicJSONArrayToString(f, f1);
						// Param index 5 of the upload event is the comment, the last argument of
						// the HTTP_PostFile push in doShare ("1", path, null, null, null,
						// comment).
						AndroidEventManager.getInstance().pushEvent(DXTEventCode.HTTP_PostMoments,"1",(String) event.getParamAtIndex(5),null,null,pics);
					}else{
						
						int resId=R.string.shareToDxtCircleFailed;
						ToastManager.getInstance(context).show(resId);
					}
						
				}else if(event.getEventCode()==DXTEventCode.HTTP_PostMoments){
					
					int resId=event.isSuccess()?R.string.shareToDxtCircleSuccess:R.string.shareToDxtCircleFailed;
					ToastManager.getInstance(context).show(resId);
					AndroidEventManager.getInstance().removeEventListener(DXTEventCode.HTTP_PostMoments, this);
					// The screen is told only when the post succeeded and the screen is not
					// finishing.
					if(event.isSuccess() && !isShareContextGone()){
						if(myShareContext instanceof DXTInfoDetailActivity){
							((DXTInfoDetailActivity) myShareContext).push();
						}else if(myShareContext instanceof ProgressWebViewActivity){
							((ProgressWebViewActivity) myShareContext).push();
						}
					}
					
				}
			}};
	
	 /**
	  * Each call to init also drops any stored Sina authorization through removeAccount.
	  */
	 public static void init(Context mcontext){
			
			context = mcontext;
			Sina = ShareSDK.getPlatform(context,SinaWeibo.NAME);
			Sina.removeAccount();
			WeChat = ShareSDK.getPlatform(context, Wechat.NAME);
			Qzone = ShareSDK.getPlatform(context, QZone.NAME);
			WeChatMoment = ShareSDK.getPlatform(context, WechatMoments.NAME);
			Sina.setPlatformActionListener(mListener);
			Qzone.setPlatformActionListener(mListener);
			WeChatMoment.setPlatformActionListener(mListener);
			WeChat.setPlatformActionListener(mListener);
		}


	 /**
	  * Chooses the share kind: webpage when image, title and url are all non-null; image when an
	  * image is given and title is null; otherwise text, with title as the text and comment
	  * dropped. Example: image and title set but url null gives a text share of the title.
	  */
	 public static void shareToWechatMomentWeb(String title,String comment ,String url,String imagePath){
			
			shareUrl = url;
			shareType = "微信朋友圈";
			//分享前提示正在后台分享
			checkContext();
			ToastManager.getInstance(context).show(R.string.shareInbackGround);
			//封装数据包，
			boolean hasInstallWeChat = checkAPP(context, "com.tencent.mm");
			if(!hasInstallWeChat){
				ToastManager.getInstance(context).show(R.string.noIstallWechat);
			}else{
				
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.text = comment;
				if (null!=imagePath&&title!=null&&url!=null) {
					sp.shareType = WechatMoments.SHARE_WEBPAGE;
				}else if (null!=imagePath&&title==null){
					sp.shareType = WechatMoments.SHARE_IMAGE;
				}else {
					
					sp.shareType = WechatMoments.SHARE_TEXT;
					sp.text = title;//文本分享时内容放在text中
				}
				sp.title = title;
				// A value starting with "http" in any letter case goes to imageUrl; anything else,
				// null included, goes to imagePath.
				if(imagePath!=null&&imagePath.toLowerCase().startsWith("http")){
					sp.imageUrl = imagePath;
				}else{
					sp.imagePath = imagePath;
				}
			
				sp.url = url;
				//调用平台分享
				WeChatMoment.share(sp);
			}
		}
	 /**
	  * Same rules as shareToWechatMomentWeb, but the result is sent to the WeChat friends
	  * platform.
	  */
	 public static void shareToWechatWeb(String title,String comment ,String url,String imagePath){
			
			shareUrl = url;
			shareType = "微信好友";
			//分享前提示正在后台分享
			checkContext();
			ToastManager.getInstance(context).show(R.string.shareInbackGround);
			//封装数据包，
			boolean hasInstallWeChat = checkAPP(context, "com.tencent.mm");
			if(!hasInstallWeChat){
				ToastManager.getInstance(context).show(R.string.noIstallWechat);
			}else{
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.text = comment;
				if (null!=imagePath&&title!=null&&url!=null) {
					sp.shareType = WechatMoments.SHARE_WEBPAGE;
				}else if (null!=imagePath&&title==null){
					sp.shareType = WechatMoments.SHARE_IMAGE;
				}else {
					
					sp.shareType = WechatMoments.SHARE_TEXT;
					sp.text = title;//文本分享时内容放在text中
				}
				sp.title = title;
				if(imagePath!=null&&imagePath.toLowerCase().startsWith("http")){
					sp.imageUrl = imagePath;
				}else{
					sp.imagePath = imagePath;
				}
				sp.url = url;
				//调用平台分享
				WeChat.share(sp);
			}
		}
	/**
	 * Shares a DXTInfo to the platform named by mType; only the circle branch goes through the
	 * event manager, and the others call the SDK.
	 */
	public static void doShare(int mType,DXTInfo info){
		checkContext();
		
		ToastManager.getInstance(context).show(R.string.shareInbackGround);
		if (info.getUrl()!=null) {
			shareUrl=info.getUrl();
		}
		if(mType==TYPE_SINA){
			shareType = "新浪微博";
			// The handler must exist before imageUrlToImagePath, because saveBitmap posts to it;
			// with no image URL, a what=1 message without obj opens the dialog without an image.
			initHandler(info);
			if (info.getImgUrl()!=null) {
				imageUrlToImagePath(info.getImgUrl());
			}else{
				Message msg = new Message();
				msg.what = 1;
				loadImageHandler.sendMessage(msg);
			}
		}else if(mType==TYPE_WECHATMOMENT){
			shareType = "微信朋友圈";
			boolean hasInstallWeChat = checkAPP(context, "com.tencent.mm");
			if(!hasInstallWeChat){
				ToastManager.getInstance(context).show(R.string.noIstallWechat);
			}else{
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.shareType = WechatMoments.SHARE_WEBPAGE;
				sp.title = info.getTitle();
				sp.text = info.getWhereFrom()+":"+info.getUrl();
				// A null or blank image URL falls back to the app icon as bitmap data.
				if (info.getImgUrl()!=null&&!info.getImgUrl().trim().equals("")) {
					sp.imageUrl = info.getImgUrl();
				}else{
					Bitmap imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
					sp.imageData = imageData;
				}
				sp.url = info.getUrl();
				WeChatMoment.share(sp);
			}
		}else if(mType==TYPE_WECHAT){
			shareType = "微信好友";
			boolean hasInstallWeChat = checkAPP(context, "com.tencent.mm");
			if(!hasInstallWeChat){
				ToastManager.getInstance(context).show(R.string.noIstallWechat);
			}else{
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.shareType = WechatMoments.SHARE_WEBPAGE;
				sp.title = info.getTitle();
				sp.text = info.getWhereFrom()+":"+info.getUrl();
				if (info.getImgUrl()!=null&&!info.getImgUrl().trim().equals("")) {
					sp.imageUrl = info.getImgUrl();
				}else{
					Bitmap imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
					sp.imageData = imageData;
				}
				sp.url = info.getUrl();
				WeChat.share(sp);
			}
		}else if(mType==TYPE_DXTCIRCLE){
			shareType = "伙伴圈";

			AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_PostMoments, shareEvent, false);
		
			String share_candy ="";
			if(!info.getIsPop()){
				share_candy=context.getString(R.string.infoToDXTCircle, info.getTitle(),info.getUrl()+"?type=1");
			}else{
				share_candy=context.getString(R.string.popInfoToDXTCircle, info.getTitle(),info.getUrl()+"?type=1");
			}
			// The same URL serves as picture and thumbnail; when it is null,
			// getPicJSONArrayToString returns null and null is pushed as the pics argument.
			String picJSONArrayToString2 = getPicJSONArrayToString(info.getImgUrl(), info.getImgUrl());
			AndroidEventManager.getInstance().pushEvent(DXTEventCode.HTTP_PostMoments,"1",share_candy,null,null,picJSONArrayToString2);
		}else if(mType==TYPE_QZONE){
			shareType ="QQ空间";
			// For QZone the title and site are the app name, and the text falls back to the app
			// name when the info has no title.
			String appNAme = XApplication.getApplication().getString(R.string.app_name);
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.imageUrl= info.getImgUrl();
				sp.title = appNAme;//分享标题  
				sp.titleUrl=info.getUrl();  //点击跳转到的链接  
				sp.text = info.getTitle()==null?appNAme:info.getTitle();   //分享文本
				sp.siteUrl =info.getUrl();
				sp.site = appNAme;
				Qzone.share(sp);
		}else{
			shareType ="店讯通好友";
		}
	}
	/**
	 * Falls back to the application context when init has not supplied one.
	 */
	private static void checkContext() {
		if(context==null){
			context= DXTApplication.getApplication();
		}
	}
	/**
	 * 此方法用于分享多平台的分享
	 * @param type 分享平台类型
	 * @param title 标题
	 * @param comment 分享文本
	 * @param imageUrl 图片链接
	 * @param imagePath 本地图片路径
	 */
	public static void doShare(int type,String title , String comment ,String imageUrl,String imagePath){
		checkContext();
		ToastManager.getInstance(context).show(R.string.shareInbackGround);
		// An empty or null comment is replaced by the default text, so the later comment.contains
		// call never sees null.
		if(TextUtils.isEmpty(comment)){
			comment=context.getString(R.string.defaultShareText);
		}
		if(type==TYPE_SINA){
			shareType = "新浪微博";
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.text = comment;
			// When both an image URL and a path are given, both are set on the params.
			if(imageUrl!=null){
				sp.imageUrl=imageUrl;
			}
			if(imagePath!=null){
				sp.imagePath = imagePath;
			}
			Sina.share(sp);
		}else if(type==TYPE_WECHATMOMENT){
			shareType = "微信朋友圈";
			boolean hasInstallWeChat = checkAPP(context, "com.tencent.mm");
			if(!hasInstallWeChat){
				ToastManager.getInstance(context).show(R.string.noIstallWechat);
			}else{
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				// With no image at all, a text share carries the app icon as image data; otherwise
				// it is an image share with whichever of URL or path is given.
				if (null==imageUrl && null == imagePath) {
					sp.shareType = WechatMoments.SHARE_TEXT;
					sp.title = XApplication.getApplication().getString(R.string.app_name);
					Bitmap imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
					sp.imageData = imageData;
					sp.text = comment;
				}else{
					sp.shareType = WechatMoments.SHARE_IMAGE;
					sp.title =  XApplication.getApplication().getString(R.string.app_name);
					sp.text = comment;
					if(imageUrl!=null){
						sp.imageUrl=imageUrl;
					}
					if(imagePath!=null){
						sp.imagePath = imagePath;
					}
				}
					
				WeChatMoment.share(sp);
			}
		
			
		}else if(type==TYPE_WECHAT){
			shareType = "微信好友";
			
			boolean hasInstallWeChat = checkAPP(context, "com.tencent.mm");
			if(!hasInstallWeChat){
				ToastManager.getInstance(context).show(R.string.noIstallWechat);
			}else{
				Wechat.ShareParams sp = new Wechat.ShareParams();
				
				if (null==imageUrl && null == imagePath) {
					sp.shareType = WechatMoments.SHARE_TEXT;
					sp.title =  XApplication.getApplication().getString(R.string.app_name);
					Bitmap imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
					sp.imageData = imageData;
					sp.text = comment;
				}else{
					sp.shareType = WechatMoments.SHARE_IMAGE;
					sp.title =  XApplication.getApplication().getString(R.string.app_name);
					sp.text = comment;
					if(imageUrl!=null){
						sp.imageUrl=imageUrl;
					}
					if(imagePath!=null){
						sp.imagePath = imagePath;
					}
				}
				WeChat.share(sp);
			}
		}else if(type==TYPE_QZONE){
			shareType ="QQ空间";
			if(null != imagePath){
				Log.v("TAG", "imagePath:"+imagePath);
				
			  }
			String appNAme = XApplication.getApplication().getString(R.string.app_name);
			if (comment.contains("http://")) {//文本中带有链接时，链接作为跳转地址，其余部分作为分享文本
				String qzone_text = comment.substring(0, comment.lastIndexOf("http://"));
				String qzone_text_url = comment.substring(comment.lastIndexOf("http://"));
				String app_url= qzone_text_url;
				Log.e("qzone_text_url", qzone_text_url);
			
				// Links with this page prefix are swapped for the fixed jump link that the else
				// branch also uses.
				if(qzone_text_url.startsWith("http://www.portal.example:9099/app/impage/trainingexam.html"))//培训考试页面改为跳转到应用页面
				{
					app_url = "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0";
				}
				
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.imagePath= imagePath;
				sp.title = title;//分享标题  
				sp.titleUrl=app_url;  //点击跳转到的链接  
				sp.text = comment==null?appNAme:qzone_text;   //分享文本
				sp.siteUrl =app_url;
				sp.site = appNAme;
				Qzone.share(sp);
			}else {
				// With no link in the comment, the title is the app name and both the title link
				// and the site link are the fixed jump URL.
				String app_url= "http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_QQ_APP_ID&from=singlemessage&isTimeline=false&actionFlag=0&params=pname%3Dcom.xbcx.dianxuntong%26versioncode%3D2%26actionflag%3D0%26channelid%3D&isappinstalled=0";
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.imagePath= imagePath;
				sp.title = appNAme;//分享标题  
				sp.titleUrl=app_url;  //点击跳转到的链接  
				sp.text = comment==null?appNAme:comment;   //分享文本
				sp.siteUrl =app_url;
				sp.site = appNAme;
				Qzone.share(sp);
			}
			
		}else if(type==TYPE_DXTCIRCLE){
			shareType = "伙伴圈";
			// An image URL is preferred over a path; a path needs an upload first, and shareEvent
			// then posts the moment. With neither, "[]" posts text only.
			if(imageUrl!=null){//直接用的是图片的url
				
				AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_PostMoments, shareEvent, false);
				AndroidEventManager.getInstance().pushEvent(DXTEventCode.HTTP_PostMoments,"1",comment,null,null,getPicJSONArrayToString(imageUrl, imageUrl));
			}else if(imagePath!=null){//直接用的是图片的路径
				Log.e("xxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxxxxxxxxxx");
				Log.e("xxxxxxxx", imagePath);
				AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_PostFile, shareEvent, false);
				// The argument order matters here, because shareEvent reads the comment back from
				// param index 5.
				AndroidEventManager.getInstance().pushEvent(DXTEventCode.HTTP_PostFile, "1", imagePath,null,null,null, comment);
			}else{//imageUrl和imagePath都为空，那么就只上传文字
				AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_PostMoments, shareEvent, false);
				AndroidEventManager.getInstance().pushEvent(DXTEventCode.HTTP_PostMoments,"1",comment,null,null,"[]");
			}
		}
		
	}
	/**
	 * 将图片的url变成json数组的格式,[{"pic":"http://XXXXX","thumb_pic":"http://XXXXX"}]
	 * @param picUrl 图片url
	 * @param picThumbUrl 缩略图url
	 * @return 两者都为空时返回null
	 */
	public static String getPicJSONArrayToString(String picUrl,String picThumbUrl){
		String pics = "";
		// Only both null gives null; with one null, org.json's put removes that key, so ("a",
		// null) yields [{"pic":"a"}].
		if (null == picUrl && null == picThumbUrl) {
			pics = null;
		}else{
			JSONArray contents = new JSONArray();
			try {
				
				
					JSONObject one = new JSONObject();
					one.put("pic",picUrl );
					one.put("thumb_pic",picThumbUrl );
					contents.put(one);
			} catch (JSONException e) {
				e.printStackTrace();
			
			}
			Log.v("TAG", "info share tocircle:pic "+contents.toString());
			pics= contents.toString();
		}
		
		return pics;
	}
	/**
	 * getApplicationInfo throws when the package is absent; GET_UNINSTALLED_PACKAGES also counts
	 * packages uninstalled with their data kept. A null or empty name returns false and triggers
	 * no listener call.
	 */
	public static boolean checkAPP(Context context,String WeChatPackageName){
		boolean ExistedInstalled=false;
		if (WeChatPackageName==null||"".equals(WeChatPackageName)){
			return ExistedInstalled;
		}
		 try { 
			 	context.getPackageManager().getApplicationInfo(WeChatPackageName,PackageManager.GET_UNINSTALLED_PACKAGES);
			 	ExistedInstalled=true; 
			} catch (Exception e) {
				e.printStackTrace();
				// When the lookup fails, listeners get onCancel with the WeChatMoment platform and
				// action 0, posted to the main thread.
				XApplication.getApplication().getMainThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						for(PlatformActionListener listener : mListeners){
								listener.onCancel(WeChatMoment, 0);
							}}});
			}  
		 return ExistedInstalled;
	}

	/**
	 * No duplicate check; removeListener drops only the first matching entry.
	 */
	public static void addListener(PlatformActionListener listener){
		mListeners.add(listener);
	}
	/**
	 * 在调用分享函数前调用，设置发起分享的界面，分享成功后通知该界面
	 */
	public static void setShareContext(Context mContext) {
		myShareContext = mContext;
	}

	/** The screen set by setShareContext has been closed since (it is told nothing then). */
	private static boolean isShareContextGone(){
		// A null or non-Activity context counts as not gone, and callers still need their own
		// instanceof checks before push().
		return myShareContext instanceof Activity && ((Activity) myShareContext).isFinishing();
	}

	public static void removeListener(PlatformActionListener listener){
		mListeners.remove(listener);
	}
	
	public static void removeAllListener(){
		mListeners.clear();
	}
	
	/**
	 * Relays each SDK callback to mListeners through a post to the main thread, then for share
	 * actions shows a toast directly in the callback.
	 */
	private static PlatformActionListener mListener = new PlatformActionListener() {
		
		@Override
		public void onError(final Platform pf,final int action, final Throwable e) {
			e.printStackTrace();
			System.out.println("error pf:"+pf+" action = "+action+e.toString());
			Log.v("TAG", "error pf:"+pf+" action = "+action);
			XApplication.getApplication().getMainThreadHandler().post(new Runnable() {
				
				@Override
				public void run() {
					for(PlatformActionListener listener : mListeners){
						listener.onError(pf, action, e);
					}
				}
			});
			
			// The platform is matched by reference against the handles stored by init, so other
			// Platform instances get no toast.
			if(action==Platform.ACTION_SHARE){
				if(pf==Sina){
					ToastManager.getInstance(XApplication.getApplication()).show(R.string.toast_share_sina_fail);
				}else if(pf==Qzone){
					ToastManager.getInstance(XApplication.getApplication()).show(R.string.toast_share_qzone_fail);
				}else if(pf==WeChatMoment||pf==WeChat){
					ToastManager.getInstance(XApplication.getApplication()).show(R.string.toast_share_wechat_fail);
				}
			}
		}
		@Override
		public void onComplete(final Platform pf,final int action,final HashMap<String, Object> result) {
			System.out.println("complete pf:"+pf+" action = "+action);
			Log.v("TAG", "error pf:"+pf+" action = "+action);
			XApplication.getApplication().getMainThreadHandler().post(new Runnable() {
				
				@Override
				public void run() {
					for(PlatformActionListener listener : mListeners){
						listener.onComplete(pf, action, result);
					}
				}
			});
			if(action==Platform.ACTION_SHARE){
				// A share result that carries "errCode" counts as a failure, and its "msg" value
				// is shown as the toast.
				if(result.containsKey("errCode")){
					String msg = (String) result.get("msg");
					ToastManager.getInstance(XApplication.getApplication()).show(msg);
				}else{
					// Only Sina and QZone successes notify the share context (while it is open).
					// WeChat successes show a toast only.
					if(pf==Sina && !isShareContextGone()){
						if(myShareContext instanceof DXTInfoDetailActivity){
							((DXTInfoDetailActivity) myShareContext).push();
						}else if(myShareContext instanceof ProgressWebViewActivity){
							((ProgressWebViewActivity) myShareContext).push();
						}
					}else if(pf==Qzone && !isShareContextGone()){
						if(myShareContext instanceof DXTInfoDetailActivity){
							((DXTInfoDetailActivity) myShareContext).push();
						}else if(myShareContext instanceof ProgressWebViewActivity){
							((ProgressWebViewActivity) myShareContext).push();
						}
						
					}else if(pf==WeChatMoment||pf==WeChat){
						ToastManager.getInstance(XApplication.getApplication()).show(R.string.toast_share_wechat_success);
					}

				}
		
			}
		}
		
		@Override
		public void onCancel(final Platform pf, final int action) {
			System.out.println("cancel pf:"+pf+" action:"+action);
			Log.v("TAG", "cancle");
			XApplication.getApplication().getMainThreadHandler().post(new Runnable() {
				
				@Override
				public void run() {
					for(PlatformActionListener listener : mListeners){
						listener.onCancel(pf, action);
					}
				}
			});
	
		}
	};

	/**
	 * Covers a bitmap returned at once and one delivered through the download callback; both
	 * routes end in saveBitmap, which posts the path to loadImageHandler.
	 */
	public static void imageUrlToImagePath(String imageUrl) {
		Bitmap bm = null;
		final String fileName = String.valueOf(System.currentTimeMillis());
		bm=DXTApplication.loadBitmap(imageUrl, new UrlBitmapDownloadCallback() {
			@Override
			public void onBitmapDownloadSuccess(String url) {
				Bitmap mbm = DXTApplication.loadBitmap(url, null);
				saveBitmap(mbm,fileName);
			}
		});
		if (bm!=null) {
			saveBitmap(bm,fileName);
		}
	}
	
	public static String saveBitmap(Bitmap bm,String savePath){
		// The file name is the current time in milliseconds plus ".png"; mkdir creates only the
		// last folder level.
		File f =new File("/sdcard/dianxuntong/", String.valueOf(System.currentTimeMillis())+".png");
		if(!f.exists()){
				new File(f.getParent()).mkdir();
				
		}
		try{
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so the quality value 90 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 90, out);
		out.flush();
		out.close();
		Log.i("TAG", "save  photograph");
		
		}  catch (FileNotFoundException e) {
        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		// The path is posted even when writing failed, so the dialog may receive a path to a file
		// that is missing or incomplete.
		Message msg = new Message();
		msg.what = 1;
		msg.obj =  f.getAbsolutePath();
		loadImageHandler.sendMessage(msg);
		return f.getAbsolutePath();
	}
	
	/**
	 * new Handler() with no Looper binds to the calling thread's looper, so this needs a thread
	 * that has one, such as the main thread.
	 */
	private static void initHandler(final DXTInfo info) {
		loadImageHandler=null;
		loadImageHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				
				super.handleMessage(msg);
				if(msg.what==1){
					OnekeyShare oks = new OnekeyShare();
					oks.setPlatform(Sina.getName());
					// Not silent, so OnekeyShare shows its editing dialog rather than sending
					// directly.
					oks.setSilent(false);
					oks.setText(info.getWhereFrom()+":"+info.getTitle()+info.getUrl());
					if(msg.obj!=null){
						oks.setImagePath((String) msg.obj);
					}
					oks.setCallback(mListener);
					oks.show(context);
				}
			}

		};
	}
	
	/**
	 * refcode is fixed, and type is the last shareType, which is null if no share has run.
	 */
	public static HashMap<String,String> getMap(){
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("refcode", "cms_bonus_oper");
		map.put("type", shareType);
		return map;
	}

}
