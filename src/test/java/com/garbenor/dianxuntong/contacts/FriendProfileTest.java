/*
 * Drives a friend's profile screen and the "more" screen behind its title button through
 * Robolectric, against the stub server's State, which the tests write and read only while holding
 * its monitor. Each test logs in with friends through Contacts, opens screens with launch (or open
 * when it needs the controller), taps views, then polls with AppTestSupport.waitUntil until the UI
 * or the server state shows the result. A tap that starts a screen only records its intent, so the
 * test takes that intent from the shadow and launches the screen itself. confirm accepts MyDialog
 * prompts and is shared with the other contacts tests.
 */
package com.garbenor.dianxuntong.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTUtils;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.AddRemarkActivity;
import com.garbenor.dianxuntong.activity.AskFriendActivity;
import com.garbenor.dianxuntong.activity.MoreInfoActivity;
import com.garbenor.dianxuntong.activity.UserDetailinfoActivity;
import com.garbenor.dianxuntong.activity.UserInfoMoreActivity;
import com.garbenor.dianxuntong.modle.BlackUserItem;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetBlackBookListActivity;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.BaseActivity;
import com.garbenor.im.IMKernel;
import com.garbenor.view.MyDialog;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** A friend's profile and its "more" screen (star, remark, card, black list, delete). */
public class FriendProfileTest extends ContactsTest {

