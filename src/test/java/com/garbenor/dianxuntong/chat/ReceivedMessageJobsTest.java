/*
 * Checks what the user can do with messages they receive in a one-to-one chat, from photo viewing
 * to forwarding, deleting and chat info. Each test has a friend's peer connection send crafted
 * chat packets, then opens the chat screen and acts on its newest row. `receive` returns only
 * after the stored message count read through the `DB_ReadMessageCount` event has grown, so a chat
 * opened afterwards already lists the message. `started` takes the next activity a screen launched
 * and checks its class, which lets each test follow the user's taps from screen to screen.
 */
package com.garbenor.dianxuntong.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.ChooseFriendWithGroupActivity;
import com.garbenor.dianxuntong.activity.DXTSingleChatActivity;
import com.garbenor.dianxuntong.activity.LookAllMsgPictureActivity;
import com.garbenor.dianxuntong.activity.NotifyDetailActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.SelectMember;
import com.garbenor.dianxuntong.activity.ShareEditActivity;
import com.garbenor.dianxuntong.activity.TalkInfoActivity;
import com.garbenor.dianxuntong.activity.UserAmapActivity;
import com.garbenor.dianxuntong.activity.UserDetailinfoActivity;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;
import com.garbenor.im.db.DBReadMessageCountParam;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** What the user does with the messages of a one-to-one chat. */
public class ReceivedMessageJobsTest extends AppTest {

