/*
 * Tests chats with service accounts: the assistant and business entries on the Me tab, and a
 * company account reached from the recent chats. `meTab` opens the main screen on the tab whose
 * activity is TabMoreActivity. `chatAndSend` opens whatever chat the app started last, then types
 * and sends a message. Each account's peer connection is opened only after the send, and its
 * `next()` must still return the message.
 */
package com.garbenor.dianxuntong.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.DXTSingleChatActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.TabTalkActivity;
import com.garbenor.dianxuntong.activity.TabTalkPublickActivity;
import com.garbenor.im.RecentChatManager;
import com.garbenor.view.XChatEditView;

import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The chats with the service accounts: the assistant (小秘书) and the business account
 * from the Me tab, and a company account's chat menu.
 */
public class ServiceChatJobsTest extends AppTest {

	private String mMe;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServers();
		mMe = AppTestSupport.newUser("小李");
		AppTestSupport.login(mMe);
	}

	/** The Me tab of the main screen, as the user reaches it. */
	private static Activity meTab() throws Exception {
		MainActivity main = AppTestSupport.launchMain();
		// Switches to tab index 4. The wait below confirms this tab shows TabMoreActivity before
		// it is returned.
		MainActivity.tabHost.setCurrentTab(4);
		AppTestSupport.waitUntil(() -> main.getLocalActivityManager().getCurrentActivity()
				instanceof com.garbenor.dianxuntong.activity.TabMoreActivity);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens the started chat and sends the text from it. */
	private static DXTSingleChatActivity chatAndSend(String text) {
		// The chat is taken from the application's started-activity queue, not from a particular
		// screen's queue.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DXTSingleChatActivity.class.getName(), open.getComponent().getClassName());
		DXTSingleChatActivity chat = Robolectric.buildActivity(DXTSingleChatActivity.class, open).setup().get();
		((EditText) chat.findViewById(R.id.etInput)).setText(text);
		chat.findViewById(R.id.btnSend).performClick();
		return chat;
	}

	@Test
	public void askTheAssistant() throws Exception {
		Activity me = meTab();
		// the home tab's book list names the assistant (the official account)
		AppTestSupport.waitUntil(() -> !DXTUserInfoSharePreference.getStringValue(me,
				DXTUserInfoSharePreference.KEY_AdminId, "").isEmpty());
		me.findViewById(R.id.user_feedback_id).performClick();
		chatAndSend("怎么修改头像？");
		// kept for the assistant until it logs in
		ChatTestSupport assistant = ChatTestSupport.peer(DXTUserInfoSharePreference.getStringValue(me,
				DXTUserInfoSharePreference.KEY_AdminId, ""));
		assertEquals("怎么修改头像？", assistant.next().getBody());
		assistant.close();
	}

	@Test
	public void noAssistantYet() throws Exception {
		Activity me = meTab();
		// Clearing the stored id to an empty string makes the feedback entry show a toast instead
		// of opening a chat.
		DXTUserInfoSharePreference.setStringValue(me,
				DXTUserInfoSharePreference.KEY_AdminId, "");
		me.findViewById(R.id.user_feedback_id).performClick();
		assertEquals("当前没有小秘书", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chatWithBusinessAccount() throws Exception {
		meTab().findViewById(R.id.user_business).performClick();
		DXTSingleChatActivity chat = chatAndSend("我想开通门店会员");
		// The business chat screen shows "我的业务" on screen, and its messages reach the peer "63".
		assertTrue(ChatTestSupport.textOf(chat.getWindow().getDecorView()).contains("我的业务"));
		ChatTestSupport business = ChatTestSupport.peer("63");
		assertEquals("我想开通门店会员", business.next().getBody());
		business.close();
	}

	@Test
	public void companyAccountChatMenu() throws Exception {
		// the company's account writes to me: its row in 圈聊 leads to the company accounts, then to its chat
		ChatTestSupport company = ChatTestSupport.peer("pub31001");
		Message m = new Message(mMe + "@chat.example", Message.Type.chat);
		m.attributes.addAttribute("nick", "华康医药");
		// A pinfo of "1" marks this sender apart from friends, whose messages carry "0". The
		// connection is closed right after sending, and the message is still listed.
		m.attributes.addAttribute("pinfo", "1");
		m.setBody("五月培训周三开课");
		company.mConnection.sendPacket(m);
		company.close();
		// The recent entry's key is the account id followed by "otherpublic", not the bare id.
		AppTestSupport.waitUntil(() -> RecentChatManager.getInstance().getRecentChat("pub31001otherpublic") != null);
		TabTalkActivity talk = Robolectric.buildActivity(TabTalkActivity.class).setup().get();
		ListView lv = (ListView) talk.findViewById(R.id.lv);
		int row = SingleChatSendJobsTest.rowOf(lv, "五月培训周三开课");
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		TabTalkPublickActivity companies = Robolectric.buildActivity(TabTalkPublickActivity.class,
				shadowOf(talk).getNextStartedActivity()).setup().get();
		ListView clv = (ListView) companies.findViewById(R.id.lv);
		// The company accounts list must hold exactly one entry, the account that wrote.
		AppTestSupport.waitUntil(() -> clv.getAdapter().getCount() == 1);
		clv.performItemClick(clv.getAdapter().getView(0, null, clv), 0, 0);
		Intent intent = shadowOf(companies).getNextStartedActivity();
		// The chat opens with the account id in the "publicid" extra.
		assertEquals("pub31001", intent.getStringExtra("publicid"));
		DXTSingleChatActivity chat = Robolectric.buildActivity(DXTSingleChatActivity.class, intent).setup().get();
		XChatEditView edit = (XChatEditView) chat.findViewById(R.id.chatEditView);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btnShowMenu).getVisibility());
		// The menu button is shown at once, but the first menu label is waited for, since it
		// arrives later.
		AppTestSupport.waitUntil(() -> "掌上学院".equals(edit.mTV[0].getText().toString()));

		chat.findViewById(R.id.btnShowMenu).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layoutShowMenu).getVisibility());
		// The first menu button opens the training list, and the second opens the about page
		// titled "销售助手". Both urls carry ownerid and the user's id.
		edit.mBtn[0].performClick();
		Intent training = shadowOf(chat).getNextStartedActivity();
		assertEquals(ProgressWebViewActivity.class.getName(), training.getComponent().getClassName());
		assertTrue(training.getStringExtra("url").contains("/OA/trainingList.jsp?ownerid=pub31001&user=" + mMe));

		edit.mBtn[1].performClick();
		Intent about = shadowOf(chat).getNextStartedActivity();
		assertTrue(about.getStringExtra("url").contains("/OA/aboutus/aboutus.jsp?ownerid=pub31001&user=" + mMe));
		assertEquals("销售助手", about.getStringExtra("title"));
	}
}