	/**
	 * Opens the profile of the user id with the lookAndverify extra set to true; it returns right
	 * after setup, so callers poll for the loaded fields rather than reading them at once.
	 */
	UserDetailinfoActivity profile(String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailinfoActivity.class);
		intent.putExtra("id", userId);
		intent.putExtra("lookAndverify", true);
		return launch(UserDetailinfoActivity.class, intent);
	}

	/** UserInfoMoreActivity as the profile's title button opens it. */
	private UserInfoMoreActivity more(String userId) {
		UserDetailinfoActivity detail = profile(userId);
		// Waits until the bottom button has any text, which marks the profile as loaded, before
		// tapping the title button.
		AppTestSupport.waitUntil(() -> ((TextView) detail.findViewById(R.id.button)).getText().length() > 0);
		Contacts.clickTitleRight(detail);
		// The tap only records the intent; it is checked to target UserInfoMoreActivity and then
		// launched as a separate screen.
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserInfoMoreActivity.class.getName(), intent.getComponent().getClassName());
		return launch(UserInfoMoreActivity.class, intent);
	}

	/** Clicks OK in the latest MyDialog. */
	static void confirm() {
		// Waits until the latest dialog is a MyDialog that is showing, since the prompt may appear
		// only after an asynchronous step; then taps dialog_btn1, the button these tests use to
		// accept it.
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
	}

	@Test
	public void viewProfileAndMoreInfo() throws Exception {
		String[] ids = Contacts.loginWithFriends("何药师", "吕店长");
		State s = Contacts.state();
		// The extra profile fields are stored on the server before the profile is opened, so the
		// profile's load already sees them.
		synchronized (s) {
			s.user(ids[1]).info.put("realname", "吕强");
			s.user(ids[1]).info.put("store_name", "百草堂");
			s.user(ids[1]).info.put("sign", "诚信经营");
		}
		UserDetailinfoActivity detail = profile(ids[1]);
		TextView button = (TextView) detail.findViewById(R.id.button);
		// Polls until the button shows the send-message label, which marks the friend's profile as
		// loaded; only then are name and signature read.
		AppTestSupport.waitUntil(() -> "发消息".contentEquals(button.getText()));
		assertEquals("吕店长", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		assertEquals("诚信经营", ((TextView) detail.findViewById(R.id.signature)).getText().toString());

		detail.findViewById(R.id.lookmoreinfo).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		MoreInfoActivity more = launch(MoreInfoActivity.class, intent);
		// The real name is read at once, but the store name is polled until it shows.
		assertEquals("吕强", ((TextView) more.findViewById(R.id.name)).getText().toString());
		AppTestSupport.waitUntil(() -> "百草堂".contentEquals(((TextView) more.findViewById(R.id.storename)).getText()));
	}

	/** A friend's profile shows his newest photos; a stranger's keeps them hidden. */
	@Test
	public void onlyFriendsShowPhotos() throws Exception {
		String[] ids = Contacts.loginWithFriends("钟药师", "邱店长");
		String stranger = AppTestSupport.newUser("路人甲");
		State s = Contacts.state();
		synchronized (s) {
			// One mood with a single picture is stored for the friend and one for the stranger,
			// each taking the next circleSeq value as id, so both users have photos to show.
			for (String id : new String[] { ids[1], stranger }) {
				State.Mood m = new State.Mood();
				m.id = String.valueOf(++s.circleSeq);
				m.userId = id;
				m.pics = "[{\"pic\":\"http://203.0.113.10/p.png\",\"thumb_pic\":\"http://203.0.113.10/t.png\"}]";
				s.moods.put(m.id, m);
			}
		}
		UserDetailinfoActivity friend = profile(ids[1]);
		AppTestSupport.waitUntil(() -> "发消息".contentEquals(((TextView) friend.findViewById(R.id.button)).getText()));
		// The photo row ll must be visible for the friend; for the stranger it must be anything
		// but visible, invisible or gone.
		assertEquals(View.VISIBLE, friend.findViewById(R.id.ll).getVisibility());
		UserDetailinfoActivity other = profile(stranger);
		// The stranger's profile counts as loaded once its button offers to add a friend.
		AppTestSupport.waitUntil(() -> "加为好友".contentEquals(((TextView) other.findViewById(R.id.button)).getText()));
		assertTrue(other.findViewById(R.id.ll).getVisibility() != View.VISIBLE);
	}

	@Test
	public void starFriend() throws Exception {
		String[] ids = Contacts.loginWithFriends("施药师", "张店员");
		UserInfoMoreActivity more = more(ids[1]);
		CheckedTextView star = (CheckedTextView) more.findViewById(R.id.ctv_show_star_friend);
		assertFalse(star.isChecked());
		star.performClick();
		// Waits for the check mark, then confirms that the server's star set of the logged-in
		// user, ids[0], holds the friend.
		AppTestSupport.waitUntil(star::isChecked);
		State s = Contacts.state();
		synchronized (s) {
			assertTrue(State.setOf(s.stars, ids[0]).contains(ids[1]));
		}
		// the profile opened again shows the star: one tap takes it off
		CheckedTextView again = (CheckedTextView) more(ids[1]).findViewById(R.id.ctv_show_star_friend);
		assertTrue(again.isChecked());
		again.performClick();
		AppTestSupport.waitUntil(() -> !again.isChecked());
		synchronized (s) {
			assertFalse(State.setOf(s.stars, ids[0]).contains(ids[1]));
		}
	}

	@Test
	public void remarkName() throws Exception {
		String[] ids = Contacts.loginWithFriends("孔药师", "曹医生");
		UserInfoMoreActivity more = more(ids[1]);
		more.findViewById(R.id.tv_remark_info).performClick();
		// The remark screen is launched from the intent that tapping the remark row recorded.
		AddRemarkActivity remark = launch(AddRemarkActivity.class, shadowOf(more).getNextStartedActivity());
		((EditText) remark.findViewById(R.id.et_remark)).setText("曹老师");
		Contacts.clickTitleRight(remark);
		// Saving with the title button finishes the screen; the local contact cache is then polled
		// until the friend carries the new name.
		AppTestSupport.waitUntil(remark::isFinishing);
		AppTestSupport.waitUntil(() -> DXTUtils.getContacts().get(ids[1]) != null
				&& "曹老师".equals(DXTUtils.getContacts().get(ids[1]).getName()));
	}

	@Test
	public void recommendCard() throws Exception {
		String[] ids = Contacts.loginWithFriends("严药师", "华店长", "金医生");
		XMPPConnection peer = Contacts.peer(ids[2]);
		// The collector is made on the third user's connection before anything is sent, so the
		// card message is caught however early it arrives; it keeps only Message packets.
		PacketCollector got = peer.createPacketCollector(new PacketTypeFilter(Message.class));
		UserInfoMoreActivity more = more(ids[1]);
		more.findViewById(R.id.tv_send_infocard).performClick();
		// Waits until the chooser has been started, then launches it from the recorded intent.
		AppTestSupport.waitUntil(() -> shadowOf(more).peekNextStartedActivity() != null);
		AskFriendActivity ask = launch(AskFriendActivity.class, shadowOf(more).getNextStartedActivity());
		ListView lv = (ListView) ask.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> rowNamed(lv, "金医生") != null);
		// performClick returns true only if the row has a click listener, so this also checks that
		// the row reacts to taps.
		assertTrue(rowNamed(lv, "金医生").performClick());
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		// In this prompt the OK button is dialog_btn2, and its label is checked before the tap.
		TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		// nextResult waits up to 5000 ms and gives null on timeout, which fails the check; the
		// card message must carry the recommended friend's id somewhere in its XML.
		Message m = (Message) got.nextResult(5000);
		assertTrue(m != null && m.toXML().contains(ids[1]));
		// Closes the third user's connection opened through Contacts.peer.
		peer.disconnect();
	}

	/**
	 * Returns a row view for the name, built fresh by the adapter rather than taken from the
	 * screen; null when there is no adapter yet or no row matches, which lets callers poll on it.
	 */
	private static View rowNamed(ListView lv, String name) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			TextView tv = v.findViewById(R.id.name);
			if (tv != null && name.contentEquals(tv.getText())) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void blockAndUnblock() throws Exception {
		String[] ids = Contacts.loginWithFriends("魏药师", "陶店员");
		UserInfoMoreActivity more = more(ids[1]);
		CheckedTextView black = (CheckedTextView) more.findViewById(R.id.ctv_add_to_black);
		// Adding to the black list asks for confirmation first.
		black.performClick();
		confirm();
		AppTestSupport.waitUntil(black::isChecked);
		// Once blocked, the delete-friend button is hidden on the same screen.
		assertEquals(View.GONE, more.findViewById(R.id.btn_delete_friend).getVisibility());

		UserDetailinfoActivity detail = profile(ids[1]);
		TextView button = (TextView) detail.findViewById(R.id.button);
		// A new profile of the blocked friend offers removal from the black list; tapping it
		// brings back the send-message label.
		AppTestSupport.waitUntil(() -> "移出黑名单".contentEquals(button.getText()));
		button.performClick();
		AppTestSupport.waitUntil(() -> "发消息".contentEquals(button.getText()));
	}

	@Test
	public void deleteFriend() throws Exception {
		String[] ids = Contacts.loginWithFriends("姜药师", "戚店长");
		UserInfoMoreActivity more = more(ids[1]);
		more.findViewById(R.id.btn_delete_friend).performClick();
		confirm();
		// The hidden delete button marks the deletion as done; the server's friend list is then
		// checked at once and the IM kernel's view by polling.
		AppTestSupport.waitUntil(() -> more.findViewById(R.id.btn_delete_friend).getVisibility() == View.GONE);
		State s = Contacts.state();
		synchronized (s) {
			assertFalse(s.friendsOf(ids[0]).contains(ids[1]));
		}
		AppTestSupport.waitUntil(() -> !IMKernel.getInstance().isFriend(ids[1]));
	}

	@Test
	public void manageBlackList() throws Exception {
		String[] ids = Contacts.loginWithFriends("任药师", "袁店员");
		// The friend is blocked straight through the event manager with a list of ids, not through
		// the UI, and runEvent must report success.
		assertTrue(AndroidEventManager.getInstance().runEvent(DXTEventCode.AddIdToBlack_IM,
				new ArrayList<String>(Arrays.asList(ids[1]))).isSuccess());
		// open keeps the controller so the list screen can be paused and resumed below to load
		// again.
		ActivityController<TabMoreSystemSetBlackBookListActivity> c = open(TabMoreSystemSetBlackBookListActivity.class, null);
		TabMoreSystemSetBlackBookListActivity black = c.get();
		ListView lv = (ListView) black.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> blackRow(lv, "袁店员") >= 0);
		Contacts.click(lv, blackRow(lv, "袁店员"));
		UserDetailinfoActivity detail = launch(UserDetailinfoActivity.class, shadowOf(black).getNextStartedActivity());
		// the tap reloads the list too: a user comes back after that load has shown
		Field pushed = BaseActivity.class.getDeclaredField("mPushedEvents");
		// The private list is read by reflection and polled until empty, which the test takes as
		// the reload having finished before the user is unblocked.
		pushed.setAccessible(true);
		List<?> loads = (List<?>) pushed.get(black);
		AppTestSupport.waitUntil(loads::isEmpty);
		TextView button = (TextView) detail.findViewById(R.id.button);
		AppTestSupport.waitUntil(() -> "移出黑名单".contentEquals(button.getText()));
		button.performClick();
		AppTestSupport.waitUntil(() -> "发消息".contentEquals(button.getText()));
		// Pausing and resuming the list screen makes it load again, and the unblocked user's row
		// must then be gone.
		c.pause().resume();
		AppTestSupport.waitUntil(() -> blackRow(lv, "袁店员") < 0);
	}

	/**
	 * Returns the adapter position of the BlackUserItem with this name, or -1 when the adapter is
	 * missing or no item matches; items of other types are skipped.
	 */
	private static int blackRow(ListView lv, String name) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof BlackUserItem && name.equals(((BlackUserItem) o).getName())) {
				return i;
			}
		}
		return -1;
	}
}
