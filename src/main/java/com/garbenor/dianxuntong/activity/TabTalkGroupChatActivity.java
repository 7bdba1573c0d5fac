/*
 * Shows the recent-chat screen of TabTalkActivity narrowed to group chats, with its own title and
 * a back button.
 */
package com.garbenor.dianxuntong.activity;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.core.BaseActivity;
import com.garbenor.dianxuntong.R;
import com.garbenor.im.RecentChat;

import java.util.ArrayList;
import java.util.List;

public class TabTalkGroupChatActivity extends TabTalkActivity{

	@Override
	protected void onInitAttribute(BaseActivity.BaseAttribute ba) {
		super.onInitAttribute(ba);
		ba.mTitleTextStringId=R.string.tab_constractgroupchat;
		ba.mAddBackButton=true;
	}
	
	@Override
	public List<RecentChat> getRealTypeRecentChats(List<RecentChat> rcs) {
		List<RecentChat> newRcs = new ArrayList<RecentChat>();
		for(RecentChat recentChat : rcs){
			if(isGroupChat(recentChat)){
				newRcs.add(recentChat);
			}
		}
		return newRcs;
	}
	
	//2 群聊
	public boolean isGroupChat(RecentChat rc){
		return rc.getActivityType() == 2;
	}
	
	public static void lunch(Activity context){
		Intent intent = new Intent(context, TabTalkGroupChatActivity.class);
		context.startActivity(intent);
	}

}
