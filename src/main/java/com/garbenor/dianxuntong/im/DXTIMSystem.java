/*
 * Connects this app's message kinds and account rules to the shared XMPP messaging base built on
 * Smack. Incoming chat bodies and "event" extensions become XMessage objects. Single-chat user ids
 * may get an "ownpublic" or "otherpublic" suffix, and the bound public id in
 * DXTUserInfoSharePreference decides whether "ownpublic" traffic is sent or delivered at all.
 * Outgoing messages start in the static send helpers, which save to the database and push
 * HandleRecentChat, then either push IM_SendMessage or hand photos to PhotoMessageUploadProcessor;
 * doSend then strips the suffixes and onSendInit writes each custom type into body attributes.
 * Runners registered in onCreate serve blacklist, group, friend, join-group and remark requests
 * made through event codes.
 */
package com.garbenor.dianxuntong.im;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.EventManager;
import com.garbenor.core.ToastManager;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.DXTVCardProvider;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.FriendNotifyActivity;
import com.garbenor.dianxuntong.modle.DialogResumeForService;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.dianxuntong.modle.User;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.im.RecentChat;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.VCardProvider;
import com.garbenor.im.XIMSystem;
import com.garbenor.im.XMessage;
import com.garbenor.im.messageprocessor.PhotoMessageUploadProcessor;
import com.garbenor.im.ui.IMGlobalSetting;
import com.garbenor.utils.FileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageEvent;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decoding of custom types is in parseMessageType, onProcessSingleChatBody and
 * onProcessSingleChatEvent, and encoding is in onSendInit, so a new body type needs matching
 * branches on both sides plus a static send helper.
 */
public class DXTIMSystem extends XIMSystem implements PacketInterceptor{
	
	/**
	 * Values of the body "type" attribute; parseMessageType maps each one to a DXTIMMessage type
	 * and onSendInit writes the same value back, so sender and receiver must agree on these
	 * strings.
	 */
	public final static String BODY_TYPE_NEWS = "newsmsglink"; 
	public final static String BODY_TYPE_IDCARD = "cardmsglink";//名片
	public final static String BODY_TYPE_SCORE = "scoremsglink";//积分
	public final static String BODY_TYPE_BIGFACE = "bigfacelink";//大表情
	
	/**
	 * Body attribute that carries a news item as a JSON string with keys title, content, from,
	 * pic, id and url.
	 */
	public final static String NEWS_DATA = "newsmsg";
	
	/**
	 * Card attribute names; on send their values come from the three "  split  " parts of the ext
	 * string, and on receive they are joined back into it.
	 */
	public final static String IDCARD_ID = "cardUserId";
	public final static String IDCARD_NAME = "cardUserName";
	public final static String IDCARD_PIC = "cardAvatarUrl";
	
	/**
	 * Title, text and url travel in the ext string; the picture travels separately as the photo
	 * download URL.
	 */
	public final static String SCORE_TITLE = "scoreTitle";
	public final static String SCORE_TEXT = "scoreText"; 
	public final static String SCORE_URL = "scoreUrl";
	public final static String SCORE_PIC = "scorePic";
	
	
	/**
	 * Static, so every sendPicPath and sendPicPathGroup call overwrites it; each call reads it
	 * back only for setDisplayName, right after setting it.
	 */
	private static String realPath;
	
	@Override
	public void onCreate() {
		// Each runner below is bound to one DXTEventCode; callers run that code with parameters at
		// the indexes the runner classes at the end of the class read.
		super.onCreate();
		
		/** 黑名单相关事件处理器 */
		managerRegisterRunner(DXTEventCode.CheckeIdInBlack_IM, new CheckeIdInBlack());
		managerRegisterRunner(DXTEventCode.AddIdToBlack_IM, new AddIdToBlack());
		managerRegisterRunner(DXTEventCode.DeleteIdFromBlack_IM, new DeleteIdFromBlack());
		/** 检查是否在群组中 */
		managerRegisterRunner(DXTEventCode.CheckedIdInGroup_IM, new CheckeIdInGroup());
		managerRegisterRunner(DXTEventCode.GetBlackMember_IM, new GetBlackMember());
		/**退出多人会话*/
		managerRegisterRunner(DXTEventCode.IM_QuitGroupChat, new ExQuitGroupChatRunner());
		/**检查是否是好友*/
		managerRegisterRunner(DXTEventCode.IM_CheckIsFriend, new CheckIsFriendRunner());
		/**加入群组**/
		managerRegisterRunner(DXTEventCode.IM_JoinGroup,new JoinGroupRunner());
		/**修改备注**/
		managerRegisterRunner(DXTEventCode.IM_AddRemark,new AddRemarkRunner());
		
		// The result of this event is handled in onEventRunEnd, which opens the resume dialog.
		AndroidEventManager.getInstance().addEventListener(DXTEventCode.Post_ResumeComplete, this, false);
	}
	
	
	@Override
	protected void onInitProviderManager(ProviderManager pm) {
		super.onInitProviderManager(pm);
		// Adds DXTMessageEventProvider for the "event" element in the jabber:client namespace,
		// after the base providers are in place.
		pm.addExtensionProvider("event","jabber:client",new DXTMessageEventProvider());
	}
	
