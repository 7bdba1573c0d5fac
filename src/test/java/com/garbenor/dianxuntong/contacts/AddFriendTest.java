/*
 * Tests four ways a friendship is formed or requested: searching by phone and adding from the
 * detail screen, requesting a user whose verifytype is auth, accepting an IM friend request sent
 * by a peer client, and adding a phone-book contact who uses the app. Each test seeds users
 * through Contacts, launches screens with launch, and follows each started intent into the next
 * screen by hand. It then checks the outcome in the server's State or in IMKernel. row finds the
 * first list item of a given class, and PhoneBook answers contacts-provider queries with two fixed
 * rows.
 */
package com.garbenor.dianxuntong.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.AddActivity;
import com.garbenor.dianxuntong.activity.FriendNotifyActivity;
import com.garbenor.dianxuntong.activity.ShowSearchResult;
import com.garbenor.dianxuntong.activity.UserDetailinfoActivity;
import com.garbenor.dianxuntong.modle.ContactItem;
import com.garbenor.im.IMKernel;
import com.garbenor.im.RecentChatManager;
import com.garbenor.im.XMessage;
import com.garbenor.view.MyDialog;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Adding friends by search, by request, and from the phone book. */
public class AddFriendTest extends ContactsTest {

	@Test
	public void addFriendBySearch() throws Exception {
		// Only me is created and logged in with no friends; other is a stranger, found through the
		// phone stored for it in the State.
		String me = Contacts.loginWithFriends("孙药师")[0];
		String other = AppTestSupport.newUser("李医生");
		AddActivity add = launch(AddActivity.class, null);
		((EditText) add.findViewById(R.id.edit)).setText(Contacts.phone(other));
		add.findViewById(R.id.search).performClick();
		// The search button only records the start of ShowSearchResult, so its intent is taken
		// from the shadow and launched here.
		Intent intent = shadowOf(add).getNextStartedActivity();
		ShowSearchResult result = launch(ShowSearchResult.class, intent);
		ListView lv = (ListView) result.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> Contacts.items(lv).size() == 1);
		assertEquals("李医生", Contacts.items(lv).get(0).getName());

		// The first data row comes right after the header views.
		Contacts.click(lv, lv.getHeaderViewsCount());
		UserDetailinfoActivity detail = launch(UserDetailinfoActivity.class, shadowOf(result).getNextStartedActivity());
		Button button = (Button) detail.findViewById(R.id.button);
		// The button's text changes from 加为好友 to 发消息 once the add succeeds, and the State check
		// confirms the friendship on the server.
		AppTestSupport.waitUntil(() -> "加为好友".contentEquals(button.getText()));
		button.performClick();
		AppTestSupport.waitUntil(() -> "发消息".contentEquals(button.getText()));
		State s = Contacts.state();
		synchronized (s) {
			assertTrue(s.friendsOf(me).contains(other));
		}
	}

	/** A user who verifies requests refuses with 407: the screen asks for a note and sends the request. */
	@Test
	public void requestToUserWhoVerifies() throws Exception {
		String me = Contacts.loginWithFriends("郑药师")[0];
		String other = AppTestSupport.newUser("冯主任");
		State s = Contacts.state();
		synchronized (s) {
			// The user's info is edited under the State's lock, as every other State access in
			// these tests is.
			s.user(other).info.put("verifytype", "auth");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailinfoActivity.class);
		intent.putExtra("id", other);
		intent.putExtra("lookAndverify", true);
		// Opened directly with the target's id instead of going through a search.
		UserDetailinfoActivity detail = launch(UserDetailinfoActivity.class, intent);
		Button button = (Button) detail.findViewById(R.id.button);
		AppTestSupport.waitUntil(() -> "加为好友".contentEquals(button.getText()));
		button.performClick();
		// The note is typed into the MyDialog's input, and dialog_btn1 sends the request.
		AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		dialog.getEtInput().setText("我是郑药师");
		dialog.findViewById(R.id.dialog_btn1).performClick();
		// The tip view turning visible marks the request as sent, yet the two must still not be
		// friends while the request is waiting.
		AppTestSupport.waitUntil(() -> detail.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
		synchronized (s) {
			assertFalse(s.friendsOf(other).contains(me));
		}
	}

	@Test
	public void acceptFriendRequest() throws Exception {
		String me = Contacts.loginWithFriends("陈药师")[0];
		String other = AppTestSupport.newUser("褚店员");
		XMPPConnection peer = Contacts.peer(other);
		// A SET IQ in the garbenor:iq:im namespace with action addfriendverify, naming me's JID on
		// chat.example and carrying a note.
		IQ iq = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<query xmlns=\"garbenor:iq:im\" action=\"addfriendverify\" jid=\"" + me
						+ "@chat.example\" text=\"请加我\"/>";
			}
		};
		iq.setType(IQ.Type.SET);
		peer.sendPacket(iq);
		// The request has reached the app once a friendverify recent chat exists.
		AppTestSupport.waitUntil(() -> RecentChatManager.getInstance().getRecentChat("friendverify") != null);

		FriendNotifyActivity notify = launch(FriendNotifyActivity.class, null);
		ListView lv = (ListView) notify.findViewById(R.id.lv);
		// Request rows hold XMessage items among other item types, so row picks the first
		// XMessage.
		AppTestSupport.waitUntil(() -> row(lv, XMessage.class) >= 0);
		// getView builds the row's view for that position, and clicking its accept button does
		// what the user's tap does.
		lv.getAdapter().getView(row(lv, XMessage.class), null, lv).findViewById(R.id.accept).performClick();
		State s = Contacts.state();
		AppTestSupport.waitUntil(() -> {
			synchronized (s) {
				return s.friendsOf(me).contains(other);
			}
		});
		peer.disconnect();
	}

	@Test
	public void findFriendsFromPhoneBook() throws Exception {
		Contacts.loginWithFriends("卫药师");
		String other = AppTestSupport.newUser("蒋药剂师");
		final String phone = Contacts.phone(other);
		// Registers PhoneBook under the contacts authority, so the screen's phone-book query reads
		// two rows: the app user's phone and a number no user has.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook(phone));
		FriendNotifyActivity notify = launch(FriendNotifyActivity.class, null);
		ListView lv = (ListView) notify.findViewById(R.id.lv);
		// A recognised contact shows as a ContactItem row; the first such row must be the app
		// user, and its button reads 添加.
		AppTestSupport.waitUntil(() -> row(lv, ContactItem.class) >= 0);
		ContactItem c = (ContactItem) lv.getAdapter().getItem(row(lv, ContactItem.class));
		assertEquals(other, c.getUser_id());
		Button add = lv.getAdapter().getView(row(lv, ContactItem.class), null, lv).findViewById(R.id.accept);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		AppTestSupport.waitUntil(() -> IMKernel.getInstance().isFriend(other));
	}

	/**
	 * Returns the index of the first adapter item that is an instance of type, or -1 when there is
	 * none or the adapter is still null. For items [String, XMessage] and XMessage.class, it
	 * returns 1.
	 */
	private static int row(ListView lv, Class<?> type) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (type.isInstance(a.getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** The device's phone book: one contact who uses the app and one who does not. */
	private static class PhoneBook extends ContentProvider {
		private final String mPhone;

		PhoneBook(String phone) {
			mPhone = phone;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns follow the caller's projection while each row gives two values, name
			// then number, so the query must ask for exactly two columns.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "小蒋", mPhone });
			c.addRow(new Object[] { "老同学", "13000000000" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The write methods change nothing and return null or 0.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
