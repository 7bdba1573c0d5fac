/*
 * Fills a recent-chat entry from an incoming message: its display name, activity type, preview
 * text, an extra object for certain user ids, and its local avatar. handleRecentChat gives
 * messages whose other-side id is "friendverify" a fixed friend-request title and content. For
 * every other message it takes the group name, or the user name with the user id as fallback, and
 * maps the from-type to an activity type. getContent builds the preview text. It prefixes the
 * sender for non-single chats, picks text by message type, and passes unknown types to the
 * superclass.
 */
package com.garbenor.dianxuntong.im;

import android.text.TextUtils;

import com.garbenor.core.XApplication;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.Notice;
import com.garbenor.dianxuntong.modle.RecentChatObj;
import com.garbenor.im.IMContact;
import com.garbenor.im.IMKernel;
import com.garbenor.im.RecentChat;
import com.garbenor.im.XMessage;
import com.garbenor.im.recentchatprovider.XMessageRecentChatProvider;

import java.util.HashMap;

public class DXTMessageRecentChatProvider extends XMessageRecentChatProvider {
	@Override
	public void handleRecentChat(RecentChat rc, Object msg) {
		XMessage xm = (XMessage) msg;
		String name = null;
		// Friend verification entries get the localized notice title, activity type 4, and content
		// that names the requesting user; the name and from-type mapping below is skipped.
		if("friendverify".equals(xm.getOtherSideId())){
			rc.setName(IMKernel.getInstance().getContext().getString(R.string.friend_verify_notice));
			rc.setActivityType(4);
			rc.setContent(IMKernel.getInstance().getContext().getString(R.string.apply_add_you_friend , xm.getUserName()));
		}else{
			// The name is the group name for group messages; otherwise the user name, or the user
			// id when that name is empty. An empty result leaves the entry's current name
			// untouched.
			if(xm.isFromGroup()){
				name = xm.getGroupName();
			}else{
				name = xm.getUserName();
				if(TextUtils.isEmpty(name)){
					name = xm.getUserId();
				}
			}
			if(!TextUtils.isEmpty(name)){
				rc.setName(name);
			}
			rc.setContent(getContent(xm));
			// From-types 1, 2 and 3 keep their value, and 4 becomes activity type 5 because 4 is
			// taken by friend verification above; any other from-type leaves the activity type
			// unchanged.
			if(xm.getFromType() == 1){
				rc.setActivityType(1);
			}else if(xm.getFromType() == 2){
				rc.setActivityType(2);
			}else if(xm.getFromType() == 3){
				rc.setActivityType(3);
			}else if(xm.getFromType() == 4){
				rc.setActivityType(5);
			}
		}
		// For user ids containing "ownpublic" or "otherpublic", reuses the entry's existing
		// RecentChatObj or creates one, and records whether the message was sent by this user.
		if(xm.getUserId() != null && (xm.getUserId().contains("ownpublic") || xm.getUserId().contains("otherpublic"))){
			RecentChatObj recentChatObj;
			if(rc.getExtraObj() != null){
				recentChatObj = (RecentChatObj) rc.getExtraObj();
			}else{
				recentChatObj = new RecentChatObj();
			}
			recentChatObj.setmIsFromSelf(xm.isFromSelf());
			rc.setExtraObj(recentChatObj);
		}
		rc.setLocalAvatar(getLocalAvatar(xm));
	}
	
	@Override
	public String getContent(XMessage msg){
		String content = "";
		// Non-single chats prefix messages from other people with "[name] ". The name comes from
		// the contact map entry for the user id when there is one, else from the message's user
		// name; the prefix is skipped when that user name is empty.
		if(!(msg.getFromType()==XMessage.FROMTYPE_SINGLE) && !msg.isFromSelf() && !TextUtils.isEmpty(msg.getUserName())){
			HashMap<String, IMContact> imContacts = DXTUtils.getContacts();
			if(imContacts != null && imContacts.size() > 0 && imContacts.get(msg.getUserId()) != null){
				content += "["+imContacts.get(msg.getUserId()).getName()+"] ";
			}else{
				content += "["+msg.getUserName()+"] ";
			}
		}
		if(msg.getType() == DXTIMMessage.TYPE_HELP){
			content += XApplication.getApplication().getString(R.string.tab_chat_help);
		}else if(msg.getType() == DXTIMMessage.TYPE_IDCARD) {
			content += XApplication.getApplication().getString(R.string.infocard);
		}else if(msg.getType() == DXTIMMessage.TYPE_NEW){
			Notice notice = ((DXTIMMessage)msg).getNotice();
			content += notice.getTitle();
		}else if(msg.getType() == DXTIMMessage.TYPE_OTHER_EXPRESSION){
			content += XApplication.getApplication().getString(R.string.tab_chat_expression);
		}else if(msg.getType() == DXTIMMessage.TYPE_SCORE){
			// For score messages, the extended string is split on the literal "  split  "
			// separator and its second part follows the localized link label.
			String[] links = ((DXTIMMessage)msg).getExtString().split("  split  ");
			String linkStr = XApplication.getApplication().getString(R.string.recent_link);
			content += linkStr + " " + links[1];
		}else{
			// Types not handled here use the superclass preview, still after any sender prefix.
			content += super.getContent(msg);
		}
		return content;
	}
}
