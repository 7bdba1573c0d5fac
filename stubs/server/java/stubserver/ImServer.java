// Stand-in for the app's IM server (XMPP over a plain socket, as the app's modified Smack 3.x speaks it).
package stubserver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The IM server, sharing users, friends and groups with the HTTP side (State). Users log in
 * (non-SASL, jabber:iq:auth) with their user id and the password registration stored. It serves
 * the roster (friends, and the groups as "id@group.domain" items), passes one-to-one messages on
 * with their attributes (nick, pinfo, body attributes), fans group messages out to the members
 * from the group's JID (body sponsor = the sender), keeps messages for users who are away and
 * hands them over with a delay stamp at their next login, and answers the app's IQs: joining a
 * group (roster IQ type="joingroup"), remarks (roster set), and the library's garbenor:iq:im
 * actions (groups, friend requests refused with 405 or 407, verify type, black list). The HTTP
 * side sends the app's notices with sendEvent.
 *
 * In a test JVM: ImServer.start() once (later calls return the same port); point the app at it
 * with the settings im.host=127.0.0.1 and im.port=port.
 */
public class ImServer {

	static final String NS_IM = "garbenor:iq:im";
	private static final String GROUP = "@group.";
	private static final String DISCUSSION = "@discussion.";

	private static ImServer sInstance;

	private final State mState;
	private final ServerSocket mServerSocket;
	/** Logged-in sessions by user id. */
	private final Map<String, List<Session>> mSessions = new HashMap<String, List<Session>>();
	/** Messages kept for users who are away, by user id. */
	private final Map<String, List<ImXml.El>> mOffline = new HashMap<String, List<ImXml.El>>();
	/** Each user's black list. */
	private final Map<String, Set<String>> mBlackLists = new HashMap<String, Set<String>>();
	/** Each user's remarks of friends. */
	private final Map<String, Map<String, String>> mRemarks = new HashMap<String, Map<String, String>>();
	/** Friend requests waiting: target -> requesters. */
	private final Map<String, Set<String>> mRequests = new HashMap<String, Set<String>>();
	/** The domain users log in to (from the first stream). */
	private volatile String mDomain = "chat.example";

	private ImServer(State state, int port) throws IOException {
		mState = state;
		mServerSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "stub-im");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the IM server on a free port (once) and returns the port. */
	public static synchronized int start() throws Exception {
		return start(0);
	}

	public static synchronized int start(int port) throws Exception {
		if (sInstance == null) {
			sInstance = new ImServer(StubServer.state(), port);
		}
		return sInstance.mServerSocket.getLocalPort();
	}

	/** The running server, or null. */
	public static synchronized ImServer get() {
		return sInstance;
	}

