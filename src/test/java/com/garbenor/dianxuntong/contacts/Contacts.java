package com.garbenor.dianxuntong.contacts;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.im.IMKernel;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

import stubserver.State;

/** Shared by the contacts tests: users, friendships and groups in the server's state, list rows. */
class Contacts {

	/** Starts the servers, makes a user with the friends (names), logs in as that user; ids: me first. */
	static String[] loginWithFriends(String me, String... friends) throws Exception {
		String[] ids = withFriends(me, friends);
		AppTestSupport.login(ids[0]);
		return ids;
	}

	/** As loginWithFriends, without the login. */
	static String[] withFriends(String me, String... friends) throws Exception {
		AppTestSupport.startServers();
		String[] ids = new String[friends.length + 1];
		ids[0] = AppTestSupport.newUser(me);
		State s = TestServer.state();
		for (int i = 0; i < friends.length; i++) {
			ids[i + 1] = AppTestSupport.newUser(friends[i]);
			synchronized (s) {
				s.addFriends(ids[0], ids[i + 1]);
			}
		}
		return ids;
	}

	/** A user's login phone in the server's state. */
	static String phone(String userId) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			return s.user(userId).phone;
		}
	}

	static State state() throws Exception {
		return TestServer.state();
	}

	/** A new group of the server (owner first), as IM creates them. */
	static String newGroup(String name, String... members) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			long max = 20000;
			for (String id : s.groups.keySet()) {
				max = Math.max(max, Long.parseLong(id));
			}
			State.Group g = new State.Group(String.valueOf(max + 1));
			g.owner = members[0];
			for (String m : members) {
				g.members.add(m);
			}
			g.info.put("name", name);
			s.groups.put(g.id, g);
			return g.id;
		}
	}

	/** The ConstractItems a list shows. */
	static List<ConstractItem> items(ListView lv) {
		List<ConstractItem> list = new ArrayList<ConstractItem>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ConstractItem) {
				list.add((ConstractItem) a.getItem(i));
			}
		}
		return list;
	}

	/** The position in the list of the first item of the type (and name, when given), or -1. */
	static int position(ListView lv, int type, String name) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ConstractItem) {
				ConstractItem c = (ConstractItem) a.getItem(i);
				if (c.getConstracttype() == type && (name == null || name.equals(c.getName()))) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Clicks the button at the right of the screen's title bar (the last one added to it). */
	static void clickTitleRight(Activity a) {
		ViewGroup title = (ViewGroup) a.findViewById(R.id.viewTitle);
		title.getChildAt(title.getChildCount() - 1).performClick();
	}

	/** Clicks a row of the list as a user does. */
	static void click(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Another user's client: a plain Smack connection logged in at the IM stand-in. */
	static XMPPConnection peer(String userId) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1",
				Integer.parseInt(System.getProperty(IMKernel.PROPERTY_PORT)), "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		c.login(userId, AppTestSupport.PASSWORD, "peer");
		return c;
	}
}
