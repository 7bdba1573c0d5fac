package com.garbenor.dianxuntong.circle;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.TabConstractActivity;
import com.garbenor.im.IMKernel;
import com.garbenor.utils.SystemUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import stubserver.State;

/** The circle tests' seeding: friendships, moods and comments put straight into the server's state. */
class CircleTestSupport {

	/** Makes two users friends. */
	static void friends(String a, String b) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			s.addFriends(a, b);
		}
	}

	/** A public mood of the user, an hour old, with the photos' JSON ("[]" for none). */
	static State.Mood mood(String userId, String content, String pics) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			State.Mood m = new State.Mood();
			m.id = String.valueOf(++s.circleSeq);
			m.userId = userId;
			m.content = content;
			m.pics = pics;
			m.time = System.currentTimeMillis() / 1000 - 3600;
			s.moods.put(m.id, m);
			return m;
		}
	}

	/** A comment of the user on the mood. */
	static State.Comment comment(State.Mood m, String userId, String content) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			State.Comment c = new State.Comment();
			c.id = String.valueOf(++s.circleSeq);
			c.userId = userId;
			c.content = content;
			c.time = System.currentTimeMillis() / 1000;
			m.comments.add(c);
			return c;
		}
	}

	/** How many circle notices the user has on the server. */
	static int notices(String userId) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			return s.circleNotices.containsKey(userId) ? s.circleNotices.get(userId).size() : 0;
		}
	}

	/**
	 * Another user's client calls the circle API (GET, through the proxy setting to the
	 * stand-in): path under /dianxuntong, then name/value pairs. Returns the reply's text.
	 */
	static String call(String userId, String path, String... params) throws Exception {
		StringBuilder q = new StringBuilder("user=" + userId);
		for (int i = 0; i < params.length; i += 2) {
			q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/dianxuntong" + path + "?" + q)
				.openConnection();
		InputStream is = c.getInputStream();
		Scanner sc = new Scanner(is, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
		String body = sc.hasNext() ? sc.next() : "";
		is.close();
		return body;
	}

	/** A photo put in the file store (as the app uploads one); its JSON for a mood's pics. */
	static String photo(String key) throws Exception {
		String url = "http://oss.files.example/" + key;
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "image/png");
		c.getOutputStream().write(PNG);
		c.getOutputStream().close();
		if (c.getResponseCode() != 200) {
			throw new AssertionError("upload " + c.getResponseCode());
		}
		return "{\"pic\":\"" + url + "\",\"thumb_pic\":\"" + url + "\"}";
	}

	/** Clicks the button at the right of the screen's title bar (the last one added to it). */
	static void clickTitleRight(Activity a) {
		ViewGroup title = (ViewGroup) a.findViewById(R.id.viewTitle);
		title.getChildAt(title.getChildCount() - 1).performClick();
	}

	/** The member picker's answer (SelectMember's result): the chosen users as contact items. */
	static Intent chosen(String... userIds) throws Exception {
		ArrayList<TabConstractActivity.ConstractItem> items = new ArrayList<TabConstractActivity.ConstractItem>();
		for (String id : userIds) {
			TabConstractActivity.ConstractItem item = new TabConstractActivity.ConstractItem();
			item.setUser_id(id);
			item.setName(TestServer.state().user(id).get("name"));
			items.add(item);
		}
		return new Intent().putExtra("data", SystemUtils.objectToByteArray(items));
	}

	/** Another user's IM client: a plain Smack connection logged in at the IM stand-in. */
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

	/** A 1x1 PNG. */
	private static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
}
