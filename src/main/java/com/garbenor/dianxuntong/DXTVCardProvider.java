/*
 * Supplies user profile cards and avatars for the IM layer. Cards are read through the base
 * class's loadVCard; this class supplies the database read and the network request, which pushes
 * an HTTP_GetUserInfor event. onInitial registers for that event and onRelease removes the
 * listener. onEventRunEnd stores the loaded user and fires any one-shot listener registered
 * through loadUserInfo for that id. The constructor records the instance, so getInstance returns
 * null until one has been created.
 */
package com.garbenor.dianxuntong;

import android.text.TextUtils;
import android.widget.ImageView;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.PicUrlObject;
import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.IMKernel;
import com.garbenor.im.VCardProvider;
import com.garbenor.im.db.XDB;

import java.util.HashMap;

public class DXTVCardProvider extends VCardProvider{

	private static DXTVCardProvider sInstance;

	protected DXTVCardProvider(){
		sInstance = this;
	}
	
	public static DXTVCardProvider getInstance(){
		return sInstance;
	}
	/**
	 * Static flag shared by all avatar lookups; while it is true, the local user's own avatar is
	 * looked up under the id with "ownpublic" appended.
	 */
	public static boolean ownpublic = false;//本人访问成员公号标记
	@Override
	protected void onInitial(IMKernel kernel) {
		super.onInitial(kernel);
		
		AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_GetUserInfor, this ,false);
	}
	
	@Override
	protected void onRelease() {
		super.onRelease();
		AndroidEventManager.getInstance().removeEventListener(DXTEventCode.HTTP_GetUserInfor, this);
	}
	
	@Override
	protected User loadVCardFromDB(String id) {
		return XDB.getInstance().readById(id, User.class, false);
	}
	
	/**
	 * One listener per user id; a later call for the same id replaces the earlier listener, and an
	 * entry is removed only after a successful load.
	 */
	private HashMap<String, OnLoadUserInfoOverLinstener> mapUseridToInterfaceLinsteners = new HashMap<String, OnLoadUserInfoOverLinstener>();
	public interface OnLoadUserInfoOverLinstener{
		public abstract void LoadUserInfoOverCallBack(String userId);
	}
	
	/**
	 * Returns the cached card at once, possibly null. The listener is registered only when a fresh
	 * load is asked for (related) or nothing is cached.
	 */
	public User loadUserInfo(String userid,boolean related,OnLoadUserInfoOverLinstener linstener){
		User cache = (User) loadVCard(userid, related);
		if(related || cache == null){
			if(linstener != null){
				mapUseridToInterfaceLinsteners.put(userid, linstener);
			}
		}
		return cache;
	}
	
	public void UpdataUser(User user){
		this.onLoadVCardSuccess(user.getId(), user);
	}

	@Override
	public void setAvatar(ImageView imageView, String userId, boolean related) {
		if(TextUtils.isEmpty(userId)){
			mMapImageViewToId.remove(imageView);
		}else{
			// Any "ownpublic" marker is stripped first and added back only for the local user
			// while ownpublic is set; that case also skips a refresh. Every other id uses related
			// = true whatever the argument was, e.g. local user "u1" with ownpublic true is looked
			// up as "u1ownpublic".
			userId = userId.replace("ownpublic", "");//本人访问成员公号标记
			if (userId.equals(IMKernel.getLocalUser()) && ownpublic) {//本人访问成员公号标记
				userId=userId+"ownpublic";
				related = false;
			}else{
				related = true;
			}
			PicUrlObject cache = loadVCard(userId, related);
			if(cache != null){
				String url = cache.getPicUrl();
				// The placeholder follows the id: ids containing "pub" get the public-account
				// head, "vip" the VIP head and all others the user head. The placeholder is shown
				// directly when the URL is empty.
				if (cache.getId().contains("pub")) {//判断id包含pub则设置公号头像
					if (!TextUtils.isEmpty(url)) {
						XApplication.setBitmapEx(imageView, url, R.drawable.talk_head_public);
					}else{
						imageView.setImageResource(R.drawable.talk_head_public);
					}
				}
				else if (cache.getId().contains("vip")){//判断id包含vip则设置vip头像
					if (!TextUtils.isEmpty(url)) {
						XApplication.setBitmapEx(imageView, url, R.drawable.addressbook_head_vip);
					}else{
						imageView.setImageResource(R.drawable.addressbook_head_vip);
					}
				}
				else {
					if(!TextUtils.isEmpty(url)){
						XApplication.setBitmapEx(imageView, url, R.drawable.avatar_user);
					}else{
						imageView.setImageResource(R.drawable.avatar_user);
					}
				}
			}else {
				imageView.setImageResource(R.drawable.avatar_user);
			}
			
			// Records the id shown by this view; an empty id removes the entry instead.
			mMapImageViewToId.put(imageView, userId);
		}
	}
	
	/**
	 * The chat room name is held in the picUrl field of a PicUrlObject. The database row is cached
	 * in memory on first read, and a missing row gives "".
	 */
	public String getChatRoomName(String id){
		PicUrlObject object = mMapIdToChatRoomInfo.get(id);
		if(object == null){
			object = XDB.getInstance().readById(id, PicUrlObject.class, false);
			if(object != null){
				mMapIdToChatRoomInfo.put(id, object);
			}
		}
		if(object != null){
			return object.getPicUrl();
		}
		return "";
	}
	
	public void saveChatRoom(String id,PicUrlObject p){
		// Writes only to the database; the in-memory map used by getChatRoomName is not touched.
		XDB.getInstance().updateOrInsert(p, false);
	}

	@Override
	protected void loadVCardFromNet(String id) {
		AndroidEventManager.getInstance().pushEvent(DXTEventCode.HTTP_GetUserInfor, id);
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		if(event.getEventCode() == DXTEventCode.HTTP_GetUserInfor){
			// The loading mark is cleared for success and failure alike.
			mMapLoadingId.remove((String)event.getParamAtIndex(0));
			if(event.isSuccess()){
				User user = (User)event.getReturnParamAtIndex(0);
				onLoadVCardSuccess(user.getId(), user);
				// The listener fires once and is then removed; after a failed load it stays
				// registered until a later successful one.
				if(mapUseridToInterfaceLinsteners.containsKey((String)event.getParamAtIndex(0))){
					mapUseridToInterfaceLinsteners.get((String)event.getParamAtIndex(0)).LoadUserInfoOverCallBack((String)event.getParamAtIndex(0));
					mapUseridToInterfaceLinsteners.remove((String)event.getParamAtIndex(0));
				}
			}
		}else{
			super.onEventRunEnd(event);
		}
	}
}
