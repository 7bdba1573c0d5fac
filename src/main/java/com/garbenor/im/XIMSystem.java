/*
 * An Android service that holds the logged-in user's single XMPP connection. onCreate publishes
 * the instance for IMKernel, installs the packet parsers, registers a runner for each IM event
 * code it serves, and starts any login IMKernel recorded before the service ran. requestLogin and
 * requestLogout queue their work on one executor thread, so connects, disconnects and delayed
 * retries run one at a time. doLogin drops a request whose info is no longer the current
 * mLoginInfo. Incoming chat messages pass through onProcessChatMessage into event handling or body
 * parsing, ending in onReceiveMessage. Server calls are IMIQ packets sent through requestIQ, and
 * XRoster caches friends and groups read from the roster.
 */
package com.garbenor.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.core.EventManager;
import com.garbenor.im.ui.IMGlobalSetting;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageEvent;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The service that holds the XMPP connection: login, the roster (friends and group chats),
 * sending and receiving messages and the library's IM_* events. Group and discussion chats are
 * one-to-one chats with the group's JID; the server passes their messages on to the members.
 * Apps subclass it (IMKernel.registerIMSystem) to parse and send their own kinds of messages.
 */
public class XIMSystem extends Service implements EventManager.OnEventListener {

	/** Part of every group chat JID: "id@group.server". */
	protected static final CharSequence GROUP_FLAG = "@group.";
	/** Part of every discussion chat JID: "id@discussion.server". */
	protected static final CharSequence DISCUSSION_FLAG = "@discussion.";

	/** The namespace of the library's own IQs (groups, friends, verify type, black list). */
	public static final String IQ_NAMESPACE = "garbenor:iq:im";

	/** Event kinds the library handles (the "kind" of an event extension). */
	public static final String KIND_ADDFRIEND = "addfriend";
	public static final String KIND_ADDFRIENDVERIFY = "addfriendverify";
	public static final String KIND_ADDFRIENDCONFIRM = "addfriendconfirm";
	public static final String KIND_DELETEFRIEND = "deletefriend";
	public static final String KIND_GROUPCHANGED = "groupchanged";

	/** The id of the chat holding friend requests. */
	public static final String ID_FRIENDVERIFY = "friendverify";

	/**
	 * The resource part of the full JID used at login.
	 */
	private static final String RESOURCE = "android";

	/**
	 * Set in onCreate and cleared in onDestroy, but only while it still points to that instance.
	 */
	private static XIMSystem sInstance;

	protected AndroidEventManager mEventManager;
	protected XMPPConnection mConnection;
	protected XRoster mRoster = new XRoster();
	protected WeakReference<MultiUserChat> mMultiUserChat = new WeakReference<MultiUserChat>(null);
	/**
	 * loadBlackList replaces this map whole, so readers see either the old list or the new one,
	 * never a half-filled map.
	 */
	protected Map<String, Boolean> mMapIdBlackList = new ConcurrentHashMap<String, Boolean>();

	/**
	 * Maps each full chat JID to its Smack Chat for reuse when sending. The map is cleared on
	 * disconnect because the chats belong to the old connection.
	 */
	private final Map<String, Chat> mMapJidToChat = new HashMap<String, Chat>();
	/**
	 * Collectors of IQ requests still waiting. requestIQ registers each one, and disconnect
	 * cancels all that remain.
	 */
	private final List<PacketCollector> mPacketCollectors = Collections.synchronizedList(new ArrayList<PacketCollector>());
	/**
	 * Codes registered through managerRegisterRunner; onDestroy sets a null runner for each.
	 */
	private final List<Integer> mRegisteredCodes = new ArrayList<Integer>();
	/**
	 * A single thread, so login, logout and retry tasks run one after another in the order they
	 * were queued.
	 */
	private final ExecutorService mLoginExecutor = Executors.newSingleThreadExecutor();
	/**
	 * The login that is wanted now, or null after a logout. doLogin compares its argument against
	 * it by identity.
	 */
	private volatile IMLoginInfo mLoginInfo;
	/**
	 * Read by retryLogin only; requestLogin sets it on every call.
	 */
	private volatile boolean mAutoReconnect;

