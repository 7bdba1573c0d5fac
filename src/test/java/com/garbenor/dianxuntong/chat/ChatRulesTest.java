/*
 * Each test works as a logged-in user chatting with a friend. setUp starts the servers, makes two
 * users who are friends on the server, and logs the app in as the first. It then logs the second
 * user in through plain Smack, and that peer's received messages are what the tests read. chat()
 * opens a fresh single-chat screen with the friend each time it is called. tearDown closes the
 * peer so its connection does not outlive the test.
 */
package com.garbenor.dianxuntong.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.DXTSingleChatActivity;
import com.garbenor.view.XChatEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules the chat jobs rest on: masked words, the kept draft, too short a voice message. */
public class ChatRulesTest extends AppTest {

	private String mFriend;
	private ChatTestSupport mPeer;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("小李");
		mFriend = AppTestSupport.newUser("小王");
		// The friendship is stored before login so that the roster read during login already holds
		// the friend.
		TestServer.state().addFriends(me, mFriend);
		AppTestSupport.login(me);
		// The peer connects only after the app is logged in.
		mPeer = ChatTestSupport.peer(mFriend);
	}

	@After
	public void tearDown() {
		mPeer.close();
	}

	/**
	 * The screen is identified by the extras "id" (the friend's user id) and "name", and setup()
	 * runs it through its normal start.
	 */
	private ActivityController<DXTSingleChatActivity> chat() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DXTSingleChatActivity.class);
		intent.putExtra("id", mFriend);
		intent.putExtra("name", "小王");
		return Robolectric.buildActivity(DXTSingleChatActivity.class, intent).setup();
	}

	@Test
	public void sensitiveWordsAreMaskedInSentTexts() throws Exception {
		// the main screen loads the server's sensitive words
		AppTestSupport.launchMain();
		DXTApplication app = (DXTApplication) RuntimeEnvironment.getApplication();
		// Until the word list has loaded, DealSensitive returns its input unchanged. The wait
		// therefore ends only once the list is in use.
		AppTestSupport.waitUntil(() -> !"假药".equals(app.DealSensitive("假药")));

		DXTSingleChatActivity chat = chat().get();
		((EditText) chat.findViewById(R.id.etInput)).setText("这里有假药吗");
		chat.findViewById(R.id.btnSend).performClick();
		// The two characters of the matched word come out as two asterisks. The rest of the text
		// passes through untouched.
		assertEquals("这里有**吗", mPeer.next().getBody());
	}

	@Test
	public void unsentTextIsKeptAsDraft() throws Exception {
		ActivityController<DXTSingleChatActivity> first = chat();
		((EditText) first.get().findViewById(R.id.etInput)).setText("明天上午到货");
		// Taking the screen from pause all the way to destroy gives it the chance to keep the
		// unsent text. A new chat() with the same friend must then show that text in etInput.
		first.pause().stop().destroy();

		DXTSingleChatActivity again = chat().get();
		assertEquals("明天上午到货", ((EditText) again.findViewById(R.id.etInput)).getText().toString());
	}

	@Test
	public void voiceShorterThanASecondIsNotSent() throws Exception {
		DXTSingleChatActivity chat = chat().get();
		// This click switches the input to press-to-talk, which makes btnPressTalk the view that
		// takes the touches.
		chat.findViewById(R.id.btnVoice).performClick();
		View talk = chat.findViewById(R.id.btnPressTalk);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The recording file gets a few bytes between the down and up events. Both events carry
		// time 0, so the press lasts 0 ms, well under a second.
		ChatTestSupport.write(XChatEditView.getVoiceRecordFile(chat), new byte[] { 35, 33, 65, 77, 82, 10 });
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

		// A condition that is always true makes waitUntil idle the main looper once and return.
		AppTestSupport.waitUntil(() -> true);
		assertEquals(0, ((ListView) chat.findViewById(R.id.lv)).getAdapter().getCount());
		assertNull(mPeer.mReceived.pollResult());
	}
}
