/*
 * Covers public, big-V and official accounts through Robolectric against the stub server's State:
 * browsing followed accounts from the contacts tab, account profiles with follow, unfollow and
 * recommend, the notice history, search, the public-account and teacher applications with their
 * file uploads, and chats that peers' messages open. follow and follows set and read the per-user
 * follow sets in State, and application reads stored applications, each under State's monitor.
 * Lists and grids are searched through their adapters by named and recentChat and clicked with
 * clickItem. Started screens are launched from the intent their shadow recorded, and results are
 * handed back with receiveResult.
 */
package com.garbenor.dianxuntong.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.FilePaths;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ApplyBigVActivity;
import com.garbenor.dianxuntong.activity.ApplyFileBigVActivity;
import com.garbenor.dianxuntong.activity.ApplyFilePublicActivity;
import com.garbenor.dianxuntong.activity.ApplyPublicActivity;
import com.garbenor.dianxuntong.activity.DXTSingleChatActivity;
import com.garbenor.dianxuntong.activity.FindPublicActivity;
import com.garbenor.dianxuntong.activity.HeistoryActivity;
import com.garbenor.dianxuntong.activity.NotifyDetailActivity;
import com.garbenor.dianxuntong.activity.OfficeInfoActivity;
import com.garbenor.dianxuntong.activity.PublicBind;
import com.garbenor.dianxuntong.activity.PublicInfoActivity;
import com.garbenor.dianxuntong.activity.PublicMember;
import com.garbenor.dianxuntong.activity.ShowSearchResult;
import com.garbenor.dianxuntong.activity.TabConstractActivity;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.activity.TabTalkPublickActivity;
import com.garbenor.dianxuntong.activity.TouGaoHeadImageActivity;
import com.garbenor.im.RecentChat;
import com.garbenor.im.RecentChatManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Public, big-V and official accounts: browse, profile, notices, search, applications, chats. */
public class PublicAccountsTest extends ContactsTest {

	/**
	 * True when the user's follow set on the server holds the account id.
	 */
	private static boolean follows(String userId, String publicId) throws Exception {
		State s = Contacts.state();
		synchronized (s) {
			return State.setOf(s.follows, userId).contains(publicId);
		}
	}

	/**
	 * Adds each account id to the user's follow set on the server, without going through the app.
	 */
	private static void follow(String userId, String... publicIds) throws Exception {
		State s = Contacts.state();
		synchronized (s) {
			for (String p : publicIds) {
				State.setOf(s.follows, userId).add(p);
			}
		}
	}

