/*
 * Tests that each kind of send from a one-to-one chat reaches the friend. setUp opens the chat
 * screen with the friend, and each test reads the friend's peer with `next()`. It checks the body
 * attributes with bodyAttr and uploaded bytes with stored. Pickers and the camera are finished by
 * passing the chat the intent it started for a result, together with a crafted reply. The shared
 * `rowOf` helper is also used by the other chat tests.
 */
package com.garbenor.dianxuntong.chat;

import static com.garbenor.dianxuntong.chat.ChatTestSupport.bodyAttr;
import static com.garbenor.dianxuntong.chat.ChatTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.ChooseFriendActivity;
import com.garbenor.dianxuntong.activity.DXTSingleChatActivity;
import com.garbenor.dianxuntong.activity.UserAmapActivity;
import com.garbenor.dianxuntong.file.FileChoseActivity;
import com.garbenor.dianxuntong.file.FileInfo;
import com.garbenor.view.XChatEditView;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** What the user sends from a one-to-one chat reaches the friend (files through the store). */
public class SingleChatSendJobsTest extends AppTest {

	private String mMe;
	private String mFriend;
	private ChatTestSupport mPeer;
	/**
	 * Built in setUp with the same id and name extras the recent chats pass.
	 */
	private DXTSingleChatActivity mChat;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServers();
		// the phone's SD card is in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mMe = AppTestSupport.newUser("小李");
		mFriend = AppTestSupport.newUser("小王");
		TestServer.state().addFriends(mMe, mFriend);
		AppTestSupport.login(mMe);
		mPeer = ChatTestSupport.peer(mFriend);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DXTSingleChatActivity.class);
		intent.putExtra("id", mFriend);
		intent.putExtra("name", "小王");
		mChat = Robolectric.buildActivity(DXTSingleChatActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		mPeer.close();
	}

	@Test
	public void sendTextOrEmoji() throws Exception {
		ListView lv = (ListView) mChat.findViewById(R.id.lv);
		// a send with nothing typed sends nothing
		mChat.findViewById(R.id.btnSend).performClick();
		// The list stays empty after an empty send.
		assertEquals(0, lv.getAdapter().getCount());

		EditText input = (EditText) mChat.findViewById(R.id.etInput);
		input.append("你好");
		// the expression panel: after three GIF and two big-expression pages, the small ones typed into the text
		mChat.findViewById(R.id.btnExpression).performClick();
		ViewPager pager = (ViewPager) mChat.findViewById(R.id.vpExpression);
		// Index 5 is the first small-expression page. The main looper is run idle so the pager
		// creates its page views.
		pager.setCurrentItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView page = (GridView) pager.getChildAt(i);
			// Only pages with 8 columns are tapped, and only at their first item. That item adds
			// "[呵呵]" with an image span.
			if (page.getNumColumns() == 8) {
				page.performItemClick(null, 0, 0);
			}
		}
		assertEquals("你好[呵呵]", input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
		mChat.findViewById(R.id.btnSend).performClick();

		// The friend receives the bracketed text code. The chat list ends with two rows, the
		// bubble at position 1 shows the image span, and the input is cleared.
		assertEquals("你好[呵呵]", mPeer.next().getBody());
		AppTestSupport.waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("", input.getText().toString());
		TextView bubble = (TextView) ChatTestSupport.viewWithText(lv.getAdapter().getView(1, null, lv), "你好[呵呵]");
		assertEquals(1, ((Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class).length);
	}

	@Test
	public void sendVoice() throws Exception {
		mChat.findViewById(R.id.btnVoice).performClick();
		View talk = mChat.findViewById(R.id.btnPressTalk);
		assertEquals(View.VISIBLE, talk.getVisibility());
		// Pressing the talk button starts recording, and releasing it sends.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Robolectric's recorder writes nothing: the recording, as the microphone would give it
		ChatTestSupport.write(XChatEditView.getVoiceRecordFile(mChat), new byte[] { 35, 33, 65, 77, 82, 10, 1, 2, 3 });
		// Holding for 2500 ms gives a "seconds" attribute of "2".
		SystemClock.sleep(2500);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

		Message got = mPeer.next();
		assertEquals("voice", bodyAttr(got, "type"));
		assertEquals("2", bodyAttr(got, "seconds"));
		// The uploaded voice holds the 9 bytes written into the recording file.
		assertEquals(9, stored(bodyAttr(got, "url")).length);
	}

	@Test
	public void sendPhotoFromGallery() throws Exception {
		File pic = new File(mChat.getCacheDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		mChat.findViewById(R.id.btnPhoto).performClick();
		// Dialog item 1 picks from the gallery (GET_CONTENT) and item 0 opens the camera
		// (IMAGE_CAPTURE).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(mChat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery reply carries the picked file's uri as its data.
		shadowOf(mChat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));

		Message got = mPeer.next();
		assertEquals("photo", bodyAttr(got, "type"));
		assertNotNull(stored(bodyAttr(got, "url")));

		// from the camera: it saves the shot where the intent says
		mChat.findViewById(R.id.btnPhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent shoot = shadowOf(mChat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The shot is written to the path from EXTRA_OUTPUT, and the camera's reply has no data
		// intent.
		out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(mChat).receiveResult(shoot, Activity.RESULT_OK, null);

		Message shot = mPeer.next();
		assertEquals("photo", bodyAttr(shot, "type"));
		assertNotNull(stored(bodyAttr(shot, "url")));
	}

	@Test
	public void sendMyLocation() throws Exception {
		mChat.findViewById(R.id.btnLocation).performClick();
		Intent map = shadowOf(mChat).getNextStartedActivity();
		assertEquals(UserAmapActivity.class.getName(), map.getComponent().getClassName());
		UserAmapActivity amap = Robolectric.buildActivity(UserAmapActivity.class, map).setup().get();
		View send = ChatTestSupport.viewWithText(amap.getWindow().getDecorView(), "发送");
		AppTestSupport.waitUntil(() -> send.getVisibility() == View.VISIBLE);
		send.performClick();

		Message got = mPeer.next();
		assertEquals("location", bodyAttr(got, "type"));
		assertNotNull(bodyAttr(got, "location"));
	}

	@Test
	public void sendContactCard() throws Exception {
		mChat.findViewById(R.id.btnCard).performClick();
		Intent choose = shadowOf(mChat).getNextStartedActivityForResult().intent;
		assertEquals(ChooseFriendActivity.class.getName(), choose.getComponent().getClassName());
		ChooseFriendActivity friends = Robolectric.buildActivity(ChooseFriendActivity.class, choose).setup().get();
		ListView lv = (ListView) friends.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> lv.getAdapter() != null && rowOf(lv, "小王") >= 0);
		int row = rowOf(lv, "小王");
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// The chooser's confirm dialog sets its result, and that result is passed back to the
		// chat.
		View sure = ChatTestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		sure.performClick();
		shadowOf(mChat).receiveResult(choose, Activity.RESULT_OK, shadowOf(friends).getResultIntent());

		assertEquals(mFriend, bodyAttr(mPeer.next(), "cardUserId"));
	}

	@Test
	public void sendFile() throws Exception {
		File doc = new File(mChat.getCacheDir(), "报价单.txt");
		ChatTestSupport.write(doc, "药品报价".getBytes("UTF-8"));
		mChat.findViewById(R.id.btnFile).performClick();
		Intent choose = shadowOf(mChat).getNextStartedActivityForResult().intent;
		assertEquals(FileChoseActivity.class.getName(), choose.getComponent().getClassName());
		// The picker is given a 10 MB limit: 10 × 1024 × 1024 = 10485760 bytes.
		assertEquals(10L * 1024 * 1024, choose.getLongExtra("fileSize", 0));
		// the picker browses the phone's SD cards (Robolectric has none): its result, as it returns it
		ArrayList<FileInfo> picked = new ArrayList<FileInfo>();
		FileInfo info = new FileInfo();
		info.setPath(doc.getAbsolutePath());
		picked.add(info);
		// The reply lists the chosen FileInfo objects under RESULTDATA.
		shadowOf(mChat).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra(FileChoseActivity.RESULTDATA, picked));

		Message got = mPeer.next();
		assertEquals("file", bodyAttr(got, "type"));
		assertEquals("报价单.txt", bodyAttr(got, "name"));
		// The stored bytes decode to the same text, and the name keeps the original file name.
		assertEquals("药品报价", new String(stored(bodyAttr(got, "url")), "UTF-8"));
	}

	/**
	 * Builds each row fresh and returns the first position whose text contains the given string,
	 * or -1 if none does. Because this is a substring match, a row containing the text among other
	 * text also counts.
	 */
	static int rowOf(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (ChatTestSupport.textOf(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				return i;
			}
		}
		return -1;
	}
}