	@Override
	protected void onProcessAddFriendConfirmKindMessage(Chat chat,
			Message message, MessageEvent event) {
		// The base class handles the confirmation first; this override then also saves a local
		// record of it.
		super.onProcessAddFriendConfirmKindMessage(chat, message, event);
		// The participant JID with its suffix removed is the id of the user who confirmed.
		String strUserId = removeSuffix(chat.getParticipant());
		String name = message.attributes.getAttributeValue("nick");
		// Falls back to the cached vCard name when the message carries no "nick" attribute.
		if(TextUtils.isEmpty(name)){
			name = VCardProvider.getInstance().getCacheName(strUserId);
		}
		XMessage xm = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_TEXT);
		xm.setFromType(XMessage.FROMTYPE_GROUP);
		// The record is filed under the group id "friendverify" with verifyState HASEADD and only
		// saved through DB_SaveMessage; it never goes through onReceiveMessage.
		xm.setGroupId("friendverify");
		xm.setUserId(strUserId);
		xm.setUserName(name);
		xm.setFromSelf(false);
		xm.setSendTime(System.currentTimeMillis());
		FriendNotifyActivity.VerifyNotify vn = new FriendNotifyActivity.VerifyNotify();
		vn.verifyState = "HASEADD";
		xm.setExtObj(vn);
		mEventManager.runEvent(EventCode.DB_SaveMessage, xm);
	}
	
	@Override
	protected void onProcessSingleChatBody(Chat chat, Message message,
			Message.Body body) {
        // The message id comes from the packet, and the type comes from the body's "type"
        // attribute via parseMessageType.
        XMessage xm = onCreateXMessage(onCreateReceiveXMessageId(message),parseMessageType(body));
        // The participant JID decides where the message came from: containing GROUP_FLAG means
        // group, containing DISCUSSION_FLAG means discussion, anything else means single chat.
        if(chat.getParticipant().contains(GROUP_FLAG)){
        	xm.setFromType(XMessage.FROMTYPE_GROUP);
        	xm.setGroupId(removeSuffix(chat.getParticipant()));
        	// In group and discussion chats the message "nick" is the group name, while the sender
        	// id and name come from the body's "sponsor" and "name" attributes.
        	xm.setGroupName(message.attributes.getAttributeValue("nick"));
        	xm.setUserId(removeSuffix(body.attributes.getAttributeValue("sponsor")));
        	xm.setUserName(body.attributes.getAttributeValue("name"));
        }else if(chat.getParticipant().contains(DISCUSSION_FLAG)){
        	xm.setFromType(XMessage.FROMTYPE_DISCUSSION);
        	xm.setGroupId(removeSuffix(chat.getParticipant()));
        	xm.setGroupName(message.attributes.getAttributeValue("nick"));
        	xm.setUserId(removeSuffix(body.attributes.getAttributeValue("sponsor")));
        	xm.setUserName(body.attributes.getAttributeValue("name"));
        }else{
            String strUserId = removeSuffix(chat.getParticipant());
            xm.setFromType(XMessage.FROMTYPE_SINGLE);
            xm.setUserId(strUserId);
            xm.setUserName(message.attributes.getAttributeValue("nick"));
        }
        // Must run after the user id is set, because it appends the public-account suffix to that
        // id and looks up the contact remark by the suffixed id.
        onSetMessageCommonValue(xm,message);
        //名片
        if(xm.getType() == DXTIMMessage.TYPE_IDCARD){
        	String id = body.attributes.getAttributeValue(IDCARD_ID);
        	String name = body.attributes.getAttributeValue(IDCARD_NAME);
        	String pic = body.attributes.getAttributeValue(IDCARD_PIC);
        	
        	// Example: id "1001", name "Ann" and pic "a.png" give "1001  split  Ann  split
        	// a.png", which onSendInit splits on the same separator. A missing attribute becomes
        	// the text "null" in its slot.
        	String cardInfo =  id + "  split  " + name  + "  split  "+ pic;
        	
        	xm.setExtString(cardInfo);
        }
        //积分
        else if(xm.getType() == DXTIMMessage.TYPE_SCORE){
        	String title = body.attributes.getAttributeValue(SCORE_TITLE);
        	String text = body.attributes.getAttributeValue(SCORE_TEXT);
        	String url = body.attributes.getAttributeValue(SCORE_URL);
        	
        	String pic = body.attributes.getAttributeValue(SCORE_PIC);
        	
        	// The score picture is not part of the ext string; it is stored as the photo download
        	// URL on the next lines.
        	String sroceInfo = title + "  split  " + text  + "  split  "+ url;
        	xm.setExtString(sroceInfo);
        	xm.setPhotoDownloadUrl(pic);
        }
        //快讯
        else if(xm.getType() == DXTIMMessage.TYPE_NEW){
        	// The sender's keys are renamed before the Notice is built: content becomes abstract
        	// and id becomes notice_id, while title, from, pic and url keep their names.
        	String jsonString = body.attributes.getAttributeValue(NEWS_DATA);
        	if(!TextUtils.isEmpty(jsonString)){
        		try {
					JSONObject jsonObject = new JSONObject(jsonString);
					String title = jsonObject.getString("title");
					String content = jsonObject.getString("content");
					String from = jsonObject.getString("from");
					String pic = jsonObject.getString("pic");
					String id = jsonObject.getString("id");
					String url = jsonObject.getString("url");
					
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("title", title);
					jsonObject2.put("abstract", content);
					jsonObject2.put("from",from);
					jsonObject2.put("pic", pic);
					jsonObject2.put("notice_id",id );
					jsonObject2.put("url",url);
					
					Notice notice = new Notice(jsonObject2);
					DXTIMMessage dxm = (DXTIMMessage) xm;
					dxm.setNotice(notice);
					// News is delivered only from inside this try, so an empty newsmsg attribute,
					// a missing key or a JSONException means the message is not delivered.
					onReceiveMessage(dxm);
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        }
        // Excludes TYPE_NEW so a news message reaches onReceiveMessage at most once, from the
        // branch above.
        if(xm.getType() != DXTIMMessage.TYPE_NEW){
        	onReceiveMessage(xm);
        }
	}
	
	@Override
	protected void onProcessSingleChatEvent(Chat chat, Message message,
			MessageEvent event) {
		
		// Only the "notice" and "joingroup" kinds are handled here, and every other kind goes to
		// the base class. A notice whose "type" matches no branch below is ignored.
		String kind = event.mAttris.getAttributeValue("kind");
		if ("notice".equals(kind)) {
			String subtype1 = event.mAttris.getAttributeValue("type");
			if ("1".equals(subtype1)) {
				// Increments a stored counter and then pushes an event. For example, a stored 3
				// becomes 4. Types 2, 3 and 9 share KEY_TalkPraise but push different events.
				int number = DXTUserInfoSharePreference.getIntValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_Publish,0);
				DXTUserInfoSharePreference.setIntValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_Publish,number+1);
				AndroidEventManager.getInstance().pushEvent(DXTEventCode.PublishEmotion_PUSH);
				
			} else if ("2".equals(subtype1)) {//说说
				int number = DXTUserInfoSharePreference.getIntValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_TalkPraise,0);
				DXTUserInfoSharePreference.setIntValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_TalkPraise,number+1);
				AndroidEventManager.getInstance().pushEvent(DXTEventCode.TalkEmotion_PUSH);
				
			} else if ("3".equals(subtype1)||"9".equals(subtype1)) {
				int number = DXTUserInfoSharePreference.getIntValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_TalkPraise,0);
				DXTUserInfoSharePreference.setIntValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_TalkPraise,number+1);
				AndroidEventManager.getInstance().pushEvent(DXTEventCode.praiseEmotion_PUSH);
				
				
			} 
			else if ("4".equals(subtype1)||"5".equals(subtype1)||"10".equals(subtype1)||"11".equals(subtype1)) {
				//系统消息
				String subtype2 = event.mAttris.getAttributeValue("subtype");
				// For notice types 4, 5, 10 and 11, the "subtype" attribute is a JSON object that
				// becomes the Notice as it stands, and the notice title becomes the message
				// content.
				if(!TextUtils.isEmpty(subtype2)){
					try {
						String strUserId = removeSuffix(chat.getParticipant());
						JSONObject jsonObject = new JSONObject(subtype2);
						
						Notice notice = new Notice(jsonObject);
						DXTIMMessage xm = (DXTIMMessage) onCreateXMessage(onCreateReceiveXMessageId(message),DXTIMMessage.TYPE_NOTICE);
						
						xm.setFromType(XMessage.FROMTYPE_SINGLE);
						xm.setFromSelf(false);
						xm.setUserName(message.attributes.getAttributeValue("nick"));
						
						// Example: pinfo "1" from participant "u1" files the message under
						// "u1otherpublic", the same suffix onSetMessageCommonValue uses, and
						// public_name, when present, replaces the nick.
						if(jsonObject.has("pinfo") && "1".equals(jsonObject.getString("pinfo"))){
							xm.setUserId(strUserId+"otherpublic");
							if(jsonObject.has("public_name")){
								xm.setUserName(jsonObject.getString("public_name"));
							}
						}else{
							xm.setUserId(strUserId);
						}
						xm.setContent(notice.getTitle());
						xm.setSendTime(parseMessageSendTime(message));
						xm.setNotice(notice);
						onReceiveMessage(xm);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if("6".equals(subtype1)){
				// Type 6 carries the same JSON shape as a news body and goes through the same key
				// renaming, but the result is always filed as a single chat from the participant.
				String subtype2 = event.mAttris.getAttributeValue("subtype");
				if(!TextUtils.isEmpty(subtype2)){
					try {
						String strUserId = removeSuffix(chat.getParticipant());
						JSONObject jsonObject = new JSONObject(subtype2);
						String title = jsonObject.getString("title");
						String content = jsonObject.getString("content");
						String from = jsonObject.getString("from");
						String pic = jsonObject.getString("pic");
						String id = jsonObject.getString("id");
						String url = jsonObject.getString("url");
						
						JSONObject jsonObject2 = new JSONObject();
						jsonObject2.put("title", title);
						jsonObject2.put("abstract", content);
						jsonObject2.put("from",from);
						jsonObject2.put("pic", pic);
						jsonObject2.put("notice_id",id );
						jsonObject2.put("url",url);
						Notice notice = new Notice(jsonObject2);
						DXTIMMessage xm = (DXTIMMessage) onCreateXMessage(onCreateReceiveXMessageId(message),DXTIMMessage.TYPE_NEW);
						xm.setFromType(XMessage.FROMTYPE_SINGLE);
						xm.setUserId(strUserId);
						xm.setUserName(message.attributes.getAttributeValue("nick"));
						xm.setFromSelf(false);
						xm.setSendTime(parseMessageSendTime(message));
						xm.setNotice(notice);
						onReceiveMessage(xm);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if("8".equals(subtype1)){//爱心急救包
				// Type 8 uses the same shape that onSendInit writes for TYPE_HELP (kind notice,
				// type 8, subtype JSON with pic and thumb_pic), so help messages sent from here
				// are read back by this branch.
				String subtype2 = event.mAttris.getAttributeValue("subtype");
				if(!TextUtils.isEmpty(subtype2)){
					String strUserId = removeSuffix(chat.getParticipant());
					try {
						JSONObject jsonObject = new JSONObject(subtype2);
						String pic = jsonObject.getString("pic");
						String thumpic = jsonObject.getString("thumb_pic");
						
						DXTIMMessage xm = (DXTIMMessage) onCreateXMessage(onCreateReceiveXMessageId(message),DXTIMMessage.TYPE_HELP);
						xm.setFromType(XMessage.FROMTYPE_SINGLE);
						xm.setUserId(strUserId);
						xm.setFromSelf(false);
						xm.setPhotoDownloadUrl(pic);
						xm.setUserName(message.attributes.getAttributeValue("nick"));
						xm.setExtObj("help");
						xm.setThumbPhotoDownloadUrl(thumpic);
						
						xm.setSendTime(parseMessageSendTime(message));
						onReceiveMessage(xm);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if("12".equals(subtype1)){
				//绑定/解绑广播
				String subtype2 = event.mAttris.getAttributeValue("subtype");
				if(!TextUtils.isEmpty(subtype2)){
					try {
						// Both ids start as empty strings so the equals() calls below never see
						// null when a key is absent.
						String untie_user_id = "";
						String bind_user_id = "";
						JSONObject jsonObject = new JSONObject(subtype2);
						String public_id = jsonObject.getString("public_id");
						if(jsonObject.has("bind_user_id")){
							bind_user_id = jsonObject.getString("bind_user_id");
						}
						if(jsonObject.has("untie_user_id")){
							untie_user_id = jsonObject.getString("untie_user_id");
						}
						// An empty or "0" KEY_BindPublicId means no public account is bound.
						// doSend and onReceiveMessage test the same value.
						String publicId = DXTUserInfoSharePreference.getStringValue(this, DXTUserInfoSharePreference.KEY_BindPublicId,"");
						if(TextUtils.isEmpty(publicId) || publicId.equals("0") ){//未绑定
							// Binding happens only when this is not bound yet and bind_user_id
							// names the local user; the id is then stored in preferences and on
							// the local User.
							if(bind_user_id.equals(IMKernel.getLocalUser())){//绑定
								DXTUserInfoSharePreference.setStringValue(this, DXTUserInfoSharePreference.KEY_BindPublicId, public_id);	
								User user = DXTApplication.getLocalUser();
								user.setBind_public(public_id);
								DXTVCardProvider.getInstance().UpdataUser(user);
								
								AndroidEventManager.getInstance().runEvent(DXTEventCode.RecentChatChanged,RecentChatManager.getInstance().getAllRecentChat());
							}
						}else{
							// Unbinding happens only when the stored id equals public_id and
							// untie_user_id names the local user.
							if(publicId.equals(public_id)){//已绑定
								if(untie_user_id.equals(IMKernel.getLocalUser())){//解绑
									DXTUserInfoSharePreference.setStringValue(this, DXTUserInfoSharePreference.KEY_BindPublicId, "");	
									User user = DXTApplication.getLocalUser();
									user.setBind_public("");
									DXTVCardProvider.getInstance().UpdataUser(user);
									//删除会话列表
									List<RecentChat> list = RecentChatManager.getInstance().getAllRecentChat();
									// Every recent chat whose id contains "ownpublic" is deleted
									// after unbinding.
									for(RecentChat r:list){
										if(r.getId().contains("ownpublic")){
											RecentChatManager.getInstance().deleteRecentChat(r.getId());
										}
									}
									AndroidEventManager.getInstance().runEvent(DXTEventCode.RecentChatChanged,list);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}	
			}else if("13".equals(subtype1)){
				//标记该公共号为拉黑状态 
				String strUserId = removeSuffix(chat.getParticipant());
				RecentChatManager.getInstance().deleteRecentChat(strUserId+"otherpublic");
				mEventManager.pushEvent(DXTEventCode.RecentChatChanged,RecentChatManager.getInstance().getAllRecentChat());
				mEventManager.runEvent(EventCode.DB_DeleteMessage, strUserId+"otherpublic");
				mEventManager.runEvent(DXTEventCode.In_to_Black);
			}else if("14".equals(subtype1)){
				//标记该公共号为拉黑状态 
				String strUserId = removeSuffix(chat.getParticipant());
				RecentChatManager.getInstance().deleteRecentChat(strUserId+"otherpublic");
				mEventManager.pushEvent(DXTEventCode.RecentChatChanged,RecentChatManager.getInstance().getAllRecentChat());
				mEventManager.runEvent(EventCode.DB_DeleteMessage, strUserId+"otherpublic");
				mEventManager.runEvent(DXTEventCode.In_to_Black);
			}
		}else if("joingroup".equals(kind)){ 
			String strJidModifier = event.mAttris.getAttributeValue("sponsor");
			// The sponsor JID is cut to its name part so isLocalId can tell whether the local user
			// is the one who joined.
			String strIdModifier = StringUtils.parseName(strJidModifier);
			// Prompt messages get a freshly built id rather than one derived from the packet.
			DXTIMMessage xm = (DXTIMMessage) onCreateXMessage(XMessage.buildMessageId(), XMessage.TYPE_PROMPT);
			xm.setFromType(XMessage.FROMTYPE_GROUP);
			xm.setGroupId(StringUtils.parseName(message.getFrom()));
			xm.setGroupName(message.attributes.getAttributeValue("nick"));
			xm.setSendTime(parseMessageSendTime(message));
			if(isLocalId(strIdModifier)){
				xm.setContent(getString(R.string.group_prompt_you_joined_group));
			}else{
				xm.setContent(event.mAttris.getAttributeValue("name") + getString(R.string.group_prompt_joined_group));
			}
			onReceiveMessage(xm);
			// Reloads the roster after delivering the prompt, so a new membership shows in the
			// contact data.
			mRoster.reload();
		}else {
			super.onProcessSingleChatEvent(chat, message, event);
		}
		
	}

	@Override
	public void interceptPacket(Packet paramPacket) {
	}

	@Override
	protected void onProcessMultiChatMessage(Message message) {
		super.onProcessMultiChatMessage(message);
	}
	
	@Override
	protected int parseMessageType(Message.Body body) {
        // Without body attributes the message stays TYPE_TEXT and the base parser is not
        // consulted; unrecognised type values fall through to the base parser.
        int nType = XMessage.TYPE_TEXT;
        if (body.attributes != null) {
            String strBodyType = body.attributes.getAttributeValue("type");
            if (BODY_TYPE_BIGFACE.equals(strBodyType)) {//大表情
            	nType = DXTIMMessage.TYPE_OTHER_EXPRESSION;
            }else if (BODY_TYPE_IDCARD.equals(strBodyType)) {//名片
            	nType = DXTIMMessage.TYPE_IDCARD;
            } else if(BODY_TYPE_SCORE.equals(strBodyType)){//积分
            	nType = DXTIMMessage.TYPE_SCORE;
            }  else if(BODY_TYPE_NEWS.equals(strBodyType)){
            	nType = DXTIMMessage.TYPE_NEW;
            }else{
            	nType = super.parseMessageType(body);
            }
        }
        
		return nType;
	}
	
	@Override
	protected void onSetMessageCommonValue(XMessage xm, Message m) {
		super.onSetMessageCommonValue(xm, m);
		
		// Only single chats get the public-account suffix and remark lookup; group and discussion
		// ids are left as they are.
		if(xm.getFromType()==XMessage.FROMTYPE_SINGLE){
			String type = m.attributes.getAttributeValue("pinfo");
			// Example: user "u1" with pinfo "2" becomes "u1ownpublic", and with pinfo "1" becomes
			// "u1otherpublic"; any other value leaves "u1".
			if("2".equals(type)){
				xm.setUserId(xm.getUserId() + "ownpublic");
			}else if("1".equals(type)){
				xm.setUserId(xm.getUserId() + "otherpublic");
			}
			
			// The remark is looked up under the suffixed id, so a contact stored under the plain
			// id does not rename public-account messages.
			HashMap<String, IMContact> map = DXTUtils.getContacts();
			if(map!=null && map.size()>0 && map.get(xm.getUserId())!=null){
				String remark =  map.get(xm.getUserId()).getName();
				xm.setUserName(remark);
			}
		}
		
	}
	
	@Override
	protected void onSendInit(Message message, XMessage xm) {
		// Sets pinfo on every non-group message first. Publictype 5 writes "1", publictype 6
		// writes "2", and anything else writes "0"; onSetMessageCommonValue reverses this on
		// receipt.
		int messageType = xm.getType();
		//添加是否为公众号的属性
		if(!xm.isFromGroup()){
			DXTIMMessage msg = (DXTIMMessage)xm;
			if(msg.getPublictype()==5){
				//企业 公众号
				 message.attributes.addAttribute("pinfo","1");
			}else if(msg.getPublictype()==6){
				 message.attributes.addAttribute("pinfo","2");  
			}else{
				 message.attributes.addAttribute("pinfo","0");
			}
		}
		
		if (DXTIMMessage.TYPE_NEW == messageType) {
			// A null content is replaced with "" before the body is added.
			if (xm.getContent() == null) {
				xm.setContent("");
			}
			Message.Body body = message.addBody(null, xm.getContent());
			body.attributes.addAttribute("type", BODY_TYPE_NEWS);
			DXTIMMessage dxtMsg = (DXTIMMessage)xm;
			Notice notice = dxtMsg.getNotice();
			// Keys here are the reverse of the receive-side renaming: the notice id goes out as
			// "id" and the content as "content". A JSONException leaves the object partly filled,
			// and whatever was put is still sent.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("title", notice.getTitle());
				jsonObject.put("content", notice.getContent());
				jsonObject.put("from", notice.getFrom());
				jsonObject.put("pic", notice.getPic());
				jsonObject.put("id", notice.getNotice_id());
				jsonObject.put("url", notice.getUrl());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			body.attributes.addAttribute(NEWS_DATA, jsonObject.toString());
		} else if(DXTIMMessage.TYPE_IDCARD == messageType){
			Message.Body body = message.addBody(null, xm.getContent());
			// The ext string needs at least two parts; for example, "1001  split  Ann" gives two
			// parts, so IDCARD_PIC is sent as "_null".
			String[] infos = xm.getExtString().split("  split  ");
			
			body.attributes.addAttribute("type", BODY_TYPE_IDCARD);
			body.attributes.addAttribute(IDCARD_ID, infos[0]);
			body.attributes.addAttribute(IDCARD_NAME, infos[1]);
			
			if(infos.length==3){
				body.attributes.addAttribute(IDCARD_PIC, infos[2]);
			}else{
				body.attributes.addAttribute(IDCARD_PIC,"_null");
			}
			// Content is cleared after the body is built, so the stored text of a sent card is
			// empty.
			xm.setContent("");
		}else if(DXTIMMessage.TYPE_SCORE == messageType){
			Message.Body body = message.addBody(null, xm.getContent());
			// Needs three parts for title, text and url; the picture comes from the photo download
			// URL instead of the ext string.
			String[] infos = xm.getExtString().split("  split  ");
			
			body.attributes.addAttribute("type", BODY_TYPE_SCORE);
			body.attributes.addAttribute(SCORE_TITLE, infos[0]);
			body.attributes.addAttribute(SCORE_TEXT, infos[1]);
			body.attributes.addAttribute(SCORE_URL, infos[2]);
			body.attributes.addAttribute(SCORE_PIC,xm.getPhotoDownloadUrl());
		}
		//爱心急救包
		else if(DXTIMMessage.TYPE_HELP ==  messageType){
			// Help messages carry no body; they travel as a notice event extension with type 8 and
			// a JSON subtype holding both picture URLs.
			MessageEvent me = new MessageEvent();
			me.mAttris.addAttribute("kind", "notice");
			me.mAttris.addAttribute("type", "8");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("pic", xm.getPhotoDownloadUrl());
				jsonObject.put("thumb_pic",xm.getThumbPhotoDownloadUrl());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			me.mAttris.addAttribute("subtype", jsonObject.toString());
			message.addExtension(me);
		}
		else if(DXTIMMessage.TYPE_OTHER_EXPRESSION== messageType){
			// A big face is sent as its content text plus the BODY_TYPE_BIGFACE marker, which
			// parseMessageType reads back.
			Message.Body body = message.addBody(null, xm.getContent());
			body.attributes.addAttribute("type", BODY_TYPE_BIGFACE);
			
		}
		
		else {
			// Any other type uses the base encoding, with the pinfo attribute set above still on
			// the message.
			super.onSendInit(message, xm);
		}
	}
	
	@Override
	protected void doSend(XMessage xm) throws XMPPException {
		int nFromType = xm.getFromType();
		// From-type 4 goes through the MultiUserChat held in mMultiUserChat; when it holds none,
		// nothing is sent and no error is raised.
		if(nFromType == 4){
			MultiUserChat multiUserChat = mMultiUserChat.get();
			if(multiUserChat != null){
				Message message = multiUserChat.createMessage();
				onSendInit(message, xm);
				multiUserChat.sendMessage(message);
			}
		}else{
            // The other-side id may carry a public-account suffix, which must be stripped before
            // it is used as a chat target.
            String toId = xm.getOtherSideId();
            if(!TextUtils.isEmpty(toId) && toId.contains("ownpublic")){
            	// 获取绑定的公共号id
            	String publicId = DXTUserInfoSharePreference.getStringValue(this, DXTUserInfoSharePreference.KEY_BindPublicId,"");
            	if(!TextUtils.isEmpty(publicId) && !publicId.equals("0")){
            		// Example: "u1ownpublic" becomes "u1" when a public account is bound.
            		toId = toId.replace("ownpublic", "");
            		
            	}else{
            		//未绑定公共号时抛出异常
            		throw new RuntimeException();
            	}
            	// onSendInit runs before the nick and name attributes are added, because
            	// getMessageBody(null) in the group branch needs the body that onSendInit creates.
            	Chat chat = getOrCreateChat(toId, xm.getFromType());
                Message message = new Message();
                onSendInit(message, xm);
                if (nFromType == XMessage.FROMTYPE_SINGLE) {
                	//昵称修改为各自的公共号名称
                	String publicName = DXTUserInfoSharePreference.getStringValue(this,DXTUserInfoSharePreference.KEY_BindPublicName,"");
                	if(!TextUtils.isEmpty(publicName)){
                		message.attributes.addAttribute("nick", publicName);	
                	}else{
                		 message.attributes.addAttribute("nick", getLoginNick());
                	}
                } else {
                	message.attributes.addAttribute("nick", xm.getGroupName());
                    message.getMessageBody(null).attributes.addAttribute("name", getLoginNick());
                }
                chat.sendMessage(message);      
            	
            }else{
            	// Example: "u1otherpublic" becomes "u1"; ids without the suffix are unchanged.
            	toId = toId.replace("otherpublic", "");
            	Chat chat = getOrCreateChat(toId, xm.getFromType());
                Message message = new Message();
                onSendInit(message, xm);
                if (nFromType == XMessage.FROMTYPE_SINGLE) {
                    message.attributes.addAttribute("nick", getLoginNick());
                } else {
                    message.attributes.addAttribute("nick", xm.getGroupName());
                    message.getMessageBody(null).attributes.addAttribute("name", getLoginNick());
                }
                chat.sendMessage(message);
            }
			
		}
	}

	@Override
	protected void updateContactsByRoster() {
		super.updateContactsByRoster();
		
		try {
			// Blacklist loading runs after the roster update, and its exceptions are printed and
			// swallowed so the roster update still completes.
			loadBlackList();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 快讯
	 * @param mId
	 * @param mName
	 * @param notice
	 */
	public static void sendNotice(String mId, String mName,
			Notice notice) {
		// The shared send pattern: build the message, mark it sent but failed when offline, save
		// it with DB_SaveMessage, push HandleRecentChat, and push IM_SendMessage only when
		// connected.
		DXTIMMessage m = (DXTIMMessage) IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), DXTIMMessage.TYPE_NEW);
		m.setNotice(notice);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_SINGLE);
		m.setUserId(mId);
		m.setUserName(mName);

		// Offline messages are stored as already sent and failed rather than queued.
		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}

		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage, m);
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat,m);
		if (IMKernel.isIMConnectionAvailable()) {
			AndroidEventManager.getInstance().pushEvent(EventCode.IM_SendMessage,m);
		}
	}
	/**
	 * 快讯-组
	 * @param mId
	 * @param mName
	 * @param notice
	 */
	public static void sendNoticeGroup(String mId, String mName,
			Notice notice) {
		// Same as sendNotice, but filed by group id and group name instead of user id and name.
		DXTIMMessage m = (DXTIMMessage) IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), DXTIMMessage.TYPE_NEW);
		m.setNotice(notice);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_GROUP);
		m.setGroupId(mId);
		m.setGroupName(mName);
		
		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}
		
		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage, m);
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat,m);
		if (IMKernel.isIMConnectionAvailable()) {
			AndroidEventManager.getInstance().pushEvent(EventCode.IM_SendMessage,m);
		}
	}
	/**
	 * 爱心急救包
	 * @param mId
	 * @param mName
	 * @param path
	 */
	public static void sendHelpMsg(String mId, String mName, String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// Decodes only the image bounds, so no pixels are loaded. BitmapFactory leaves outWidth
		// negative when the file cannot be decoded, which shows a toast and sends nothing.
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		if (op.outWidth < 0) {
			ToastManager.getInstance(DXTApplication.getApplication())
			.show(R.string.toast_cannot_send_photo);
		} else {
			XMessage m = IMGlobalSetting.msgFactory.createXMessage(
					XMessage.buildMessageId(), DXTIMMessage.TYPE_HELP);
			m.setFromSelf(true);
			m.setSendTime(System.currentTimeMillis());
			m.setFromType(XMessage.FROMTYPE_SINGLE);
			m.setUserId(mId);
			m.setUserName(mName);

			if (!IMKernel.isIMConnectionAvailable()) {
				m.setSended();
				m.setSendSuccess(false);
			}

			String choosePicPath = path;
			String strPhotoPath = m.getPhotoFilePath();
			// The chosen picture is passed to FileHelper.copyFile together with the message's own
			// photo file path before the message is saved.
			FileHelper.copyFile(strPhotoPath, choosePicPath);

			AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage,m);
			AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat, m);
			// Photo-bearing messages are handed to the upload processor instead of being pushed as
			// IM_SendMessage directly.
			PhotoMessageUploadProcessor.getInstance().requestUpload(m);
		}
	}
	/**
	 * 发送本地图片路径
	 * @param mId
	 * @param mName
	 * @param path
	 */
	public static void sendPicPath(String mId, String mName, String path) {
		XMessage m = IMGlobalSetting.msgFactory.createXMessage( XMessage.buildMessageId(), XMessage.TYPE_PHOTO);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_SINGLE);
		m.setUserId(mId);
		m.setUserName(mName);

		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}

		if(path.startsWith("http://")){
			m.setPhotoDownloadUrl(path);
			m.setThumbPhotoDownloadUrl(path);
		}else{
			String choosePicPath = path;
			String strPhotoPath = m.getPhotoFilePath();
			FileHelper.copyFile(strPhotoPath, choosePicPath);
		}
		
		if(path!=null && path.endsWith(".gif")){
			// Example: photo path "p/123.jpg" gives display name "p/123.gif" for a .gif source; a
			// source in any other format gets a null display name.
			realPath = m.getPhotoFilePath().replace(".jpg", ".gif");
		}else{
			realPath = null;
		}
		m.setDisplayName(realPath);
		
		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage,m);
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat, m);
		PhotoMessageUploadProcessor.getInstance().requestUpload(m);
	}
	
	public static void sendPicPathGroup(String mId, String mName, String path) {
		// Same flow as sendPicPath, filed by group id and group name.
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_PHOTO);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_GROUP);
		m.setGroupId(mId);
		m.setGroupName(mName);
		
		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}
		
		if(path.startsWith("http://")){
			m.setPhotoDownloadUrl(path);
			m.setThumbPhotoDownloadUrl(path);
		}else{
			String choosePicPath = path;
			String strPhotoPath = m.getPhotoFilePath();
			FileHelper.copyFile(strPhotoPath, choosePicPath);
		}
		
		if(path!=null && path.endsWith(".gif")){
			realPath = m.getPhotoFilePath().replace(".jpg", ".gif");
		}else{
			realPath = null;
		}
		m.setDisplayName(realPath);
		
		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage,m);
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat, m);
		PhotoMessageUploadProcessor.getInstance().requestUpload(m);
	}

	/**
	 * 积分消息
	 * @param mId 
	 * @param mName 
	 * @param path 图片路径 
	 * @param scoreInfo 文本
	 */
	public static void sendScoreMsg(String mId, String mName,String path,String scoreInfo)
	{
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), DXTIMMessage.TYPE_SCORE);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_SINGLE);
		
		// scoreInfo must hold title, text and url joined by "  split  ", because onSendInit reads
		// three parts from it.
		m.setExtString(scoreInfo);
		m.setContent("");
		m.setUserId(mId);
		m.setUserName(mName);
		
		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}
		
		
		if(path.startsWith("http://")){
			m.setPhotoDownloadUrl(path);
			m.setThumbPhotoDownloadUrl(path);
		}else{
			String choosePicPath = path;
			String strPhotoPath = m.getPhotoFilePath();
			FileHelper.copyFile(strPhotoPath, choosePicPath);
		}
		
		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage, m);
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat, m);
		PhotoMessageUploadProcessor.getInstance().requestUpload(m);
	}
	
	/**
	 * 积分消息
	 * @param mId 
	 * @param mName 
	 * @param path 图片路径 
	 * @param scoreInfo 文本
	 */
	public static void sendScoreMsgGroup(String mId, String mName,String path,String scoreInfo)
	{
		// Group variant of sendScoreMsg with the same three-part scoreInfo requirement.
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), DXTIMMessage.TYPE_SCORE);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_GROUP);
		
		m.setExtString(scoreInfo);
		m.setContent("");
		m.setGroupId(mId);
		m.setGroupName(mName);
		
		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}
		
		
		if(path.startsWith("http://")){
			m.setPhotoDownloadUrl(path);
			m.setThumbPhotoDownloadUrl(path);
		}else{
			String choosePicPath = path;
			String strPhotoPath = m.getPhotoFilePath();
			FileHelper.copyFile(strPhotoPath, choosePicPath);
		}
		
		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage, m);
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat, m);
		PhotoMessageUploadProcessor.getInstance().requestUpload(m);
	}
	
	
	/**
	 * 无图
	 * @param mId
	 * @param mName
	 */
	public static void sendScoreMsgNoPic(String mId, String mName,String text){
		// Without a picture the score is sent as an ordinary text message carrying only the given
		// text.
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_TEXT);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_SINGLE);
		m.setContent(text);
		m.setUserId(mId);
		m.setUserName(mName);

		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}

		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage, m);
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat,m);
		if (IMKernel.isIMConnectionAvailable()) {
			AndroidEventManager.getInstance().pushEvent(EventCode.IM_SendMessage,m);
		}
		
	}
	
	public static void sendScoreMsgNoPicGroup(String mId, String mName,String text){
		// Group variant of sendScoreMsgNoPic.
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_TEXT);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_GROUP);
		m.setContent(text);
		m.setGroupId(mId);
		m.setGroupName(mName);

		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}

		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage, m);
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat,m);
		if (IMKernel.isIMConnectionAvailable()) {
			AndroidEventManager.getInstance().pushEvent(EventCode.IM_SendMessage,m);
		}
	}
	
	
	/**
	 * 
	 * @param mId
	 * @param mName
	 * @param url：网络图片路径
	 */
	public static void sendPicUrl(String mId, String mName, String url) {
		XMessage m = IMGlobalSetting.msgFactory.createXMessage( XMessage.buildMessageId(), XMessage.TYPE_PHOTO);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_SINGLE);
		m.setUserId(mId);
		m.setUserName(mName);

		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}

		// Only the remote URL is set, and no local file is copied, yet the message still goes
		// through the upload processor.
		m.setPhotoDownloadUrl(url);
		m.setThumbPhotoDownloadUrl(url);
		
		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage,m);
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat, m);
		PhotoMessageUploadProcessor.getInstance().requestUpload(m);
	}
	
	
	public static void sendPicUrlGroup(String mId, String mName, String url) {
		// Group variant of sendPicUrl.
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_PHOTO);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_GROUP);
		m.setGroupId(mId);
		m.setGroupName(mName);
		
		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}
		
		m.setPhotoDownloadUrl(url);
		m.setThumbPhotoDownloadUrl(url);
		
		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage,m);
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat, m);
		PhotoMessageUploadProcessor.getInstance().requestUpload(m);
	}
	
	
	/**
	 * 发送名片消息
	 */
	public static void sendCardMsg(String mId, String mName, String cardInfo)
	{
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), DXTIMMessage.TYPE_IDCARD);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_SINGLE);
		m.setUserId(mId);
		m.setUserName(mName);
		// cardInfo uses the "  split  " form that onSendInit splits, with at least id and name.
		m.setExtString(cardInfo);
		m.setContent("");
		
		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}

		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage, m);// 保存数据库
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat, m);
		// IM_SendMessage is pushed here without the connection check that sendNotice makes.
		AndroidEventManager.getInstance().pushEvent(EventCode.IM_SendMessage, m);
		
	
	}
	
	public static void sendCardMsgGroup(String mId, String mName, String cardInfo)
	{
		// Group variant of sendCardMsg with the same cardInfo format.
		XMessage m = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), DXTIMMessage.TYPE_IDCARD);
		m.setFromSelf(true);
		m.setSendTime(System.currentTimeMillis());
		m.setFromType(XMessage.FROMTYPE_GROUP);
		m.setGroupId(mId);
		m.setGroupName(mName);
		m.setExtString(cardInfo);
		m.setContent("");
		
		if (!IMKernel.isIMConnectionAvailable()) {
			m.setSended();
			m.setSendSuccess(false);
		}

		AndroidEventManager.getInstance().runEvent(EventCode.DB_SaveMessage, m);// 保存数据库
		AndroidEventManager.getInstance().pushEvent(EventCode.HandleRecentChat, m);
		AndroidEventManager.getInstance().pushEvent(EventCode.IM_SendMessage, m);
		
	
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		if(event.getEventCode() == DXTEventCode.Post_ResumeComplete){
			// The first parameter of Post_ResumeComplete is cast to Boolean and passed on as the
			// success flag.
			showResumeDialog((Boolean) event.getParamAtIndex(0));
		}
	}
	
	private void showResumeDialog(boolean isSuccess) {
		// Creating the DialogResumeForService instance is the whole action, and no reference to it
		// is kept.
		new DialogResumeForService(this, isSuccess) {
		};
	}
	
	@Override
	protected void onReceiveMessage(XMessage xm) {
		// Messages under an "ownpublic" id are delivered only while a public account is bound
		// (stored id neither empty nor "0") and are dropped otherwise; all other messages pass
		// straight through.
		if(!TextUtils.isEmpty(xm.getUserId()) && xm.getUserId().contains("ownpublic")){
        	// 获取绑定的公共号id
        	String publicId = DXTUserInfoSharePreference.getStringValue(this, DXTUserInfoSharePreference.KEY_BindPublicId,"");
        	if(!TextUtils.isEmpty(publicId) && !publicId.equals("0")){
        		 super.onReceiveMessage(xm);
        	}
        }else{
        	super.onReceiveMessage(xm);
        }
	}
    
    /**退出多人会话*/
    private class ExQuitGroupChatRunner extends IMEventRunner{
		@Override
		protected boolean onExecute(Event event) throws Exception {
			// Parameter 0 is the group chat id without its JID suffix; the suffix is added for the
			// roster call.
			String groupChatId = (String) event.getParamAtIndex(0);
			// The second argument is 20 * 1000 = 20000. The recent chat is removed only if
			// quitGroupChat does not throw.
			mRoster.quitGroupChat(addSuffixGroupChatJid(groupChatId), 20  * 1000);
			RecentChatManager.getInstance().deleteRecentChat(groupChatId);
			return true;
		}
    }

    /**检查是否是好友*/
    private class CheckIsFriendRunner extends IMEventRunner{
		@Override
		public void onEventRun(Event event) throws Exception {
			// The boolean from onExecute becomes the event's success flag, so callers read the
			// friend check from isSuccess.
			event.setSuccess(onExecute(event));
		}

		@Override
		protected boolean onExecute(Event event) throws Exception {
			String userId = (String) event.getParamAtIndex(0);
			return isFriend(userId);
		}
    }
    
    /**检查自己是否在群组中 */
    private class CheckeIdInGroup implements EventManager.OnEventRunner{
		@Override
		public void onEventRun(Event event) throws Exception {
			// Parameter 0 is the group id; the success flag carries the answer of isSelfInGroup.
			String groupId = (String) event.getParamAtIndex(0);
			event.setSuccess(isSelfInGroup(groupId));
		}
    }
    
    
    /**黑名单相关 */
    private class DeleteIdFromBlack implements EventManager.OnEventRunner{
		@SuppressWarnings("unchecked")
		@Override
		public void onEventRun(Event event) throws Exception {
			// Parameter 0 must be a List<String> of ids. Success is set only when
			// doDeleteBlackList returns without throwing.
			List<String> ids = (List<String>) event.getParamAtIndex(0);
			doDeleteBlackList(ids);
			event.setSuccess(true);
		}
    }
    private class AddIdToBlack implements EventManager.OnEventRunner{
		@SuppressWarnings("unchecked")
		@Override
		public void onEventRun(Event event) throws Exception {
			// Same parameter contract as DeleteIdFromBlack, but passes the ids to doAddBlackList.
			List<String> ids = (List<String>) event.getParamAtIndex(0);
			doAddBlackList(ids);
			event.setSuccess(true);
		}
    }
    private class CheckeIdInBlack implements EventManager.OnEventRunner{
		@Override
		public void onEventRun(Event event) throws Exception {
			String id = (String) event.getParamAtIndex(0);
			// The answer comes only from the in-memory mMapIdBlackList, which loadBlackList fills
			// after roster updates.
			event.setSuccess(mMapIdBlackList.containsKey(id));
		}
    }
    private class GetBlackMember implements EventManager.OnEventRunner{
		@Override
		public void onEventRun(Event event) throws Exception {
			// Returns a new list copied from the blacklist keys, so the caller's list is separate
			// from the map.
			event.addReturnParam(new ArrayList<String>(mMapIdBlackList.keySet()));
			event.setSuccess(true);
		}
    }
    
    private class JoinGroupRunner extends IMEventRunner{

		@Override
		protected boolean onExecute(Event event) throws Exception {
			boolean success = false;
			final String groupId = (String) event.getParamAtIndex(0);
			
			// Example: groupId "g1" produces the child element <query xmlns="jabber:iq:roster"
			// groupid="g1" type="joingroup"/>, with the id XML-escaped.
			IQ iq = new IQ(){
				@Override
				public String getChildElementXML() {
					final StringBuilder buf = new StringBuilder();
					buf.append("<query xmlns=\"jabber:iq:roster\" ");
					buf.append("groupid=\"").append(StringUtils.escapeForXML(groupId)).append("\"");
					buf.append(" type=").append("\"joingroup\"/>");
					return buf.toString();
				}
			};
			iq.setType(IQ.Type.SET);
			iq.setFrom(mConnection.getUser());
			
			// The collector is created before the packet is sent, so a fast reply matched by
			// packet ID cannot be missed.
			PacketCollector collector = mConnection.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
			managePacketCollector(collector);
			mConnection.sendPacket(iq);
			// Waits up to Smack's packet reply timeout; checkResultIQ inspects the reply before
			// its type is compared with RESULT.
			IQ response = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			checkResultIQ(response);
			
			// A RESULT reply reloads the roster so the joined group appears; any other reply type
			// returns false.
			if(response.getType().equals(IQ.Type.RESULT)){
				mRoster.reload();
				success = true;
			}
			return success;
		}
    }
    
    /**修改备注**/
    
    private class AddRemarkRunner extends IMEventRunner{

		@Override
		protected boolean onExecute(Event event) throws Exception {
			// Starts as true and turns false only when the reply type is not RESULT.
			boolean success = true;
			final String userId = (String) event.getParamAtIndex(0);
			final String remarkName = (String) event.getParamAtIndex(1);
			IQ iq = new IQ(){
				@Override
				public String getChildElementXML() {
					final StringBuilder buf = new StringBuilder();
					buf.append("<query xmlns=\"jabber:iq:roster\">");
					// Example: user "u1" with remark "Ann" sends a roster item whose jid is
					// addSuffixUserJid("u1") and whose name is "Ann"; only the name is
					// XML-escaped.
					buf.append("<item jid=\"").append(addSuffixUserJid(userId)).append("\"");
					buf.append(" name=\"").append(StringUtils.escapeForXML(remarkName)).append("\"></item></query>");
					return buf.toString();
				}
			};
			iq.setType(IQ.Type.SET);
			iq.setFrom(mConnection.getUser());
			PacketCollector collector = mConnection.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
			managePacketCollector(collector);
			mConnection.sendPacket(iq);
			// Uses the same collector-before-send and reply-timeout sequence as JoinGroupRunner.
			IQ response = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			checkResultIQ(response);
			if(response.getType().equals(IQ.Type.RESULT)){
				// A successful remark change reloads the roster so the new name is available to
				// the contact lookup in onSetMessageCommonValue.
				mRoster.reload();
			}else{
				success = false;
			}
			return success;
		}
    }
    
}