	/** The position of the ConstractItem named so in a list or grid, or -1. */
	private static int named(AbsListView v, String name) {
		// Checks each adapter item by name and skips items that are not ConstractItems; -1 when
		// the adapter is missing or nothing matches, so callers can poll on it.
		ListAdapter a = v.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ConstractItem && name.equals(((ConstractItem) a.getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static void clickItem(AbsListView v, int position) {
		// Fires the item click with a view built fresh by the adapter, passing the position as
		// both position and row id.
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
	}

	@Test
	public void browseFollowedAccounts() throws Exception {
		String me = Contacts.loginWithFriends("田药师")[0];
		// Two follows are stored on the server before the contacts tab opens, yet the
		// public-account grid is checked to hold just one item.
		follow(me, "pub30003", "vip30005");
		TabConstractActivity contacts = launch(TabConstractActivity.class, null);
		ListView lv = (ListView) contacts.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> Contacts.position(lv, ConstractItem.publicchat, null) >= 0
				&& Contacts.position(lv, ConstractItem.office, null) >= 0);
		Contacts.click(lv, Contacts.position(lv, ConstractItem.publicchat, null));
		PublicMember pub = launch(PublicMember.class, shadowOf(contacts).getNextStartedActivity());
		GridView grid = (GridView) pub.findViewById(R.id.grid);
		AppTestSupport.waitUntil(() -> named(grid, "药师之家") >= 0);
		assertEquals(1, grid.getAdapter().getCount());
		clickItem(grid, named(grid, "药师之家"));
		Intent chat = shadowOf(pub).getNextStartedActivity();
		assertEquals(DXTSingleChatActivity.class.getName(), chat.getComponent().getClassName());
		// Tapping the account opens its single chat, whose id is the account id with otherpublic
		// appended.
		assertEquals("pub30003otherpublic", chat.getStringExtra("id"));

		// The official-account entry of the same contacts list opens another PublicMember grid,
		// which lists its account without any follow and is read without polling.
		Contacts.click(lv, Contacts.position(lv, ConstractItem.gfpublicchat, null));
		PublicMember gf = launch(PublicMember.class, shadowOf(contacts).getNextStartedActivity());
		GridView gfGrid = (GridView) gf.findViewById(R.id.grid);
		assertTrue(named(gfGrid, "GSP助手") >= 0);
	}

	/**
	 * Opens an account's profile through the pubid extra and waits until the expected name shows.
	 */
	private PublicInfoActivity publicInfo(String publicId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicInfoActivity.class);
		intent.putExtra("pubid", publicId);
		PublicInfoActivity info = launch(PublicInfoActivity.class, intent);
		AppTestSupport.waitUntil(() -> name.contentEquals(((TextView) info.findViewById(R.id.name)).getText()));
		return info;
	}

	@Test
	public void followUnfollowAndRecommend() throws Exception {
		String me = Contacts.loginWithFriends("石药师")[0];
		PublicInfoActivity info = publicInfo("pub30004", "康宁连锁");
		TextView attention = info.findViewById(R.id.attention);
		assertEquals(View.VISIBLE, attention.getVisibility());
		// An account not yet followed shows the follow label; a tap follows it, and the server's
		// follow set is checked once the label flips.
		assertEquals("关注", attention.getText().toString());
		attention.performClick();
		AppTestSupport.waitUntil(() -> "取消关注".contentEquals(attention.getText()));
		assertTrue(follows(me, "pub30004"));

		// Unfollowing asks for confirmation first, while following does not.
		attention.performClick();
		FriendProfileTest.confirm();
		AppTestSupport.waitUntil(() -> "关注".contentEquals(attention.getText()));
		assertFalse(follows(me, "pub30004"));

		info.findViewById(R.id.recommend).performClick();
		Intent share = shadowOf(info).getNextStartedActivity();
		// Recommend starts a chooser, checked only by the end of its class name.
		assertTrue(share.getComponent().getClassName().endsWith("ChooseFriendWithGroupActivity"));
	}

	/** An official account is followed by everyone: its profile offers no follow button. */
	@Test
	public void officialAccountCannotBeUnfollowed() throws Exception {
		Contacts.loginWithFriends("贾药师");
		PublicInfoActivity info = publicInfo("tip30001", "店讯通官方");
		// INVISIBLE, not GONE, is expected for the follow button here.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.attention).getVisibility());
	}

	@Test
	public void noticeHistoryAndNotice() throws Exception {
		String me = Contacts.loginWithFriends("路药师")[0];
		PublicInfoActivity info = publicInfo("pub30003", "药师之家");
		info.findViewById(R.id.lookheistory).performClick();
		HeistoryActivity history = launch(HeistoryActivity.class, shadowOf(info).getNextStartedActivity());
		ListView lv = (ListView) history.findViewById(R.id.lv);
		// The item count minus header and footer views must be 2, so two notices are listed; the
		// first notice row sits right after the headers.
		AppTestSupport.waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("儿童退热药怎么选", ((TextView) row.findViewById(R.id.picuptitle)).getText().toString());
		// Tapping the row's picture opens the notice's detail screen.
		row.findViewById(R.id.pic).performClick();
		Intent intent = shadowOf(history).getNextStartedActivity();
		assertEquals(NotifyDetailActivity.class.getName(), intent.getComponent().getClassName());
		NotifyDetailActivity detail = launch(NotifyDetailActivity.class, intent);
		AppTestSupport.waitUntil(() -> "儿童退热药怎么选".contentEquals(((TextView) detail.findViewById(R.id.name)).getText()));
		// The detail of a notice from an account the user does not follow shows a follow button,
		// which is hidden once the follow is stored on the server.
		View follow = detail.findViewById(R.id.button);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		AppTestSupport.waitUntil(() -> follow.getVisibility() == View.GONE);
		assertTrue(follows(me, "pub30003"));
	}

	@Test
	public void searchPublicAccounts() throws Exception {
		Contacts.loginWithFriends("江药师");
		FindPublicActivity find = launch(FindPublicActivity.class, null);
		((EditText) find.findViewById(R.id.edit)).setText("康宁");
		// The keyword is typed and searched; the result screen is launched from the intent the tap
		// recorded and polled until the account shows.
		find.findViewById(R.id.search).performClick();
		ShowSearchResult result = launch(ShowSearchResult.class, shadowOf(find).getNextStartedActivity());
		ListView lv = (ListView) result.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> named(lv, "康宁连锁") >= 0);
		clickItem(lv, named(lv, "康宁连锁"));
		Intent intent = shadowOf(result).getNextStartedActivity();
		assertEquals(PublicInfoActivity.class.getName(), intent.getComponent().getClassName());
		// Tapping a result opens that account's profile with its id in the pubid extra.
		assertEquals("pub30004", intent.getStringExtra("pubid"));
	}

