/*
 * List of recent chats with other public accounts, built on TabTalkPublickActivity. Chats are
 * filtered by activity type and an "otherpublic" id marker, then matched to BlackUserItem results
 * that attach public-account info.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.core.BaseActivity;
import com.garbenor.core.Event;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.modle.BlackUserItem;
import com.garbenor.dianxuntong.modle.RecentChatObj;
import com.garbenor.im.RecentChat;

import java.util.ArrayList;
import java.util.List;

public class tabTalkViPActivity extends TabTalkPublickActivity{

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId = R.string.tab_constractbigv;
	}
	
	@Override
	public List<RecentChat> getRealTypeRecentChats(List<RecentChat> rcs) {
		List<RecentChat> newRcs = new ArrayList<RecentChat>();
		for(RecentChat recentChat : rcs){
			// Only chats with activity type 1 whose id contains "otherpublic" are kept.
			if(recentChat.getActivityType() == 1 && recentChat.getId().contains("otherpublic")){
				newRcs.add(recentChat);
			}
		}
		return newRcs;
	}
	
	@Override
	public boolean isRealOtherPublic(RecentChat rc) {
		// True once extra data has been attached, for example by mAdapterReplaceAll.
		return (RecentChatObj) rc.getExtraObj() != null;
	}
	
	@Override
	public void mAdapterReplaceAll(Event event) {
		// Unchecked cast of the event's first return value.
		List<BlackUserItem> list = (List<BlackUserItem>) event.getReturnParamAtIndex(0);
		List<RecentChat> otherRecentChats = new ArrayList<RecentChat>();
		for(BlackUserItem bu : list){
			for(RecentChat rc : recentChats){
				// The marker is stripped before comparing, so chat id "otherpublic42" matches user
				// id "42". A user id that repeats in the list adds the same chat again.
				if(bu.getUser_id().equals(rc.getId().replace("otherpublic", ""))){
					RecentChatObj recentChatObj;
					if(rc.getExtraObj() != null){
						recentChatObj = (RecentChatObj) rc.getExtraObj();
					}else{
						// An existing RecentChatObj is reused so its other fields survive; a new
						// one is made only when none is attached.
						recentChatObj = new RecentChatObj();
					}
					
					recentChatObj.setmPublicInfo(bu.getBind_public()); 
					rc.setExtraObj(recentChatObj);
					otherRecentChats.add(rc);
				}
			}
		}
		// Only matched chats are shown; chats with no matching user are dropped from the adapter.
		mCommonBaseAdapter.replaceAll(otherRecentChats);
	}
	
	public static void lunch(Activity context){
		Intent intent = new Intent(context,tabTalkViPActivity.class);
		context.startActivity(intent);
	}
}
