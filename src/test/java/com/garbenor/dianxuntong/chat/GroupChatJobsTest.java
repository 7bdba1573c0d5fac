/*
 * Chats in a group and in an organisation group, both seeded on the server with the logged-in user
 * and one member, the member acting as the peer. openFromList has the peer send a message to the
 * group's address under the given kind. It waits until the app lists the group as a recent chat,
 * opens the given list screen, and clicks the row showing that text. It then checks which chat
 * screen the click starts and builds that screen from the started Intent. Each test then sends a
 * reply from the screen and checks that the peer receives it from the group's address.
 */
package com.garbenor.dianxuntong.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.DXTGroupChatActivity;
import com.garbenor.dianxuntong.activity.DXTOrganizeChatActivity;
import com.garbenor.dianxuntong.activity.TabTalkActivity;
import com.garbenor.dianxuntong.activity.TabTalkGroupChatActivity;
import com.garbenor.im.RecentChatManager;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** Chatting in a group and in an organisation (discussion) group. */
public class GroupChatJobsTest extends AppTest {

	private String mMe;
	private String mMember;
	private ChatTestSupport mPeer;
	private State.Group mGroup;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServers();
		mMe = AppTestSupport.newUser("小李");
		mMember = AppTestSupport.newUser("小王");
		// The group id is "77" followed by this test's new user id. Each test therefore gets its
		// own group in the server state shared across the JVM.
		mGroup = new State.Group("77" + mMe);
		mGroup.owner = mMember;
		mGroup.members.add(mMember);
		mGroup.members.add(mMe);
		mGroup.info.put("name", "康宁药店");
		// The group is added under the same lock newUser takes on the state.
		synchronized (TestServer.state()) {
			TestServer.state().groups.put(mGroup.id, mGroup);
		}
		// The group is seeded before login so that it already exists on the server when the app
		// logs in.
		AppTestSupport.login(mMe);
		mPeer = ChatTestSupport.peer(mMember);
	}

	@After
	public void tearDown() {
		mPeer.close();
	}

	/**
	 * A message of the member in the chat of the kind ("group" or "discussion"); opens the chat
	 * from the list (the drawer's 群聊 or 圈聊).
	 */
	private <T extends android.app.Activity> T openFromList(Class<? extends TabTalkActivity> list, String kind, String text,
			Class<T> screen) {
		// The kind picks the address. For example, with kind "group" the message goes to the group
		// id followed by "@group.chat.example".
		Message m = new Message(mGroup.id + "@" + kind + ".chat.example", Message.Type.chat);
		m.setBody(text);
		mPeer.mConnection.sendPacket(m);
		// The list screen is built only after the message is recorded as a recent chat under the
		// group id, so its row can be there to click.
		AppTestSupport.waitUntil(() -> RecentChatManager.getInstance().getRecentChat(mGroup.id) != null);
		TabTalkActivity talk = Robolectric.buildActivity(list, new Intent(RuntimeEnvironment.getApplication(), list))
				.setup().get();
		ListView lv = (ListView) talk.findViewById(R.id.lv);
		int row = SingleChatSendJobsTest.rowOf(lv, text);
		// The row view is built from the adapter, and both the position and the id passed to the
		// click are the row index.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// The click only records the Intent it starts. The chat screen is then built from that
		// Intent, which keeps the group's extras.
		Intent open = shadowOf(talk).getNextStartedActivity();
		// The check on the target class proves the right kind of chat screen was opened before
		// building it.
		assertEquals(screen.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(screen, open).setup().get();
	}

	private void sendText(android.app.Activity chat, String text) {
		((EditText) chat.findViewById(R.id.etInput)).setText(text);
		chat.findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void chatInGroup() throws Exception {
		DXTGroupChatActivity chat = openFromList(TabTalkGroupChatActivity.class, "group", "今天盘点",
				DXTGroupChatActivity.class);
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		assertEquals(true, SingleChatSendJobsTest.rowOf(lv, "今天盘点") >= 0);

		sendText(chat, "收到，下午开始");
		Message got = mPeer.next();
		// The reply reaches the peer from the group's address, not from the app user's own
		// address.
		assertEquals(mGroup.id + "@group.chat.example", got.getFrom());
		assertEquals("收到，下午开始", got.getBody());
		// The sponsor attribute on the body carries the sender's address, which is how a group
		// reply names its author.
		assertEquals(mMe + "@chat.example", ChatTestSupport.bodyAttr(got, "sponsor"));
	}

	@Test
	public void chatInOrganisationGroup() throws Exception {
		// Organisation groups are reached from the base TabTalkActivity list with kind
		// "discussion".
		DXTOrganizeChatActivity chat = openFromList(TabTalkActivity.class, "discussion", "本周例会改到周五", DXTOrganizeChatActivity.class);
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		assertEquals(true, SingleChatSendJobsTest.rowOf(lv, "本周例会改到周五") >= 0);
		// This chat screen hides the llfile area.
		assertEquals(android.view.View.GONE, chat.findViewById(R.id.llfile).getVisibility());

		sendText(chat, "好的");
		Message got = mPeer.next();
		assertEquals(mGroup.id + "@discussion.chat.example", got.getFrom());
		assertEquals("好的", got.getBody());
	}
}