	/** Takes a photo into each slot of a file screen (camera, no crop), then taps the button. */
	private Intent pickFiles(Activity files, int[] slots, int sure) throws Exception {
		// For each slot the tap opens a chooser whose first item starts the camera, a PNG is
		// written at the camera's save path, and the camera result is faked as RESULT_OK without
		// data.
		for (int slot : slots) {
			files.findViewById(slot).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent camera = shadowOf(files).getNextStartedActivity();
			png(FilePaths.getCameraSaveFilePath());
			shadowOf(files).receiveResult(camera, Activity.RESULT_OK, null);
		}
		// Taps sure and returns the result intent the screen set, or null when it set none; a
		// caller may pass a slot id as sure to open the preview of a filled slot instead.
		files.findViewById(sure).performClick();
		return shadowOf(files).getResultIntent();
	}

	private static void png(String path) throws Exception {
		// Makes parent folders, then writes a 30 by 30 single-colour PNG; the quality argument has
		// no effect on PNG.
		new File(path).getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff2e7d32);
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Returns the first stored application of the user with this type, or null; in these tests the
	 * public-account form is stored with type 2 and the teacher form with type 1.
	 */
	private static Map<String, String> application(String userId, String type) throws Exception {
		State s = Contacts.state();
		synchronized (s) {
			for (Map<String, String> a : s.applications) {
				if (userId.equals(a.get("user")) && type.equals(a.get("type"))) {
					return a;
				}
			}
			return null;
		}
	}

	/**
	 * Fills the five text fields of the public-account form and leaves the phone number to the
	 * caller, so the validation test can pass a bad one.
	 */
	private static void fillPublicForm(Activity apply, String phone) {
		((EditText) apply.findViewById(R.id.et_qyname)).setText("康泰大药房");
		((EditText) apply.findViewById(R.id.et_qyjj)).setText("连锁药店，二十家门店");
		((EditText) apply.findViewById(R.id.et_address)).setText("南京市中山路1号");
		((EditText) apply.findViewById(R.id.et_phone)).setText(phone);
		((EditText) apply.findViewById(R.id.et_contact)).setText("康经理");
	}

