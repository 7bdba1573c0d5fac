package com.garbenor.core;

/**
 * The framework's event codes. Each takes the next value of CODE_INC, and the app's subclass
 * continues the count, so no two codes collide.
 */
public class EventCode {

	protected static int CODE_INC = 1;

	/** Fired to close every screen when the login screen is to be shown. */
	public static final int LoginActivityLaunched = CODE_INC++;

	/** Params: url, save path, progress runnable, handler, cancel flag. */
	public static final int HTTP_DownloadBitmap = CODE_INC++;
	/** Params: type, path, progress runnable, handler, cancel flag; returns url, thumb url. */
	public static final int HTTP_PostFile = CODE_INC++;

	public static final int DB_SaveMessage = CODE_INC++;
	public static final int DB_DeleteMessage = CODE_INC++;
	public static final int DB_ReadMessage = CODE_INC++;
	public static final int DB_ReadMessageCount = CODE_INC++;
	public static final int DB_SaveToFolder = CODE_INC++;

	public static final int HandleRecentChat = CODE_INC++;
	public static final int RecentChatChanged = CODE_INC++;
	public static final int UnreadMessageCountChanged = CODE_INC++;
	public static final int TalkEmotion_PUSH = CODE_INC++;

	public static final int IM_SendMessage = CODE_INC++;
	public static final int IM_ReceiveMessage = CODE_INC++;
	public static final int IM_GetFriendList = CODE_INC++;
	public static final int IM_CheckIsFriend = CODE_INC++;
	public static final int IM_AddFriendApply = CODE_INC++;
	public static final int IM_AddFriendVerify = CODE_INC++;
	public static final int IM_AddFriendConfirm = CODE_INC++;
	public static final int IM_DeleteFriend = CODE_INC++;
	public static final int IM_GetVerifyType = CODE_INC++;
	public static final int IM_SetVerifyType = CODE_INC++;
	public static final int IM_GetGroup = CODE_INC++;
	public static final int IM_GetGroupChatList = CODE_INC++;
	public static final int IM_GroupChatListChanged = CODE_INC++;
	public static final int IM_CreateGroupChat = CODE_INC++;
	public static final int IM_ChangeGroupChatName = CODE_INC++;
	public static final int IM_AddGroupChatMember = CODE_INC++;
	public static final int IM_DeleteGroupChatMember = CODE_INC++;
	public static final int IM_QuitGroupChat = CODE_INC++;
}