	private String mMe;
	private String mFriend;
	/**
	 * The friend's own connection, used to send packets as the friend. It is opened in setUp and
	 * closed in tearDown after every test.
	 */
	private ChatTestSupport mPeer;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServers();
		// the phone's SD card is in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mMe = AppTestSupport.newUser("小李");
		mFriend = AppTestSupport.newUser("小王");
		// The two users are made friends before login, so the friendship exists by the time the
		// app signs in.
		TestServer.state().addFriends(mMe, mFriend);
		AppTestSupport.login(mMe);
		mPeer = ChatTestSupport.peer(mFriend);
	}

	@After
	public void tearDown() {
		mPeer.close();
	}

	/** A message of the friend whose body has the attributes (name, value ...). */
	private void receive(String text, String... attrs) {
		// The packet is addressed to the logged-in user. It carries the friend's nick and a pinfo
		// of "0", where the company account test sends "1".
		Message m = new Message(mMe + "@chat.example", Message.Type.chat);
		m.attributes.addAttribute("nick", "小王");
		m.attributes.addAttribute("pinfo", "0");
		m.setBody(text);
		// The extra arguments are read in pairs: even index for the name, odd for the value. For
		// example ("type", "photo", "url", u) adds type=photo and url=u. An odd count fails on the
		// last name. These go on the body element, unlike nick and pinfo, which go on the packet.
		for (int i = 0; i < attrs.length; i += 2) {
			m.getMessageBody(null).attributes.addAttribute(attrs[i], attrs[i + 1]);
		}
		// The count is taken before sending, so the wait ends only when this message is stored. In
		// copyOrDeleteMessage the second call waits for the count to pass 1, not merely to be
		// non-zero.
		int before = storedCount();
		mPeer.mConnection.sendPacket(m);
		AppTestSupport.waitUntil(() -> storedCount() > before);
	}

	/** How many messages of the chat with the friend are stored. */
	private int storedCount() {
		// The param object is filled by the event. Its count is read as soon as runEvent returns.
		DBReadMessageCountParam count = new DBReadMessageCountParam(1, mFriend);
		AndroidEventManager.getInstance().runEvent(EventCode.DB_ReadMessageCount, count);
		return count.mReturnCount;
	}

	/** The chat with the friend, as the recent chats open it. */
	private DXTSingleChatActivity openChat() {
		// The id and name extras match what the recent chats list passes when it opens a chat.
		// setup() takes the screen through create, start and resume.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DXTSingleChatActivity.class);
		intent.putExtra("id", mFriend);
		intent.putExtra("name", "小王");
		return Robolectric.buildActivity(DXTSingleChatActivity.class, intent).setup().get();
	}

	/** The row of the chat's last message. */
	private static View lastRow(DXTSingleChatActivity chat) {
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		// getView with a null convertView builds a fresh row for the last position. An empty list
		// would ask for position -1.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each call checks the
	 * next launch in order.
	 */
	private static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static View dialogButton(String text) {
		// Only the most recently shown dialog is searched, so this must follow the action that
		// opened it.
		return ChatTestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void browseChatPhotosAndSaveOne() throws Exception {
		// A 20×20 PNG is encoded in memory and uploaded. The NATIVE graphics mode on this test
		// lets Robolectric encode the bitmap for real.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		String url = ChatTestSupport.upload("chat/shelf.png", "image/png", out.toByteArray());
		// The photo message has empty text, and both its url and its thumbnail point at the
		// uploaded file.
		receive("", "type", "photo", "url", url, "thumburl", url);
		DXTSingleChatActivity chat = openChat();
		lastRow(chat).findViewById(R.id.viewContent).performClick();
		Intent look = started(chat, LookAllMsgPictureActivity.class);
		// left while the photo downloads (the server held busy) and opened again after that, it shows the photo
		Event[] done = new Event[1];
		AndroidEventManager.getInstance().addEventListener(DXTEventCode.HTTP_DownFile, e -> done[0] = e, true);
		// The first photo screen's whole lifecycle runs while the server state's monitor is held.
		// The screen is therefore destroyed before the wait below sees the download finish.
		synchronized (TestServer.state()) {
			Robolectric.buildActivity(LookAllMsgPictureActivity.class, look).setup().pause().stop().destroy();
		}
		AppTestSupport.waitUntil(() -> done[0] != null);
		// A second screen is built from the same intent. It must show the already-downloaded
		// photo, with the counter at "1/1" because the chat holds one photo.
		LookAllMsgPictureActivity photos = Robolectric.buildActivity(LookAllMsgPictureActivity.class, look).setup().get();
		AppTestSupport.waitUntil(() -> photos.findViewById(R.id.ivPhoto).getVisibility() == View.VISIBLE);
		assertNotNull(ChatTestSupport.viewWithText(photos.getWindow().getDecorView(), "1/1"));

		View save = ChatTestSupport.viewWithText(photos.getWindow().getDecorView(), "保存");
		// The click is repeated until a dialog appears, covering the time before the save button
		// responds.
		AppTestSupport.waitUntil(() -> {
			save.performClick();
			return ShadowDialog.getLatestDialog() != null;
		});
		dialogButton("确定").performClick();
		AppTestSupport.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void viewLocationSomeoneSent() throws Exception {
		// The text becomes the address shown on the map. The location attribute carries two
		// comma-separated numbers.
		receive("北京市朝阳区建国路88号", "type", "location", "location", "39.91,116.46");
		DXTSingleChatActivity chat = openChat();
		lastRow(chat).findViewById(R.id.viewContent).performClick();
		UserAmapActivity map = Robolectric.buildActivity(UserAmapActivity.class, started(chat, UserAmapActivity.class))
				.setup().get();
		// the marker's info window, as a tap on the marker shows it
		String info = ChatTestSupport.textOf(map.getInfoWindow(null));
		assertTrue(info, info.contains("小王地图位置") && info.contains("北京市朝阳区建国路88号"));
	}

	@Test
	public void openReceivedFileInAnotherApp() throws Exception {
		String url = ChatTestSupport.upload("chat/readme.txt", "text/plain", "每日两次".getBytes("UTF-8"));
		// The size "12" is the UTF-8 byte length of the uploaded text: 4 characters × 3 bytes.
		receive("", "type", "file", "url", url, "name", "用法.txt", "size", "12");
		// another app on the phone opens text files
		ComponentName reader = new ComponentName("org.example.reader", "org.example.reader.Read");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(reader);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(reader, filter);

		DXTSingleChatActivity chat = openChat();
		lastRow(chat).findViewById(R.id.viewContent).performClick();
		// After the first tap, taps repeat until one starts an activity, covering the time the
		// file takes to become available.
		AppTestSupport.waitUntil(() -> {
			lastRow(chat).findViewById(R.id.viewContent).performClick();
			return shadowOf(chat).peekNextStartedActivity() != null;
		});
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The opened data's path keeps the .txt extension of the received file name.
		assertTrue(open.getData().getPath().endsWith(".txt"));
	}

	@Test
	public void copyOrDeleteMessage() throws Exception {
		receive("请补货阿莫西林");
		receive("谢谢");
		DXTSingleChatActivity chat = openChat();
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		int rows = lv.getAdapter().getCount();

		lastRow(chat).findViewById(R.id.viewContent).performLongClick();
		// A long click on the row comes before each menu call. Item 2 copies the message, as the
		// clipboard check shows.
		chat.onContextItemSelected(new RoboMenuItem(2));
		ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("谢谢", cm.getText().toString());

		lastRow(chat).findViewById(R.id.viewContent).performLongClick();
		// Item 1 deletes the message. The row count drops by one, and a freshly built chat no
		// longer lists it, so the delete reached storage.
		chat.onContextItemSelected(new RoboMenuItem(1));
		assertEquals(rows - 1, lv.getAdapter().getCount());
		assertEquals(-1, SingleChatSendJobsTest.rowOf((ListView) openChat().findViewById(R.id.lv), "谢谢"));
	}

	@Test
	public void forwardMessageToFriendOrShare() throws Exception {
		// A third friend with its own peer connection receives the forward. It is closed at the
		// end of the first half, since only this test opens it.
		String other = AppTestSupport.newUser("小张");
		TestServer.state().addFriends(mMe, other);
		ChatTestSupport third = ChatTestSupport.peer(other);
		receive("周末药店促销");
		DXTSingleChatActivity chat = openChat();

		lastRow(chat).findViewById(R.id.viewContent).performLongClick();
		// Item 4 opens a share dialog. Its layout_share_ql entry leads to choosing a friend, and
		// layout_share_sina leads to ShareEditActivity.
		chat.onContextItemSelected(new RoboMenuItem(4));
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_ql).performClick();
		ChooseFriendWithGroupActivity choose = Robolectric.buildActivity(ChooseFriendWithGroupActivity.class,
				started(chat, ChooseFriendWithGroupActivity.class)).setup().get();
		ListView lv = (ListView) choose.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> lv.getAdapter() != null && SingleChatSendJobsTest.rowOf(lv, "小张") >= 0);
		int row = SingleChatSendJobsTest.rowOf(lv, "小张");
		// The row's position doubles as its id in the item click.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		dialogButton("确定").performClick();
		// The forwarded message reaches the third friend and contains the original text.
		assertTrue(third.next().getBody().contains("周末药店促销"));
		third.close();

		lastRow(chat).findViewById(R.id.viewContent).performLongClick();
		chat.onContextItemSelected(new RoboMenuItem(4));
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_share_sina).performClick();
		ShareEditActivity edit = Robolectric.buildActivity(ShareEditActivity.class, started(chat, ShareEditActivity.class))
				.setup().get();
		// The share editor opens with the message text already in it.
		assertTrue(ChatTestSupport.textOf(edit.getWindow().getDecorView()).contains("周末药店促销"));
	}

	@Test
	public void openRichMessages() throws Exception {
		// The news item travels as a single JSON string in the "newsmsg" attribute, with empty pic
		// and url.
		JSONObject news = new JSONObject().put("title", "春季过敏用药指南").put("content", "抗组胺药的选择")
				.put("from", "药师之家").put("pic", "").put("id", "40001").put("url", "");
		receive("", "type", "newsmsglink", "newsmsg", news.toString());
		DXTSingleChatActivity chat = openChat();
		lastRow(chat).findViewById(R.id.viewContent).performClick();
		NotifyDetailActivity detail = Robolectric.buildActivity(NotifyDetailActivity.class,
				started(chat, NotifyDetailActivity.class)).setup().get();
		AppTestSupport.waitUntil(() -> ChatTestSupport.textOf(detail.getWindow().getDecorView()).contains("春季过敏用药指南"));

		// The card points at the friend. Tapping it opens the user detail screen with the friend's
		// id.
		receive("", "type", "cardmsglink", "cardUserId", mFriend, "cardUserName", "小王", "cardAvatarUrl", "_null");
		// A new chat screen is built after each receive, so the newest message is that screen's
		// last row.
		DXTSingleChatActivity chat2 = openChat();
		lastRow(chat2).findViewById(R.id.viewContent).performClick();
		assertEquals(mFriend, started(chat2, UserDetailinfoActivity.class).getStringExtra("id"));

		String link = "http://www.server.example:9099/ywtx/im_contents/show.html?id=7";
		receive("", "type", "scoremsglink", "scoreTitle", "用药小测验", "scoreText", "我得了90分", "scoreUrl", link,
				"scorePic", "");
		DXTSingleChatActivity chat3 = openChat();
		lastRow(chat3).findViewById(R.id.viewContent).performClick();
		Intent web = started(chat3, ProgressWebViewActivity.class);
		// Only the start of the url is checked, since the launched url may carry more after the
		// link.
		assertTrue(web.getStringExtra("url").startsWith(link));
	}

	@Test
	public void chatInfoClearHistoryStartGroup() throws Exception {
		receive("老地方见");
		DXTSingleChatActivity chat = openChat();
		ChatTestSupport.titleRightButton(chat).performClick();
		// The title bar's right button opens the chat info screen, which handles clearing the
		// history and adding members.
		TalkInfoActivity talkInfo = Robolectric.buildActivity(TalkInfoActivity.class, started(chat, TalkInfoActivity.class))
				.setup().get();

		talkInfo.findViewById(R.id.clear).performClick();
		// Confirming with "是" clears the history. The toast and a freshly built chat without the
		// message confirm it.
		dialogButton("是").performClick();
		assertEquals("已清空聊天记录", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, SingleChatSendJobsTest.rowOf((ListView) openChat().findViewById(R.id.lv), "老地方见"));

		talkInfo.findViewById(R.id.add).performClick();
		// Adding a member from a one-to-one chat starts member selection with the friend's id in
		// the "uid" extra.
		assertEquals(mFriend, started(talkInfo, SelectMember.class).getStringExtra("uid"));
	}
}