	@Test
	public void applyForPublicAccount() throws Exception {
		String me = Contacts.loginWithFriends("殷药师")[0];
		ApplyPublicActivity apply = launch(ApplyPublicActivity.class, null);
		fillPublicForm(apply, "02588886666");
		apply.findViewById(R.id.layout_kt_upload).performClick();
		Intent upload = shadowOf(apply).getNextStartedActivity();
		ApplyFilePublicActivity files = launch(ApplyFilePublicActivity.class, upload);
		// All eight file slots are filled, then the official-letter slot is tapped again, which
		// opens its preview rather than the camera.
		int[] slots = { R.id.iv_officialletter, R.id.iv_businesslicence, R.id.iv_agencies, R.id.iv_drugpic,
				R.id.iv_medicalapparatus, R.id.iv_idcard_1, R.id.iv_idcard_2, R.id.iv_deputy };
		pickFiles(files, slots, R.id.iv_officialletter);
		// a picked file opens in the preview, where it is taken out again, and then picked anew
		Intent preview = shadowOf(files).getNextStartedActivity();
		TouGaoHeadImageActivity look = launch(TouGaoHeadImageActivity.class, preview);
		// The preview's title button takes the file out; its result goes back to the file screen
		// before the slot is picked again and the screen is confirmed with btn_pb_sure.
		Contacts.clickTitleRight(look);
		shadowOf(files).receiveResult(preview, shadowOf(look).getResultCode(), shadowOf(look).getResultIntent());
		Intent picked = pickFiles(files, new int[] { R.id.iv_officialletter }, R.id.btn_pb_sure);
		// The file screen's result is handed to the form as RESULT_OK, then the form is submitted.
		shadowOf(apply).receiveResult(upload, Activity.RESULT_OK, picked);
		apply.findViewById(R.id.btn_submit).performClick();
		AppTestSupport.waitUntil(apply::isFinishing);
		Map<String, String> a = application(me, "2");
		assertEquals("康泰大药房", a.get("companyname"));
		// The stored application holds the company name, two comma-separated id card entries from
		// the two id card slots, and the deputy file as an http URL.
		assertEquals(2, a.get("idcard").split(",").length);
		assertTrue(a.get("deputy").startsWith("http://"));
	}

	/** A phone number with letters is refused before anything is uploaded. */
	@Test
	public void wrongPhoneIsRefused() throws Exception {
		String me = Contacts.loginWithFriends("祁药师")[0];
		ApplyPublicActivity apply = launch(ApplyPublicActivity.class, null);
		// The phone holds a dash and a non-digit character; the form must show the toast, stay
		// open and store no application, all checked at once without polling.
		fillPublicForm(apply, "025-8888六");
		apply.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的号码", ShadowToast.getTextOfLatestToast());
		assertFalse(apply.isFinishing());
		assertEquals(null, application(me, "2"));
	}

