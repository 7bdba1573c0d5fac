/*
 * Tests the recent chats list and the group chats list, driven by messages sent from a friend's
 * peer connection. `receiveFromFriend` waits until RecentChatManager holds an entry for the
 * friend, so any list screen launched after it already shows the conversation. Rows are found by
 * text with SingleChatSendJobsTest.rowOf, then tapped, searched or slid open. The next started
 * intent on the screen's shadow shows where each tap leads.
 */
package com.garbenor.dianxuntong.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.EventCode;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.DXTGroupChatActivity;
import com.garbenor.dianxuntong.activity.DXTSingleChatActivity;
import com.garbenor.dianxuntong.activity.TabTalkActivity;
import com.garbenor.dianxuntong.activity.TabTalkGroupChatActivity;
import com.garbenor.dianxuntong.adapter.MyRecentChatAdapter;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.db.DBReadMessageCountParam;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** The recent chats (圈聊) and the group chats (群聊) lists. */
public class RecentChatJobsTest extends AppTest {

	private String mMe;
	private String mFriend;
	private ChatTestSupport mPeer;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServers();
		mMe = AppTestSupport.newUser("小李");
		mFriend = AppTestSupport.newUser("小王");
		TestServer.state().addFriends(mMe, mFriend);
		AppTestSupport.login(mMe);
		mPeer = ChatTestSupport.peer(mFriend);
	}

	@After
	public void tearDown() {
		mPeer.close();
	}

	private void receiveFromFriend(String text) {
		mPeer.send(mMe, "小王", text);
		// The wait watches the recent chat entry rather than stored messages, since that is what
		// these list screens show.
		AppTestSupport.waitUntil(() -> RecentChatManager.getInstance().getRecentChat(mFriend) != null);
	}

	/** Opens the screen as the drawer does. */
	private static <T extends Activity> T launch(Class<T> c) {
		// Builds the screen with a bare explicit intent, with no extras, and runs it through
		// setup().
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	private static String rowText(ListView lv, int row) {
		// Builds a fresh view for the row and collects all of its text, so names and message
		// previews can both be matched.
		return ChatTestSupport.textOf(lv.getAdapter().getView(row, null, lv));
	}

	@Test
	public void seeRecentChatsAndOpenOne() throws Exception {
		receiveFromFriend("明天几点开会？");
		TabTalkActivity talk = launch(TabTalkActivity.class);
		ListView lv = (ListView) talk.findViewById(R.id.lv);
		int row = SingleChatSendJobsTest.rowOf(lv, "明天几点开会？");
		assertTrue(rowText(lv, row).contains("小王"));

		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		Intent open = shadowOf(talk).getNextStartedActivity();
		assertEquals(DXTSingleChatActivity.class.getName(), open.getComponent().getClassName());
		// Opening a conversation passes the friend's id under the "id" extra the chat screen
		// reads.
		assertEquals(mFriend, open.getStringExtra("id"));
	}

	@Test
	public void searchChatsContactsAndGroups() throws Exception {
		TabTalkActivity talk = launch(TabTalkActivity.class);
		ListView lv = (ListView) talk.findViewById(R.id.lv);
		EditText search = (EditText) talk.findViewById(R.id.search);
		// The text is set again on every try, so the filter reruns once the list has data to
		// match.
		AppTestSupport.waitUntil(() -> {
			search.setText("小王");
			return lv.getAdapter() != null && SingleChatSendJobsTest.rowOf(lv, "小王") >= 0;
		});
		// While the search finds rows the no-result view stays hidden. Text matching nothing shows
		// it.
		assertEquals(View.GONE, talk.findViewById(R.id.searchresult).getVisibility());

		search.setText("没有这个人");
		assertEquals(View.VISIBLE, talk.findViewById(R.id.searchresult).getVisibility());
	}

	@Test
	public void deleteConversationAndMessages() throws Exception {
		receiveFromFriend("删掉我");
		TabTalkActivity talk = launch(TabTalkActivity.class);
		ListView lv = (ListView) talk.findViewById(R.id.lv);
		int position = SingleChatSendJobsTest.rowOf(lv, "删掉我");
		View row = lv.getAdapter().getView(position, null, lv);
		// OnItemSlide is called directly in place of a swipe. It reveals the delete button kept in
		// the row's view holder tag.
		talk.OnItemSlide(row, position);
		MyRecentChatAdapter.MyRcViewHolder holder = (MyRecentChatAdapter.MyRcViewHolder) row.getTag();
		assertEquals(View.VISIBLE, holder.delete.getVisibility());
		holder.delete.performClick();
		AppTestSupport.waitUntil(() -> SingleChatSendJobsTest.rowOf(lv, "删掉我") < 0);

		assertNull(RecentChatManager.getInstance().getRecentChat(mFriend));
		DBReadMessageCountParam count = new DBReadMessageCountParam(1, mFriend);
		// Stored messages are polled until none are left, because removing them may finish after
		// the row disappears.
		AppTestSupport.waitUntil(() -> {
			AndroidEventManager.getInstance().runEvent(EventCode.DB_ReadMessageCount, count);
			return count.mReturnCount == 0;
		});
	}

	@Test
	public void listGroupChatsOnly() throws Exception {
		// The group id is the prefix "88" followed by the user's id. It is added to the server
		// state under the state's lock.
		State.Group g = new State.Group("88" + mMe);
		g.owner = mFriend;
		g.members.add(mFriend);
		g.members.add(mMe);
		g.info.put("name", "店长群");
		synchronized (TestServer.state()) {
			TestServer.state().groups.put(g.id, g);
		}
		receiveFromFriend("单聊");
		// The group message is sent from the friend's connection to the group's address, and is
		// listed under the group id.
		Message m = new Message(g.id + "@group.chat.example", Message.Type.chat);
		m.setBody("群里好");
		mPeer.mConnection.sendPacket(m);
		AppTestSupport.waitUntil(() -> RecentChatManager.getInstance().getRecentChat(g.id) != null);

		TabTalkGroupChatActivity groups = launch(TabTalkGroupChatActivity.class);
		ListView lv = (ListView) groups.findViewById(R.id.lv);
		// The group list leaves out the one-to-one message and shows the group's name on the
		// group's row.
		assertEquals(-1, SingleChatSendJobsTest.rowOf(lv, "单聊"));
		int row = SingleChatSendJobsTest.rowOf(lv, "群里好");
		assertTrue(rowText(lv, row).contains("店长群"));
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		assertEquals(DXTGroupChatActivity.class.getName(),
				shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
	}
}