	private void acceptLoop() {
		while (true) {
			try {
				final Socket socket = mServerSocket.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						new Session(socket).run();
					}
				}, "stub-im-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	// ------------------------------------------------------------------ JIDs

	static String idOf(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		return at < 0 ? jid : jid.substring(0, at);
	}

	private String userJid(String id) {
		return id + "@" + mDomain;
	}

	private String groupJid(String id) {
		return id + GROUP + mDomain;
	}

	private String name(String userId) {
		State.User u = mState.user(userId);
		return u == null ? userId : u.get("name");
	}

	// ------------------------------------------------------------------ delivery

	/** Delivers a message to every session of the user, or keeps it until the user comes. */
	private void deliver(String userId, ImXml.El message) {
		List<Session> sessions;
		synchronized (mSessions) {
			List<Session> list = mSessions.get(userId);
			sessions = list == null ? new ArrayList<Session>() : new ArrayList<Session>(list);
		}
		List<Session> available = new ArrayList<Session>();
		for (Session s : sessions) {
			if (s.mAvailable) {
				available.add(s);
			}
		}
		if (available.isEmpty()) {
			ImXml.El kept = message.copy();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			kept.add(new ImXml.El("delay").attr("xmlns", "urn:xmpp:delay").attr("stamp", f.format(new Date())));
			synchronized (mOffline) {
				List<ImXml.El> list = mOffline.get(userId);
				if (list == null) {
					list = new ArrayList<ImXml.El>();
					mOffline.put(userId, list);
				}
				list.add(kept);
			}
			return;
		}
		for (Session s : available) {
			ImXml.El m = message.copy();
			m.attrs.put("to", s.mFullJid);
			s.send(m.toXml());
		}
	}

	/**
	 * Sends an event notice to a user, as a message from fromId's JID (a user, or a group when
	 * fromGroup) carrying &lt;event xmlns="jabber:client" .../&gt; with the attributes and the nick.
	 * The HTTP side calls it for the app's notices (kind="notice", type, subtype ...).
	 */
	public void sendEvent(String toUserId, String fromId, boolean fromGroup, String nick, Map<String, String> eventAttrs) {
		ImXml.El m = new ImXml.El("message").attr("type", "chat").attr("id", UUID.randomUUID().toString())
				.attr("from", fromGroup ? groupJid(fromId) : userJid(fromId)).attr("nick", nick);
		ImXml.El event = new ImXml.El("event").attr("xmlns", "jabber:client");
		for (Map.Entry<String, String> e : eventAttrs.entrySet()) {
			event.attr(e.getKey(), e.getValue());
		}
		m.add(event);
		deliver(toUserId, m);
	}

	/**
	 * For the HTTP actions: sends the app notice (kind="notice") of the type with its subtype
	 * (JSON text or null) to a user, from fromId with the nick; nothing when the IM server is not
	 * running. Types: 1 a friend's new mood, 2 a comment, 3/9 a praise, 4/5/10/11 a notice, 6
	 * news, 8 help, 12 a public account (un)bound, 13/14 a public account blacklisted you.
	 */
	public static void notice(String toUserId, String fromId, String nick, String type, String subtype) {
		ImServer server = get();
		if (server != null) {
			server.sendEvent(toUserId, fromId, false, nick, "notice", "type", type, "subtype", subtype);
		}
	}

	/** sendEvent of one kind with two attributes more (null ones left out). */
	private void sendEvent(String toUserId, String fromId, boolean fromGroup, String nick, String kind, String k1,
			String v1, String k2, String v2) {
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		attrs.put("kind", kind);
		if (v1 != null) {
			attrs.put(k1, v1);
		}
		if (v2 != null) {
			attrs.put(k2, v2);
		}
		sendEvent(toUserId, fromId, fromGroup, nick, attrs);
	}

	/** A message from a user: to a user, or to a group whose members get it from the group. */
	private void route(String fromId, String fromFullJid, ImXml.El message) {
		String to = message.attr("to");
		if (to == null) {
			return;
		}
		String toId = idOf(to);
		if (to.contains(GROUP) || to.contains(DISCUSSION)) {
			Set<String> members;
			String groupName;
			synchronized (mState) {
				State.Group g = mState.groups.get(toId);
				if (g == null || !g.members.contains(fromId)) {
					return;
				}
				members = new LinkedHashSet<String>(g.members);
				groupName = g.info.get("name");
			}
			String groupJid = to.contains(GROUP) ? groupJid(toId) : toId + DISCUSSION + mDomain;
			ImXml.El m = message.copy();
			m.attrs.put("from", groupJid);
			m.attrs.put("nick", groupName == null ? "" : groupName);
			for (ImXml.El body : m.all("body")) {
				body.attrs.put("sponsor", userJid(fromId));
				if (body.attr("name") == null) {
					body.attrs.put("name", name(fromId));
				}
			}
			for (String member : members) {
				if (!member.equals(fromId)) {
					deliver(member, m);
				}
			}
		} else {
			synchronized (mState) {
				if (mState.user(toId) == null || blackList(toId).contains(fromId)) {
					return;
				}
			}
			ImXml.El m = message.copy();
			m.attrs.put("from", fromFullJid);
			deliver(toId, m);
		}
	}

	private Set<String> blackList(String userId) {
		Set<String> set = mBlackLists.get(userId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			mBlackLists.put(userId, set);
		}
		return set;
	}

	private Map<String, String> remarks(String userId) {
		Map<String, String> map = mRemarks.get(userId);
		if (map == null) {
			map = new HashMap<String, String>();
			mRemarks.put(userId, map);
		}
		return map;
	}

	// ------------------------------------------------------------------ IQs

	/** A failed IQ: the legacy code (405, 407, 404 …) and its condition. */
	private static class IqError extends Exception {
		final int code;
		final String type;
		final String condition;

		IqError(int code, String type, String condition) {
			this.code = code;
			this.type = type;
			this.condition = condition;
		}
	}

	/** The roster of a user: friends (with remarks) and groups. */
	private ImXml.El roster(String me) {
		ImXml.El q = new ImXml.El("query").attr("xmlns", "jabber:iq:roster");
		synchronized (mState) {
			for (String f : mState.friendsOf(me)) {
				String remark = remarks(me).get(f);
				q.add(new ImXml.El("item").attr("jid", userJid(f)).attr("name", remark != null ? remark : name(f))
						.attr("subscription", "both"));
			}
			for (State.Group g : mState.groups.values()) {
				if (g.members.contains(me)) {
					q.add(new ImXml.El("item").attr("jid", groupJid(g.id)).attr("name", g.info.get("name"))
							.attr("subscription", "both"));
				}
			}
		}
		return q;
	}

	private ImXml.El rosterIq(String me, ImXml.El iq, ImXml.El query) throws IqError {
		if ("get".equals(iq.attr("type"))) {
			return roster(me);
		}
		if ("joingroup".equals(query.attr("type"))) {
			String groupId = query.attr("groupid");
			List<String> members;
			String groupName;
			synchronized (mState) {
				State.Group g = mState.groups.get(groupId);
				if (g == null) {
					throw new IqError(404, "cancel", "item-not-found");
				}
				g.members.add(me);
				members = new ArrayList<String>(g.members);
				groupName = g.info.get("name");
			}
			for (String m : members) {
				sendEvent(m, groupId, true, groupName, "joingroup", "sponsor", userJid(me), "name", name(me));
			}
			return null;
		}
		ImXml.El item = query.child("item");
		if (item != null) {
			synchronized (mState) {
				String friend = idOf(item.attr("jid"));
				String remark = item.attr("name");
				if (remark == null || remark.isEmpty()) {
					remarks(me).remove(friend);
				} else {
					remarks(me).put(friend, remark);
				}
			}
			return null;
		}
		throw new IqError(400, "modify", "bad-request");
	}

	/** The library's actions (garbenor:iq:im). */
	private ImXml.El imIq(String me, ImXml.El query) throws IqError {
		String action = query.attr("action");
		ImXml.El result = new ImXml.El("query").attr("xmlns", NS_IM).attr("action", action);
		List<String> items = new ArrayList<String>();
		for (ImXml.El item : query.all("item")) {
			items.add(idOf(item.attr("jid")));
		}
		String target = idOf(query.attr("jid"));
		String groupId = query.attr("groupid");
		if ("getverifytype".equals(action)) {
			synchronized (mState) {
				result.attr("verifytype", "auth".equals(mState.user(me).get("verifytype")) ? "auth" : "none");
			}
		} else if ("setverifytype".equals(action)) {
			synchronized (mState) {
				mState.user(me).info.put("verifytype", "auth".equals(query.attr("verifytype")) ? "auth" : "none");
			}
		} else if ("getblacklist".equals(action)) {
			synchronized (mState) {
				for (String id : blackList(me)) {
					result.add(new ImXml.El("item").attr("jid", userJid(id)));
				}
			}
		} else if ("addblacklist".equals(action) || "deleteblacklist".equals(action)) {
			synchronized (mState) {
				if (action.startsWith("add")) {
					blackList(me).addAll(items);
				} else {
					blackList(me).removeAll(items);
				}
			}
		} else if ("addfriend".equals(action)) {
			boolean added = false;
			synchronized (mState) {
				State.User u = mState.user(target);
				if (u == null) {
					throw new IqError(404, "cancel", "item-not-found");
				}
				if (target.equals(me) || blackList(target).contains(me)) {
					throw new IqError(405, "cancel", "not-allowed");
				}
				if (!mState.friendsOf(me).contains(target)) {
					Set<String> asked = mRequests.get(me);
					if ("auth".equals(u.get("verifytype")) && (asked == null || !asked.contains(target))) {
						throw new IqError(407, "auth", "registration-required");
					}
					mState.addFriends(me, target);
					added = true;
				}
			}
			if (added) {
				sendEvent(target, me, false, name(me), "addfriend", null, null, null, null);
			}
		} else if ("addfriendverify".equals(action)) {
			synchronized (mState) {
				if (mState.user(target) == null) {
					throw new IqError(404, "cancel", "item-not-found");
				}
				if (blackList(target).contains(me)) {
					throw new IqError(405, "cancel", "not-allowed");
				}
				Set<String> set = mRequests.get(target);
				if (set == null) {
					set = new LinkedHashSet<String>();
					mRequests.put(target, set);
				}
				set.add(me);
			}
			sendEvent(target, me, false, name(me), "addfriendverify", "text", query.attr("text"), null, null);
		} else if ("addfriendconfirm".equals(action)) {
			synchronized (mState) {
				if (mState.user(target) == null) {
					throw new IqError(404, "cancel", "item-not-found");
				}
				Set<String> set = mRequests.get(me);
				if (set != null) {
					set.remove(target);
				}
				mState.addFriends(me, target);
			}
			sendEvent(target, me, false, name(me), "addfriendconfirm", null, null, null, null);
		} else if ("deletefriend".equals(action)) {
			synchronized (mState) {
				mState.friendsOf(me).remove(target);
				mState.friendsOf(target).remove(me);
			}
			sendEvent(target, me, false, name(me), "deletefriend", null, null, null, null);
		} else if ("getgroup".equals(action)) {
			synchronized (mState) {
				State.Group g = group(groupId);
				result.attr("groupid", g.id).attr("name", g.info.get("name"));
				for (String m : g.members) {
					result.add(new ImXml.El("item").attr("jid", userJid(m)).attr("name", name(m))
							.attr("role", m.equals(g.owner) ? "1" : "0"));
				}
			}
		} else if ("creategroup".equals(action)) {
			State.Group g;
			synchronized (mState) {
				long max = 20000;
				for (String id : mState.groups.keySet()) {
					if (id.matches("\\d+")) {
						max = Math.max(max, Long.parseLong(id));
					}
				}
				g = new State.Group(String.valueOf(max + 1));
				g.owner = me;
				g.members.add(me);
				g.members.addAll(items);
				g.info.put("name", query.attr("name"));
				mState.groups.put(g.id, g);
			}
			result.attr("groupid", g.id);
			notifyGroupChanged(g.id);
		} else if ("addgroupmember".equals(action) || "deletegroupmember".equals(action)) {
			List<String> before;
			synchronized (mState) {
				State.Group g = group(groupId);
				if (!g.members.contains(me) || (action.startsWith("delete") && !me.equals(g.owner))) {
					throw new IqError(405, "cancel", "not-allowed");
				}
				before = new ArrayList<String>(g.members);
				if (action.startsWith("add")) {
					g.members.addAll(items);
				} else {
					g.members.removeAll(items);
				}
			}
			notifyGroupChanged(groupId);
			for (String id : before) {
				if (!isMember(groupId, id)) {
					sendEvent(id, groupId, true, "", "groupchanged", null, null, null, null);
				}
			}
		} else if ("changegroupname".equals(action)) {
			synchronized (mState) {
				State.Group g = group(groupId);
				if (!g.members.contains(me)) {
					throw new IqError(405, "cancel", "not-allowed");
				}
				g.info.put("name", query.attr("name"));
			}
			notifyGroupChanged(groupId);
		} else if ("quitgroup".equals(action)) {
			synchronized (mState) {
				group(groupId).members.remove(me);
			}
			notifyGroupChanged(groupId);
		} else {
			throw new IqError(501, "cancel", "feature-not-implemented");
		}
		return result;
	}

	private State.Group group(String id) throws IqError {
		State.Group g = mState.groups.get(id);
		if (g == null) {
			throw new IqError(404, "cancel", "item-not-found");
		}
		return g;
	}

	private boolean isMember(String groupId, String userId) {
		synchronized (mState) {
			State.Group g = mState.groups.get(groupId);
			return g != null && g.members.contains(userId);
		}
	}

	/** Tells the members of a group that it changed, so they read their roster again. */
	private void notifyGroupChanged(String groupId) {
		List<String> members;
		String name;
		synchronized (mState) {
			State.Group g = mState.groups.get(groupId);
			if (g == null) {
				return;
			}
			members = new ArrayList<String>(g.members);
			name = g.info.get("name");
		}
		for (String m : members) {
			sendEvent(m, groupId, true, name, "groupchanged", null, null, null, null);
		}
	}

	// ------------------------------------------------------------------ a connection

	private class Session {
		private final Socket mSocket;
		private Writer mWriter;
		private String mUserId;
		volatile String mFullJid;
		volatile boolean mAvailable;

		Session(Socket socket) {
			mSocket = socket;
		}

		synchronized void send(String xml) {
			try {
				mWriter.write(xml);
				mWriter.flush();
			} catch (IOException e) {
				close();
			}
		}

		void run() {
			try {
				mWriter = new OutputStreamWriter(mSocket.getOutputStream(), StandardCharsets.UTF_8);
				ImXml.Reader2 reader = new ImXml.Reader2(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
				boolean[] open = new boolean[1];
				ImXml.El e;
				while ((e = reader.next(open)) != null) {
					if (open[0]) {
						if (e.attr("to") != null) {
							mDomain = e.attr("to");
						}
						send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\""
								+ " xmlns:stream=\"http://etherx.jabber.org/streams\" id=\""
								+ UUID.randomUUID().toString().substring(0, 8) + "\" from=\"" + mDomain
								+ "\" version=\"1.0\"><stream:features><auth xmlns=\"http://jabber.org/features/iq-auth\"/>"
								+ "</stream:features>");
					} else if (e.name.equals("iq")) {
						onIq(e);
					} else if (mUserId != null && e.name.equals("message")) {
						route(mUserId, mFullJid, e);
					} else if (mUserId != null && e.name.equals("presence")) {
						onPresence(e);
					}
				}
			} catch (IOException ex) {
				// the connection went
			} finally {
				close();
			}
		}

		private void onPresence(ImXml.El presence) {
			boolean available = presence.attr("type") == null || "available".equals(presence.attr("type"));
			mAvailable = available;
			if (available) {
				List<ImXml.El> kept;
				synchronized (mOffline) {
					kept = mOffline.remove(mUserId);
				}
				if (kept != null) {
					for (ImXml.El m : kept) {
						m.attrs.put("to", mFullJid);
						send(m.toXml());
					}
				}
			}
		}

		private void onIq(ImXml.El iq) {
			ImXml.El query = iq.children.isEmpty() ? null : iq.children.get(0);
			String ns = query == null ? null : query.attr("xmlns");
			ImXml.El reply = new ImXml.El("iq").attr("type", "result").attr("id", iq.attr("id"));
			try {
				if ("jabber:iq:auth".equals(ns)) {
					ImXml.El result = auth(iq, query);
					if (result != null) {
						reply.add(result);
					}
				} else if (mUserId == null) {
					throw new IqError(401, "auth", "not-authorized");
				} else if ("jabber:iq:roster".equals(ns)) {
					ImXml.El result = rosterIq(mUserId, iq, query);
					if (result != null) {
						reply.add(result);
					}
				} else if (NS_IM.equals(ns)) {
					reply.add(imIq(mUserId, query));
				} else if ("result".equals(iq.attr("type")) || "error".equals(iq.attr("type"))) {
					return;
				} else {
					throw new IqError(501, "cancel", "feature-not-implemented");
				}
			} catch (IqError err) {
				reply = new ImXml.El("iq").attr("type", "error").attr("id", iq.attr("id"));
				reply.add(new ImXml.El("error").attr("code", String.valueOf(err.code)).attr("type", err.type)
						.add(new ImXml.El(err.condition).attr("xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas")));
			}
			if (mFullJid != null) {
				reply.attr("to", mFullJid);
			}
			send(reply.toXml());
		}

		/** jabber:iq:auth: get lists the fields, set logs in with the stored password. */
		private ImXml.El auth(ImXml.El iq, ImXml.El query) throws IqError {
			ImXml.El result = new ImXml.El("query").attr("xmlns", "jabber:iq:auth");
			if ("get".equals(iq.attr("type"))) {
				result.add(new ImXml.El("username")).add(new ImXml.El("password")).add(new ImXml.El("resource"));
				return result;
			}
			String user = query.child("username") == null ? null : query.child("username").text();
			String password = query.child("password") == null ? null : query.child("password").text();
			String resource = query.child("resource") == null ? "res" : query.child("resource").text();
			synchronized (mState) {
				State.User u = mState.user(user);
				if (u == null || u.password == null || !u.password.equals(password)) {
					throw new IqError(401, "auth", "not-authorized");
				}
			}
			mUserId = user;
			mFullJid = userJid(user) + "/" + resource;
			synchronized (mSessions) {
				List<Session> list = mSessions.get(user);
				if (list == null) {
					list = new ArrayList<Session>();
					mSessions.put(user, list);
				}
				list.add(this);
			}
			return null;
		}

		void close() {
			if (mUserId != null) {
				synchronized (mSessions) {
					List<Session> list = mSessions.get(mUserId);
					if (list != null) {
						list.remove(this);
					}
				}
			}
			mAvailable = false;
			try {
				mSocket.close();
			} catch (IOException e) {
			}
		}
	}
}