	@Test
	public void applyToBeATeacher() throws Exception {
		String me = Contacts.loginWithFriends("毛药师")[0];
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyBigVActivity.class);
		// The teacher form is opened with a title extra, and its six text fields are filled below.
		intent.putExtra("title", "我要当讲师");
		ApplyBigVActivity apply = launch(ApplyBigVActivity.class, intent);
		((EditText) apply.findViewById(R.id.et_realname)).setText("毛明");
		((EditText) apply.findViewById(R.id.et_qyname)).setText("明德药房");
		((EditText) apply.findViewById(R.id.et_address)).setText("杭州市延安路8号");
		((EditText) apply.findViewById(R.id.et_email)).setText("maoming@example.com");
		((EditText) apply.findViewById(R.id.et_phone)).setText("13912345678");
		((EditText) apply.findViewById(R.id.et_contact)).setText("毛明");
		apply.findViewById(R.id.layout_kt_upload).performClick();
		Intent upload = shadowOf(apply).getNextStartedActivity();
		ApplyFileBigVActivity files = launch(ApplyFileBigVActivity.class, upload);
		// Two id card slots and a work proof slot are filled, then confirmed with btn_bv_sure.
		Intent picked = pickFiles(files, new int[] { R.id.iv_idcard_1, R.id.iv_idcard_2, R.id.iv_workprove },
				R.id.btn_bv_sure);
		shadowOf(apply).receiveResult(upload, Activity.RESULT_OK, picked);
		apply.findViewById(R.id.btn_submit).performClick();
		AppTestSupport.waitUntil(apply::isFinishing);
		Map<String, String> a = application(me, "1");
		assertEquals("毛明", a.get("realname"));
		// The type 1 application keeps the real name, and the work proof as an http URL.
		assertTrue(a.get("workprove").startsWith("http://"));
	}

	/** A message to me from a peer, with the pinfo a public account's messages carry. */
	private static void message(XMPPConnection from, String to, String nick, String pinfo, String text) {
		// A chat message to the user's id on the chat domain; nick and pinfo are added through the
		// message's attributes next to the body.
		Message m = new Message(to + "@chat.example", Message.Type.chat);
		m.attributes.addAttribute("nick", nick);
		m.attributes.addAttribute("pinfo", pinfo);
		m.setBody(text);
		from.sendPacket(m);
	}

	@Test
	public void chatsWithMyBoundAccount() throws Exception {
		// Servers are started without Contacts.loginWithFriends, so the bind_public field can be
		// stored on the new user before login.
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("沈药师");
		State s = Contacts.state();
		synchronized (s) {
			s.user(me).info.put("bind_public", "pub30004");
		}
		AppTestSupport.login(me);
		String fan = AppTestSupport.newUser("顾客小杨");
		XMPPConnection peer = Contacts.peer(fan);
		// A message from the customer with pinfo 2 becomes a recent chat whose id is the sender's
		// id plus ownpublic; in the next test pinfo 1 from the operator gives the operator's id
		// plus otherpublic.
		message(peer, me, "顾客小杨", "2", "请问布洛芬有货吗");
		AppTestSupport.waitUntil(() -> RecentChatManager.getInstance().getRecentChat(fan + "ownpublic") != null);
		PublicBind bind = launch(PublicBind.class, null);
		ListView lv = (ListView) bind.findViewById(R.id.lv);
		// PublicBind lists exactly that one chat, read without polling since the recent chat
		// already exists.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(fan + "ownpublic", ((RecentChat) lv.getAdapter().getItem(0)).getId());
		clickItem(lv, 0);
		Intent chat = shadowOf(bind).getNextStartedActivity();
		assertEquals(fan + "ownpublic", chat.getStringExtra("id"));
		peer.disconnect();
	}

	@Test
	public void chatsWithCompanyAccounts() throws Exception {
		String me = Contacts.loginWithFriends("韩药师")[0];
		String operator = AppTestSupport.newUser("康宁连锁");
		State s = Contacts.state();
		synchronized (s) {
			// The sender is bound to a public account before its connection is opened and the
			// message is sent.
			s.user(operator).info.put("bind_public", "pub30004");
		}
		XMPPConnection peer = Contacts.peer(operator);
		message(peer, me, "康宁连锁", "1", "本周会员日全场九折");
		AppTestSupport.waitUntil(() -> RecentChatManager.getInstance().getRecentChat(operator + "otherpublic") != null);
		TabTalkPublickActivity talk = launch(TabTalkPublickActivity.class, null);
		ListView lv = (ListView) talk.findViewById(R.id.lv);
		// The talk list is polled until the chat appears; tapping it opens the chat with the same
		// id.
		AppTestSupport.waitUntil(() -> recentChat(lv, operator + "otherpublic") >= 0);
		clickItem(lv, recentChat(lv, operator + "otherpublic"));
		Intent chat = shadowOf(talk).getNextStartedActivity();
		assertNotNull(chat);
		assertEquals(operator + "otherpublic", chat.getStringExtra("id"));
		peer.disconnect();
	}

	/**
	 * Position of the RecentChat with this id, skipping other item types; -1 when there is no
	 * adapter or no match.
	 */
	private static int recentChat(ListView lv, String id) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof RecentChat && id.equals(((RecentChat) a.getItem(i)).getId())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void officialAccountProfile() throws Exception {
		Contacts.loginWithFriends("顾药师");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeInfoActivity.class);
		// The official account is opened by id and name extras; its intro is polled until it
		// shows, and the signature is read after it.
		intent.putExtra("id", "gsp30002");
		intent.putExtra("name", "GSP助手");
		OfficeInfoActivity office = launch(OfficeInfoActivity.class, intent);
		AppTestSupport.waitUntil(() -> "药品经营质量管理规范答疑".contentEquals(((TextView) office.findViewById(R.id.info)).getText()));
		assertEquals("GSP认证咨询", ((TextView) office.findViewById(R.id.sign)).getText().toString());
		// Here the title button offers to clear the chat history, and accepting shows a toast
		// confirming it.
		Contacts.clickTitleRight(office);
		FriendProfileTest.confirm();
		assertEquals("已清空聊天记录", ShadowToast.getTextOfLatestToast());
	}
}
