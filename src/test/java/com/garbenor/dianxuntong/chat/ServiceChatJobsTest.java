package com.garbenor.dianxuntong.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.DXTSingleChatActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.view.XChatEditView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * B20-B22: the chats with the service accounts: the assistant (小秘书) and the business account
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

	/** The service account's IM login at the other end. */
	private static ChatTestSupport serviceAccount(String id) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			if (s.user(id) == null) {
				State.User u = new State.User(id);
				u.password = AppTestSupport.PASSWORD;
				s.users.put(id, u);
			}
		}
		return ChatTestSupport.peer(id);
	}

	/** The Me tab of the main screen, as the user reaches it. */
	private static Activity meTab() throws Exception {
		MainActivity main = AppTestSupport.launchMain();
		MainActivity.tabHost.setCurrentTab(4);
		AppTestSupport.waitUntil(() -> main.getLocalActivityManager().getCurrentActivity()
				instanceof com.garbenor.dianxuntong.activity.TabMoreActivity);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens the started chat and sends the text from it. */
	private static DXTSingleChatActivity chatAndSend(String text) {
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DXTSingleChatActivity.class.getName(), open.getComponent().getClassName());
		DXTSingleChatActivity chat = Robolectric.buildActivity(DXTSingleChatActivity.class, open).setup().get();
		((EditText) chat.findViewById(R.id.etInput)).setText(text);
		chat.findViewById(R.id.btnSend).performClick();
		return chat;
	}

	@Test
	public void b20_askTheAssistant() throws Exception {
		Activity me = meTab();
		// the home tab's book list names the assistant (the official account)
		AppTestSupport.waitUntil(() -> !DXTUserInfoSharePreference.getStringValue(me,
				DXTUserInfoSharePreference.KEY_AdminId, "").isEmpty());
		ChatTestSupport assistant = serviceAccount(DXTUserInfoSharePreference.getStringValue(me,
				DXTUserInfoSharePreference.KEY_AdminId, ""));
		me.findViewById(R.id.user_feedback_id).performClick();
		chatAndSend("怎么修改头像？");
		assertEquals("怎么修改头像？", assistant.next().getBody());
		assistant.close();
	}

	@Test
	public void b20_noAssistantYet() throws Exception {
		Activity me = meTab();
		DXTUserInfoSharePreference.setStringValue(me,
				DXTUserInfoSharePreference.KEY_AdminId, "");
		me.findViewById(R.id.user_feedback_id).performClick();
		assertEquals("当前没有小秘书", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void b21_chatWithBusinessAccount() throws Exception {
		ChatTestSupport business = serviceAccount("63");
		meTab().findViewById(R.id.user_business).performClick();
		DXTSingleChatActivity chat = chatAndSend("我想开通门店会员");
		assertTrue(ChatTestSupport.textOf(chat.getWindow().getDecorView()).contains("我的业务"));
		assertEquals("我想开通门店会员", business.next().getBody());
		business.close();
	}

	@Test
	public void b22_companyAccountChatMenu() throws Exception {
		// a company account's chat, as its member list opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DXTSingleChatActivity.class);
		intent.putExtra("id", "pub31001otherpublic");
		intent.putExtra("name", "华康医药");
		intent.putExtra("publictype", DXTSingleChatActivity.OtherPublicChat);
		intent.putExtra("publicid", "pub31001");
		intent.putExtra("imid", "pub31001otherpublic");
		DXTSingleChatActivity chat = Robolectric.buildActivity(DXTSingleChatActivity.class, intent).setup().get();
		XChatEditView edit = (XChatEditView) chat.findViewById(R.id.chatEditView);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btnShowMenu).getVisibility());
		AppTestSupport.waitUntil(() -> "掌上学院".equals(edit.mTV[0].getText().toString()));

		chat.findViewById(R.id.btnShowMenu).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layoutShowMenu).getVisibility());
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
