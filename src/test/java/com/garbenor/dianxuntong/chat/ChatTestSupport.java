package com.garbenor.dianxuntong.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.im.IMKernel;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

/**
 * For the chat tests: the other side of a chat (a user logged in to the IM stand-in with plain
 * Smack, collecting the messages it gets), and reading screens and the file store.
 */
class ChatTestSupport {

	final XMPPConnection mConnection;
	final PacketCollector mReceived;

	private ChatTestSupport(XMPPConnection c) {
		mConnection = c;
		mReceived = c.createPacketCollector(new PacketTypeFilter(Message.class));
	}

	/** Logs the user in (password "123456") at the IM stand-in the app is pointed at. */
	static ChatTestSupport peer(String userId) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1",
				Integer.parseInt(System.getProperty(IMKernel.PROPERTY_PORT)), "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		// collecting from before the login: the messages kept for the user come with its presence
		ChatTestSupport peer = new ChatTestSupport(c);
		c.login(userId, "123456", "peer");
		return peer;
	}

	/** The next message this user gets, letting the app work meanwhile (fails after 15 s). */
	Message next() {
		final Message[] got = new Message[1];
		AppTestSupport.waitUntil(() -> (got[0] = (Message) mReceived.pollResult()) != null);
		return got[0];
	}

	/** The attribute of the next message's body. */
	static String bodyAttr(Message m, String name) {
		return m.getBodies().iterator().next().attributes.getAttributeValue(name);
	}

	/** Sends a text to the user as the app's other client does. */
	Message send(String toUserId, String nick, String text) {
		Message m = new Message(toUserId + "@chat.example", Message.Type.chat);
		m.attributes.addAttribute("nick", nick);
		m.attributes.addAttribute("pinfo", "0");
		m.setBody(text);
		mConnection.sendPacket(m);
		return m;
	}

	/** Smack 3.2's disconnect may wait for its reader thread: it runs aside, so a test never hangs on it. */
	void close() {
		Thread t = new Thread(mConnection::disconnect);
		t.setDaemon(true);
		t.start();
	}

	/** All the texts under the view, separated by "|". */
	static String textOf(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(textOf(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The first view under v showing the text, or null. */
	static View viewWithText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = viewWithText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button a screen added at the right of its title bar. */
	static View titleRightButton(android.app.Activity a) {
		ViewGroup title = (ViewGroup) a.findViewById(com.garbenor.dianxuntong.R.id.viewTitle);
		return title.getChildAt(title.getChildCount() - 1);
	}

	static void write(File f, byte[] data) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	/** The other side's upload of a file to the store (as its client does, a PUT); returns the URL. */
	static String upload(String key, String type, byte[] data) throws Exception {
		java.net.URL url = new java.net.URL("http://oss.files.example/" + key);
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.openConnection(new java.net.Proxy(
				java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1",
						Integer.parseInt(System.getProperty("http.proxyPort")))));
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		c.getOutputStream().write(data);
		if (c.getResponseCode() != 200) {
			throw new AssertionError("upload failed: " + c.getResponseCode());
		}
		c.disconnect();
		return url.toString();
	}

	/** The bytes the file store keeps under the URL, or null. */
	static byte[] stored(String url) throws Exception {
		String key = new URI(url).getPath().substring(1);
		stubserver.State.StoredFile f = TestServer.state().files.get(key);
		return f == null ? null : f.data;
	}
}
