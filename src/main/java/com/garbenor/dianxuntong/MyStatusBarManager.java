/*
 * Filters UnreadMessageCountChanged events before passing them to the base StatusBarManager;
 * events with any other code are not forwarded at all. Chats of activity type 2 pass only when the
 * group-notify preference is on, and type 3 only when the organize-notify preference is on; both
 * preferences default to true. Other chats, or a null chat, always pass.
 */
package com.garbenor.dianxuntong;

import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.im.RecentChat;
import com.garbenor.im.ui.StatusBarManager;

public class MyStatusBarManager extends StatusBarManager{

    @Override
     public void onEventRunEnd(Event event) {
          int eventCode = event.getEventCode();
          if (eventCode == EventCode.UnreadMessageCountChanged) {
            RecentChat recentChat = (RecentChat) event.getParamAtIndex(0);
            if (recentChat != null && recentChat.getActivityType() == 2) {
                if(DXTUserInfoSharePreference.getBoolValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_GroupNotify , true))
                super.onEventRunEnd(event);
            }else if (recentChat != null && recentChat.getActivityType() == 3) {
                if(DXTUserInfoSharePreference.getBoolValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_OrganizeNotify , true))
                super.onEventRunEnd(event);
            }else {
            	 super.onEventRunEnd(event);
			}
          }
      }
	
}