	/** The running IM system service, or null. */
	static XIMSystem getRunningInstance() {
		return sInstance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Used as a started service only; binding returns no binder.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Published first, so a loginUserId call from this point on reaches requestLogin directly
		// instead of only recording its info.
		sInstance = this;
		mEventManager = AndroidEventManager.getInstance();
		// Parsers are added before any connection exists, so the first packets can be parsed into
		// MessageEvent and IMIQ.
		onInitProviderManager(ProviderManager.getInstance());

		managerRegisterRunner(EventCode.IM_SendMessage, new SendMessageRunner());
		managerRegisterRunner(EventCode.IM_GetFriendList, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				event.addReturnParam(mRoster.getFriends());
				event.setSuccess(true);
			}
		});
		managerRegisterRunner(EventCode.IM_GetGroupChatList, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				event.addReturnParam(mRoster.getGroups());
				event.setSuccess(true);
			}
		});
		managerRegisterRunner(EventCode.IM_CheckIsFriend, new IMEventRunner() {
			@Override
			protected boolean onExecute(Event event) throws Exception {
				// Param 0 is the user id, checked against the cached roster with no server call.
				return isFriend((String) event.getParamAtIndex(0));
			}
		});
		managerRegisterRunner(EventCode.IM_GetGroup, new GetGroupRunner());
		managerRegisterRunner(EventCode.IM_AddFriendApply, new FriendRunner("addfriend"));
		managerRegisterRunner(EventCode.IM_AddFriendVerify, new FriendRunner("addfriendverify"));
		managerRegisterRunner(EventCode.IM_AddFriendConfirm, new FriendRunner("addfriendconfirm"));
		managerRegisterRunner(EventCode.IM_DeleteFriend, new FriendRunner("deletefriend"));
		managerRegisterRunner(EventCode.IM_GetVerifyType, new IMEventRunner() {
			@Override
			protected boolean onExecute(Event event) throws Exception {
				IMIQ iq = new IMIQ("getverifytype");
				iq.setType(IQ.Type.GET);
				IMIQ result = requestIQ(iq);
				// Any value other than "auth", a missing attribute included, reads as TYPE_NONE.
				event.addReturnParam("auth".equals(result.mAttributes.get("verifytype")) ? VerifyType.TYPE_AUTH : VerifyType.TYPE_NONE);
				return true;
			}
		});
		managerRegisterRunner(EventCode.IM_SetVerifyType, new IMEventRunner() {
			@Override
			protected boolean onExecute(Event event) throws Exception {
				IMIQ iq = new IMIQ("setverifytype");
				// Param 0 is compared with the enum constant by identity; any other value, null
				// included, sends "none".
				iq.mAttributes.put("verifytype", event.getParamAtIndex(0) == VerifyType.TYPE_AUTH ? "auth" : "none");
				requestIQ(iq);
				return true;
			}
		});
		managerRegisterRunner(EventCode.IM_CreateGroupChat, new IMEventRunner() {
			@Override
			protected boolean onExecute(Event event) throws Exception {
				IMIQ iq = new IMIQ("creategroup");
				// String.valueOf turns a null name into the text "null".
				iq.mAttributes.put("name", String.valueOf(event.getParamAtIndex(0)));
				// Param 1 must be a Collection of user ids; any other value adds no member items.
				addUserItems(iq, event.getParamAtIndex(1));
				IMIQ result = requestIQ(iq);
				event.addReturnParam(result.mAttributes.get("groupid"));
				// Reloaded so the new group appears in the roster and the group list change is
				// announced.
				mRoster.reload();
				return true;
			}
		});
		managerRegisterRunner(EventCode.IM_AddGroupChatMember, new GroupMemberRunner("addgroupmember"));
		managerRegisterRunner(EventCode.IM_DeleteGroupChatMember, new GroupMemberRunner("deletegroupmember"));
		managerRegisterRunner(EventCode.IM_ChangeGroupChatName, new IMEventRunner() {
			@Override
			protected boolean onExecute(Event event) throws Exception {
				IMIQ iq = new IMIQ("changegroupname");
				iq.mAttributes.put("groupid", (String) event.getParamAtIndex(0));
				iq.mAttributes.put("name", String.valueOf(event.getParamAtIndex(1)));
				requestIQ(iq);
				mRoster.reload();
				return true;
			}
		});
		managerRegisterRunner(EventCode.IM_QuitGroupChat, new IMEventRunner() {
			@Override
			protected boolean onExecute(Event event) throws Exception {
				String id = (String) event.getParamAtIndex(0);
				// The id is turned into a group JID here, and quitGroupChat takes the id back out
				// of it. requestIQ throws on a server error before the recent chat is deleted, so
				// the recent chat goes only after the server accepts.
				mRoster.quitGroupChat(addSuffixGroupChatJid(id), SmackConfiguration.getPacketReplyTimeout());
				RecentChatManager.getInstance().deleteRecentChat(id);
				return true;
			}
		});

		// A login recorded by IMKernel before the service started. It is resumed with auto
		// reconnect always on, whatever flag was passed at the time.
		IMLoginInfo info = IMKernel.getInstance().getLoginInfo();
		if (info != null) {
			requestLogin(info, true);
		}
	}

	@Override
	public void onDestroy() {
		// Queued before shutdown, and shutdown still runs tasks already queued, so the logout's
		// disconnect happens.
		requestLogout();
		mLoginExecutor.shutdown();
		for (Integer code : mRegisteredCodes) {
			mEventManager.registerEventRunner(code, null);
		}
		// Keeps a newer service instance from being cleared by an older one being destroyed.
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	/** Registers the runner of an IM event code for as long as this service runs. */
	protected void managerRegisterRunner(int code, EventManager.OnEventRunner runner) {
		mEventManager.registerEventRunner(code, runner);
		mRegisteredCodes.add(code);
	}

	/** Keeps the collector to cancel it when the connection goes. */
	protected void managePacketCollector(PacketCollector collector) {
		mPacketCollectors.add(collector);
	}

	/** Adds the library's packet parsers. */
	protected void onInitProviderManager(ProviderManager pm) {
		pm.addExtensionProvider(MessageEvent.ELEMENT, MessageEvent.NAMESPACE, new MessageEventProvider());
		pm.addIQProvider("query", IQ_NAMESPACE, new IMIQ.Provider());
	}

	// ------------------------------------------------------------------ login

	boolean isConnectionAvailable() {
		XMPPConnection c = mConnection;
		// Both connected and authenticated: a socket that is up but not yet logged in does not
		// count.
		return c != null && c.isConnected() && c.isAuthenticated();
	}

	/** Logs in on the service's own thread, again after failures when bAutoReconnect. */
	void requestLogin(final IMLoginInfo info, boolean bAutoReconnect) {
		// mLoginInfo is replaced before anything is queued. Earlier queued logins or retries
		// holding other info then return at doLogin's identity check.
		mLoginInfo = info;
		mAutoReconnect = bAutoReconnect;
		final XMPPConnection old = mConnection;
		// Cleared at once on the caller's thread, so requestIQ and isConnectionAvailable stop
		// using the old connection before the executor gets to it.
		mConnection = null;
		mLoginExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (old != null) {
					old.disconnect();
					mEventManager.pushEvent(IMEventCode.IM_ConnectionChanged, Boolean.FALSE);
				}
				doLogin(info);
			}
		});
	}

	void requestLogout() {
		mLoginInfo = null;
		final XMPPConnection old = mConnection;
		mConnection = null;
		mLoginExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (old != null) {
					old.disconnect();
					mEventManager.pushEvent(IMEventCode.IM_ConnectionChanged, Boolean.FALSE);
				}
				// mConnection is already null here, so this call mainly clears the chat map and
				// cancels waiting collectors.
				disconnect();
			}
		});
	}

	private void doLogin(IMLoginInfo info) {
		// Drops a login overtaken by a later requestLogin or by requestLogout (which nulls
		// mLoginInfo), including a delayed retry that holds old info.
		if (info != mLoginInfo) {
			return;
		}
		disconnect();
		// IMKernel can override the host and port with the im.host and im.port system properties;
		// the XMPP domain always comes from mServer.
		ConnectionConfiguration config = new ConnectionConfiguration(IMKernel.getServerHost(info),
				IMKernel.getServerPort(info), info.mServer);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setCompressionEnabled(false);
		// Smack's own reconnection is off; retryLogin does the reconnecting, and only when
		// mAutoReconnect is set.
		config.setReconnectionAllowed(false);
		// The roster is not fetched at login; mRoster.reload fetches it once mConnection is set.
		config.setRosterLoadedAtLogin(false);
		config.setSendPresence(true);
		XMPPConnection connection = new XMPPConnection(config);
		try {
			connection.connect();
			// The listener is added before login so every chat gets mMessageListener, both chats
			// opened by incoming messages and those made by getOrCreateChat.
			connection.getChatManager().addChatListener(new ChatManagerListener() {
				@Override
				public void chatCreated(Chat chat, boolean createdLocally) {
					chat.addMessageListener(mMessageListener);
				}
			});
			connection.login(info.mUser, info.mPwd, RESOURCE);
			// Published only after login succeeds, so requestIQ never sends on a connection that
			// is not authenticated.
			mConnection = connection;
			connection.addConnectionListener(new ConnectionListener() {
				@Override
				public void connectionClosed() {
				}

				@Override
				public void connectionClosedOnError(Exception e) {
					// Only a close on error triggers a retry; a normal close in connectionClosed
					// does nothing.
					mEventManager.pushEvent(IMEventCode.IM_ConnectionChanged, Boolean.FALSE);
					retryLogin();
				}

				@Override
				public void reconnectingIn(int seconds) {
				}

				@Override
				public void reconnectionSuccessful() {
				}

				@Override
				public void reconnectionFailed(Exception e) {
				}
			});
			mEventManager.pushEvent(IMEventCode.IM_ConnectionChanged, Boolean.TRUE);
			// Must come after mConnection is set, because reload sends its request through
			// requestIQ, which needs it.
			mRoster.reload();
		} catch (Exception e) {
			e.printStackTrace();
			// The failed attempt's connection is closed, and mConnection stays null.
			connection.disconnect();
			retryLogin();
		}
	}

	private void retryLogin() {
		final IMLoginInfo info = mLoginInfo;
		// Example: a failure at time t queues an attempt that sleeps 5 s on the login thread, so
		// it tries again at about t+5 s. A requestLogin made during the sleep waits behind it, and
		// the stale retry then returns at doLogin's check.
		if (info != null && mAutoReconnect) {
			mLoginExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						return;
					}
					doLogin(info);
				}
			});
		}
	}

	private void disconnect() {
		XMPPConnection c = mConnection;
		mConnection = null;
		synchronized (mMapJidToChat) {
			mMapJidToChat.clear();
		}
		synchronized (mPacketCollectors) {
			for (PacketCollector pc : mPacketCollectors) {
				pc.cancel();
			}
			mPacketCollectors.clear();
		}
		if (c != null) {
			c.disconnect();
			// IM_ConnectionChanged false is pushed only when there was a connection to close.
			mEventManager.pushEvent(IMEventCode.IM_ConnectionChanged, Boolean.FALSE);
		}
	}

	// ------------------------------------------------------------------ ids and JIDs

	protected String getServerName() {
		XMPPConnection c = mConnection;
		if (c != null) {
			return c.getServiceName();
		}
		IMLoginInfo info = mLoginInfo;
		// Before any connection exists, the domain comes from the login info; with neither, it is
		// the empty string.
		return info == null ? "" : info.mServer;
	}

	/** The id part of a JID: "u1@server/res" gives "u1". */
	protected String removeSuffix(String jid) {
		return jid == null ? null : StringUtils.parseName(jid);
	}

	protected String addSuffixUserJid(String id) {
		// Example: "u1" gives "u1@server", where server is the connection's service name.
		return id + "@" + getServerName();
	}

	protected String addSuffixGroupChatJid(String id) {
		return id + GROUP_FLAG + getServerName();
	}

	protected String addSuffixDiscussionJid(String id) {
		return id + DISCUSSION_FLAG + getServerName();
	}

	protected boolean isLocalId(String id) {
		return IMKernel.isLocalUser(id);
	}

	/** The name the local user's messages carry. */
	protected String getLoginNick() {
		return VCardProvider.getInstance().loadUserName(IMKernel.getLocalUser());
	}

	public boolean isFriend(String id) {
		return mRoster.isFriend(id);
	}

	protected boolean isSelfInGroup(String groupId) {
		return mRoster.getGroup(groupId) != null;
	}

	// ------------------------------------------------------------------ sending

	/** The chat with a user (fromType 1), a group (2) or a discussion (3). */
	protected Chat getOrCreateChat(String id, int fromType) {
		// Any fromType other than group or discussion, an unknown value included, is treated as a
		// user JID.
		String jid = fromType == XMessage.FROMTYPE_GROUP ? addSuffixGroupChatJid(id)
				: fromType == XMessage.FROMTYPE_DISCUSSION ? addSuffixDiscussionJid(id) : addSuffixUserJid(id);
		synchronized (mMapJidToChat) {
			Chat chat = mMapJidToChat.get(jid);
			if (chat == null) {
				// One Chat is made per JID and reused until disconnect clears the map.
				chat = mConnection.getChatManager().createChat(jid, null);
				mMapJidToChat.put(jid, chat);
			}
			return chat;
		}
	}

	/** Sends the message: the sender's nick on the message, on group chats also on the body. */
	protected void doSend(XMessage xm) throws XMPPException {
		if (!isConnectionAvailable()) {
			// Checked first, so a send while offline fails before any chat is created.
			throw new XMPPException("not connected");
		}
		Chat chat = getOrCreateChat(xm.getOtherSideId(), xm.getFromType());
		Message message = new Message();
		onSendInit(message, xm);
		if (xm.getFromType() == XMessage.FROMTYPE_SINGLE) {
			// On single chats the message nick is the sender's own name. On group and discussion
			// chats the message nick carries the group name and the body's name attribute carries
			// the sender, which is the same layout onProcessSingleChatBody reads.
			message.attributes.addAttribute("nick", getLoginNick());
		} else {
			message.attributes.addAttribute("nick", xm.getGroupName());
			Message.Body body = message.getMessageBody(null);
			if (body != null) {
				body.attributes.addAttribute("name", getLoginNick());
			}
		}
		chat.sendMessage(message);
	}

	/** Puts the message's content in the packet: a body whose type attribute names the kind. */
	protected void onSendInit(Message message, XMessage xm) {
		// The packet id is the message id, so the receiver's onCreateReceiveXMessageId keeps the
		// same id on both sides.
		message.setPacketID(xm.getId());
		// A null content is sent as an empty body, so the body element always exists.
		String content = xm.getContent() == null ? "" : xm.getContent();
		Message.Body body = message.addBody(null, content);
		switch (xm.getType()) {
		case XMessage.TYPE_VOICE:
			body.attributes.addAttribute("type", "voice");
			addAttribute(body, "url", xm.getVoiceDownloadUrl());
			addAttribute(body, "seconds", String.valueOf(xm.getVoiceSeconds()));
			break;
		case XMessage.TYPE_PHOTO:
			body.attributes.addAttribute("type", "photo");
			addAttribute(body, "url", xm.getPhotoDownloadUrl());
			addAttribute(body, "thumburl", xm.getThumbPhotoDownloadUrl());
			break;
		case XMessage.TYPE_VIDEO:
			body.attributes.addAttribute("type", "video");
			addAttribute(body, "url", xm.getVideoDownloadUrl());
			addAttribute(body, "thumburl", xm.getVideoThumbDownloadUrl());
			addAttribute(body, "seconds", String.valueOf(xm.getVideoSeconds()));
			break;
		case XMessage.TYPE_FILE:
			body.attributes.addAttribute("type", "file");
			addAttribute(body, "url", xm.getFileDownloadUrl());
			addAttribute(body, "name", xm.getDisplayName());
			addAttribute(body, "size", String.valueOf(xm.getFileSize()));
			break;
		case XMessage.TYPE_LOCATION:
			body.attributes.addAttribute("type", "location");
			addAttribute(body, "location", xm.getExtString());
			break;
		default:
			break;
		}
	}

	/**
	 * Null values are left out. The receiver then reads a missing url as null and a missing number
	 * as 0.
	 */
	private static void addAttribute(Message.Body body, String name, String value) {
		if (value != null) {
			body.attributes.addAttribute(name, value);
		}
	}

	/** IM_SendMessage: sends the message (param 0) and records the outcome in it. */
	private class SendMessageRunner implements EventManager.OnEventRunner {
		@Override
		public void onEventRun(Event event) throws Exception {
			XMessage xm = (XMessage) event.getParamAtIndex(0);
			try {
				doSend(xm);
				// The message is marked sent in both outcomes; only the success flag differs. The
				// database row is updated before the exception is rethrown to the event manager.
				xm.setSended();
				xm.setSendSuccess(true);
				xm.updateDB();
				event.setSuccess(true);
			} catch (Exception e) {
				xm.setSended();
				xm.setSendSuccess(false);
				xm.updateDB();
				throw e;
			}
		}
	}

	// ------------------------------------------------------------------ receiving

	private final MessageListener mMessageListener = new MessageListener() {
		@Override
		public void processMessage(Chat chat, Message message) {
			// Exceptions are logged here and do not leave the listener call.
			try {
				onProcessChatMessage(chat, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void onProcessChatMessage(Chat chat, Message message) {
		// Error-type messages are dropped without being stored.
		if (message.getType() == Message.Type.error) {
			return;
		}
		PacketExtension ext = message.getExtension(MessageEvent.ELEMENT, MessageEvent.NAMESPACE);
		// An event extension takes precedence: its body, if any, is not parsed as a chat message.
		if (ext instanceof MessageEvent) {
			MessageEvent event = (MessageEvent) ext;
			if (KIND_ADDFRIENDCONFIRM.equals(event.mAttris.getAttributeValue("kind"))) {
				onProcessAddFriendConfirmKindMessage(chat, message, event);
			} else {
				onProcessSingleChatEvent(chat, message, event);
			}
			return;
		}
		Message.Body body = message.getMessageBody(null);
		if (body != null) {
			onProcessSingleChatBody(chat, message, body);
		}
	}

	/** A friend request was accepted: the roster now holds the new friend. */
	protected void onProcessAddFriendConfirmKindMessage(Chat chat, Message message, MessageEvent event) {
		mRoster.reload();
	}

	/**
	 * An event of the library: a friend request with its verify text is kept in the
	 * "friendverify" chat; friend and group changes reload the roster.
	 */
	protected void onProcessSingleChatEvent(Chat chat, Message message, MessageEvent event) {
		String kind = event.mAttris.getAttributeValue("kind");
		if (KIND_ADDFRIENDVERIFY.equals(kind)) {
			XMessage xm = onCreateXMessage(onCreateReceiveXMessageId(message), XMessage.TYPE_TEXT);
			// A friend request is stored as a group message of the chat "friendverify", so
			// requests collect in one chat of their own with the requester as sender.
			xm.setFromType(XMessage.FROMTYPE_GROUP);
			xm.setGroupId(ID_FRIENDVERIFY);
			xm.setUserId(removeSuffix(chat.getParticipant()));
			xm.setUserName(message.attributes.getAttributeValue("nick"));
			xm.setContent(event.mAttris.getAttributeValue("text"));
			xm.setFromSelf(false);
			xm.setSendTime(parseMessageSendTime(message));
			onReceiveMessage(xm);
		} else if (KIND_ADDFRIEND.equals(kind) || KIND_DELETEFRIEND.equals(kind) || KIND_GROUPCHANGED.equals(kind)) {
			mRoster.reload();
		}
	}

	/** A message of a chat: its sender comes from the JID, or from the body on group chats. */
	protected void onProcessSingleChatBody(Chat chat, Message message, Message.Body body) {
		XMessage xm = onCreateXMessage(onCreateReceiveXMessageId(message), parseMessageType(body));
		String participant = chat.getParticipant();
		if (participant.contains(GROUP_FLAG) || participant.contains(DISCUSSION_FLAG)) {
			xm.setFromType(participant.contains(GROUP_FLAG) ? XMessage.FROMTYPE_GROUP : XMessage.FROMTYPE_DISCUSSION);
			xm.setGroupId(removeSuffix(participant));
			xm.setGroupName(message.attributes.getAttributeValue("nick"));
			// On group chats the body's sponsor attribute names the sender's JID; when it is
			// missing, the user id is null.
			xm.setUserId(removeSuffix(body.attributes.getAttributeValue("sponsor")));
			xm.setUserName(body.attributes.getAttributeValue("name"));
		} else {
			xm.setFromType(XMessage.FROMTYPE_SINGLE);
			xm.setUserId(removeSuffix(participant));
			xm.setUserName(message.attributes.getAttributeValue("nick"));
		}
		onSetMessageCommonValue(xm, message);
		onReceiveMessage(xm);
	}

	/** Messages of a multi-user chat room; the library itself joins none. */
	protected void onProcessMultiChatMessage(Message message) {
	}

	protected XMessage onCreateXMessage(String id, int type) {
		return IMGlobalSetting.msgFactory.createXMessage(id, type);
	}

	/** The message keeps the sender's packet id, so a message has one id on both sides. */
	protected String onCreateReceiveXMessageId(Message message) {
		String id = message.getPacketID();
		// Without a usable packet id (empty, or the no-id placeholder below) a fresh message id is
		// built.
		return TextUtils.isEmpty(id) || Packet_ID_NONE.equals(id) ? XMessage.buildMessageId() : id;
	}

	private static final String Packet_ID_NONE = "ID_NOT_AVAILABLE";

	/** The kind of a received body, from its type attribute. */
	protected int parseMessageType(Message.Body body) {
		String type = body.attributes.getAttributeValue("type");
		if ("voice".equals(type)) {
			return XMessage.TYPE_VOICE;
		} else if ("photo".equals(type)) {
			return XMessage.TYPE_PHOTO;
		} else if ("video".equals(type)) {
			return XMessage.TYPE_VIDEO;
		} else if ("file".equals(type)) {
			return XMessage.TYPE_FILE;
		} else if ("location".equals(type)) {
			return XMessage.TYPE_LOCATION;
		}
		// A missing or unknown type attribute gives a text message.
		return XMessage.TYPE_TEXT;
	}

	/** The values every received message takes from the packet: time, text and media. */
	protected void onSetMessageCommonValue(XMessage xm, Message m) {
		xm.setFromSelf(false);
		xm.setSendTime(parseMessageSendTime(m));
		Message.Body body = m.getMessageBody(null);
		if (body == null) {
			return;
		}
		// The body text becomes the content for every type, media types included.
		xm.setContent(body.getMessage());
		String url = body.attributes.getAttributeValue("url");
		String thumbUrl = body.attributes.getAttributeValue("thumburl");
		switch (xm.getType()) {
		case XMessage.TYPE_VOICE:
			xm.setVoiceDownloadUrl(url);
			xm.setVoiceSeconds(parseInt(body.attributes.getAttributeValue("seconds")));
			break;
		case XMessage.TYPE_PHOTO:
			xm.setPhotoDownloadUrl(url);
			xm.setThumbPhotoDownloadUrl(thumbUrl);
			break;
		case XMessage.TYPE_VIDEO:
			xm.setVideoDownloadUrl(url);
			xm.setVideoThumbDownloadUrl(thumbUrl);
			xm.setVideoSeconds(parseInt(body.attributes.getAttributeValue("seconds")));
			break;
		case XMessage.TYPE_FILE:
			xm.setFileDownloadUrl(url);
			xm.setDisplayName(body.attributes.getAttributeValue("name"));
			xm.setFileSize(parseInt(body.attributes.getAttributeValue("size")));
			break;
		case XMessage.TYPE_LOCATION:
			xm.setExtString(body.attributes.getAttributeValue("location"));
			break;
		default:
			break;
		}
	}

	private static int parseInt(String s) {
		try {
			// Missing or non-numeric text, or a value beyond int range, gives 0. Example: "12a"
			// gives 0.
			return s == null ? 0 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** When the message was sent: its delay stamp (kept offline), else now. */
	protected long parseMessageSendTime(Message message) {
		// The newer delay element is looked for first, then the older x delay; the stamp's time is
		// in milliseconds.
		PacketExtension ext = message.getExtension("delay", "urn:xmpp:delay");
		if (!(ext instanceof DelayInformation)) {
			ext = message.getExtension("x", "jabber:x:delay");
		}
		if (ext instanceof DelayInformation && ((DelayInformation) ext).getStamp() != null) {
			return ((DelayInformation) ext).getStamp().getTime();
		}
		return System.currentTimeMillis();
	}

	/** Saves a received message, updates its recent chat and tells the app (IM_ReceiveMessage). */
	protected void onReceiveMessage(XMessage xm) {
		mEventManager.runEvent(EventCode.DB_SaveMessage, xm);
		mEventManager.runEvent(EventCode.HandleRecentChat, xm);
		mEventManager.pushEvent(EventCode.IM_ReceiveMessage, xm);
	}

	// ------------------------------------------------------------------ roster, friends, groups

	/** Called when the roster was read again. */
	protected void updateContactsByRoster() {
		mEventManager.pushEvent(EventCode.IM_GroupChatListChanged);
	}

	protected void loadBlackList() throws XMPPException {
		IMIQ iq = new IMIQ("getblacklist");
		iq.setType(IQ.Type.GET);
		IMIQ result = requestIQ(iq);
		// A fresh map is built and swapped in. A failed request throws before the swap, so the old
		// list stays.
		Map<String, Boolean> map = new ConcurrentHashMap<String, Boolean>();
		for (Map<String, String> item : result.mItems) {
			map.put(removeSuffix(item.get("jid")), Boolean.TRUE);
		}
		mMapIdBlackList = map;
	}

	protected void doAddBlackList(List<String> ids) throws XMPPException {
		IMIQ iq = new IMIQ("addblacklist");
		addUserItems(iq, ids);
		requestIQ(iq);
		for (String id : ids) {
			// The local list changes only after the server accepted the request; a failure leaves
			// it as it was.
			mMapIdBlackList.put(id, Boolean.TRUE);
		}
	}

	protected void doDeleteBlackList(List<String> ids) throws XMPPException {
		IMIQ iq = new IMIQ("deleteblacklist");
		addUserItems(iq, ids);
		requestIQ(iq);
		for (String id : ids) {
			mMapIdBlackList.remove(id);
		}
	}

	private void addUserItems(IMIQ iq, Object ids) {
		// Each id becomes one item with its user JID; a value that is not a Collection adds
		// nothing.
		if (ids instanceof Collection) {
			for (Object id : (Collection<?>) ids) {
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("jid", addSuffixUserJid(String.valueOf(id)));
				iq.mItems.add(item);
			}
		}
	}

	/** Fails with the server's error (its code tells why) or when no answer came. */
	protected void checkResultIQ(IQ response) throws XMPPException {
		if (response == null) {
			throw new XMPPException("No response from the server.");
		}
		if (response.getType() == IQ.Type.ERROR) {
			// The server's error object goes into the exception.
			throw new XMPPException(response.getError());
		}
	}

	/** Sends the IQ and waits for its result. */
	@SuppressWarnings("unchecked")
	protected <T extends IQ> T requestIQ(IQ iq) throws XMPPException {
		XMPPConnection c = mConnection;
		if (c == null) {
			throw new XMPPException("not connected");
		}
		// The collector exists before the packet is sent, so a fast reply with the same packet id
		// is not missed.
		PacketCollector collector = c.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		managePacketCollector(collector);
		try {
			c.sendPacket(iq);
			// nextResult gives null when no reply comes within the timeout, and checkResultIQ
			// turns that into an exception.
			IQ response = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			checkResultIQ(response);
			// An unchecked cast: the caller's type must match what the reply parses to, such as
			// IMIQ for library queries or RosterPacket for the roster.
			return (T) response;
		} finally {
			// Cancelled and removed in every outcome, so disconnect only meets collectors that are
			// still waiting.
			collector.cancel();
			mPacketCollectors.remove(collector);
		}
	}

	/** IM_AddFriendApply/Verify/Confirm and IM_DeleteFriend: (user id, name or verify text). */
	private class FriendRunner extends IMEventRunner {
		private final String mAction;

		FriendRunner(String action) {
			mAction = action;
		}

		@Override
		protected boolean onExecute(Event event) throws Exception {
			String id = (String) event.getParamAtIndex(0);
			IMIQ iq = new IMIQ(mAction);
			iq.mAttributes.put("jid", addSuffixUserJid(id));
			// The name sent is always the local user's own nick.
			iq.mAttributes.put("name", getLoginNick());
			Object text = event.getParamAtIndex(1);
			// Param 1 is used only for the verify action; the other actions ignore it.
			if ("addfriendverify".equals(mAction) && text != null) {
				iq.mAttributes.put("text", String.valueOf(text));
			}
			requestIQ(iq);
			mRoster.reload();
			return true;
		}
	}

	/** IM_GetGroup: the group (param 0) with its members and their roles. */
	private class GetGroupRunner extends IMEventRunner {
		@Override
		protected boolean onExecute(Event event) throws Exception {
			String id = (String) event.getParamAtIndex(0);
			IMIQ iq = new IMIQ("getgroup");
			iq.setType(IQ.Type.GET);
			iq.mAttributes.put("groupid", id);
			IMIQ result = requestIQ(iq);
			// The group name comes from the reply; each item gives one member's id from its JID,
			// plus the member's name and role.
			IMGroup group = new IMGroup(id, result.mAttributes.get("name"));
			for (Map<String, String> item : result.mItems) {
				group.addMember(new IMContact(removeSuffix(item.get("jid")), item.get("name")), item.get("role"));
			}
			event.addReturnParam(group);
			return true;
		}
	}

	/** IM_Add/DeleteGroupChatMember: (group id, list of user ids). */
	private class GroupMemberRunner extends IMEventRunner {
		private final String mAction;

		GroupMemberRunner(String action) {
			mAction = action;
		}

		@Override
		protected boolean onExecute(Event event) throws Exception {
			IMIQ iq = new IMIQ(mAction);
			iq.mAttributes.put("groupid", (String) event.getParamAtIndex(0));
			addUserItems(iq, event.getParamAtIndex(1));
			requestIQ(iq);
			return true;
		}
	}

	/**
	 * The roster: the friends (items with user JIDs) and the group chats (items with group or
	 * discussion JIDs) the server lists for the user.
	 */
	protected class XRoster {

		/**
		 * Replaced whole by reload and never changed afterward, so readers see one complete
		 * snapshot without locking.
		 */
		private volatile Map<String, IMContact> mMapIdToFriend = new LinkedHashMap<String, IMContact>();
		private volatile Map<String, IMGroup> mMapIdToGroup = new LinkedHashMap<String, IMGroup>();

		/** Reads the roster from the server; a failure leaves the last one. */
		public void reload() {
			try {
				RosterPacket request = new RosterPacket();
				RosterPacket result = requestIQ(request);
				Map<String, IMContact> friends = new LinkedHashMap<String, IMContact>();
				Map<String, IMGroup> groups = new LinkedHashMap<String, IMGroup>();
				for (RosterPacket.Item item : result.getRosterItems()) {
					String jid = item.getUser();
					String id = removeSuffix(jid);
					// Group and discussion JIDs go to groups; every other item counts as a friend.
					if (jid.contains(GROUP_FLAG) || jid.contains(DISCUSSION_FLAG)) {
						groups.put(id, new IMGroup(id, item.getName()));
					} else {
						friends.put(id, new IMContact(id, item.getName()));
					}
				}
				mMapIdToFriend = friends;
				mMapIdToGroup = groups;
			} catch (Exception e) {
				// On failure the method returns before updateContactsByRoster, so no change event
				// is pushed.
				e.printStackTrace();
				return;
			}
			updateContactsByRoster();
		}

		public boolean isFriend(String id) {
			return mMapIdToFriend.containsKey(id);
		}

		public Collection<IMContact> getFriends() {
			// A copy, so callers keep a stable list after later reloads.
			return new ArrayList<IMContact>(mMapIdToFriend.values());
		}

		public Collection<IMGroup> getGroups() {
			return new ArrayList<IMGroup>(mMapIdToGroup.values());
		}

		public IMGroup getGroup(String id) {
			return mMapIdToGroup.get(id);
		}

		/** Leaves the group chat of the JID, waiting at most timeout ms for the server. */
		public void quitGroupChat(String jid, int timeout) throws XMPPException {
			IMIQ iq = new IMIQ("quitgroup");
			// The server is sent the group id, which removeSuffix takes from the JID; the timeout
			// argument goes unused here.
			iq.mAttributes.put("groupid", removeSuffix(jid));
			requestIQ(iq);
			reload();
		}
	}

	/** The runner of an IM event whose outcome is onExecute's answer. */
	protected abstract class IMEventRunner implements EventManager.OnEventRunner {

		@Override
		public void onEventRun(Event event) throws Exception {
			// The boolean becomes the event's success, and exceptions from onExecute go on to the
			// event manager.
			event.setSuccess(onExecute(event));
		}

		protected abstract boolean onExecute(Event event) throws Exception;
	}

	@Override
	public void onEventRunEnd(Event event) {
	}

	/**
	 * The library's IQ: &lt;query xmlns="garbenor:iq:im" action="…" …&gt; with &lt;item …/&gt;
	 * children, the same shape both ways.
	 */
	public static class IMIQ extends IQ {

		public final Map<String, String> mAttributes = new LinkedHashMap<String, String>();
		public final List<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
		public IMIQ() {
		}

		/** A set of the action; reads change the type to get. */
		public IMIQ(String action) {
			mAttributes.put("action", action);
			// Starts as SET; read requests set the type to GET after construction.
			setType(IQ.Type.SET);
		}

		@Override
		public String getChildElementXML() {
			StringBuilder sb = new StringBuilder("<query xmlns=\"" + IQ_NAMESPACE + "\"");
			for (Map.Entry<String, String> e : mAttributes.entrySet()) {
				// Values are XML-escaped, keys are written as given, and attributes keep their
				// insertion order.
				sb.append(' ').append(e.getKey()).append("=\"").append(StringUtils.escapeForXML(e.getValue())).append('"');
			}
			sb.append('>');
			for (Map<String, String> item : mItems) {
				sb.append("<item");
				for (Map.Entry<String, String> e : item.entrySet()) {
					sb.append(' ').append(e.getKey()).append("=\"").append(StringUtils.escapeForXML(e.getValue())).append('"');
				}
				sb.append("/>");
			}
			sb.append("</query>");
			return sb.toString();
		}

		/** Parses the query with its attributes and items. */
		public static class Provider implements IQProvider {
			@Override
			public IQ parseIQ(XmlPullParser parser) throws Exception {
				IMIQ iq = new IMIQ();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					iq.mAttributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				while (true) {
					int type = parser.next();
					// Every element named item is collected, at any depth. Parsing stops at the
					// query's end tag or at the end of the document.
					if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
						Map<String, String> item = new LinkedHashMap<String, String>();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							item.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
						iq.mItems.add(item);
					} else if (type == XmlPullParser.END_TAG && "query".equals(parser.getName())) {
						break;
					} else if (type == XmlPullParser.END_DOCUMENT) {
						break;
					}
				}
				return iq;
			}
		}
	}
}
