/*
 * Exercises the group screens through Robolectric against the stub server's State: listing and
 * opening groups, creating one from picked friends, adding and removing members, renaming, editing
 * the notice, the avatar, the QR card, quitting and joining. Groups are set up with
 * Contacts.newGroup, and the group info screen is opened by groupInfo, which waits until members
 * and name show. Member tiles are found by walking its view tree with tile and find. Results of
 * screens started from the info screen are handed back by hand with receiveResult, and server
 * membership is read under State's monitor by member.
 */
package com.garbenor.dianxuntong.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.FilePaths;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.ChangeGroupNameActivity;
import com.garbenor.dianxuntong.activity.ChangeGroupNoticeActivity;
import com.garbenor.dianxuntong.activity.DXTGroupChatActivity;
import com.garbenor.dianxuntong.activity.EnterGroupActivity;
import com.garbenor.dianxuntong.activity.GroupInfoActivity;
import com.garbenor.dianxuntong.activity.GroupList;
import com.garbenor.dianxuntong.activity.GroupTwoCodeCard;
import com.garbenor.dianxuntong.activity.SelectMember;
import com.garbenor.dianxuntong.activity.TabConstractActivity;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.im.IMKernel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** My groups, creating one, its members, name, notice, avatar, QR card, quitting and joining. */
public class GroupsTest extends ContactsTest {

	/**
	 * Opens the group's info screen and waits until at least one member tile and a non-empty group
	 * name show, so the group has loaded.
	 */
	private GroupInfoActivity groupInfo(String groupId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class);
		intent.putExtra("id", groupId);
		GroupInfoActivity info = launch(GroupInfoActivity.class, intent);
		AppTestSupport.waitUntil(() -> tile(info, null, ConstractItem.class) != null
				&& ((TextView) info.findViewById(R.id.groupname)).getText().length() > 0);
		return info;
	}

	/** The member tile (an image tagged with its item) of the user id, or of any item when null. */
	private static View tile(Activity a, String userId, Class<?> type) {
		// Searches only the view tree under R.id.list; the add and delete tiles are found the same
		// way, under the user ids ADD_ID and DEL_ID the tests pass.
		return find(a.findViewById(R.id.list), userId);
	}

	/**
	 * Depth-first search returning the first match in child order: a visible ImageView tagged with
	 * a ConstractItem whose user id equals userId, or any such item when userId is null. Hidden
	 * tiles never match.
	 */
	private static View find(View v, String userId) {
		if (v instanceof ImageView && v.getTag() instanceof ConstractItem && v.getVisibility() == View.VISIBLE
				&& (userId == null || userId.equals(((ConstractItem) v.getTag()).getUser_id()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), userId);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the server's member set of the group under State's monitor; the group id must exist in
	 * State, since its entry is dereferenced directly.
	 */
	private static boolean member(String groupId, String userId) throws Exception {
		State s = Contacts.state();
		synchronized (s) {
			return s.groups.get(groupId).members.contains(userId);
		}
	}

	@Test
	public void listGroupsAndOpenOne() throws Exception {
		// Friends and group are created on the server before the user logs in and opens the
		// contacts tab.
		String[] ids = Contacts.withFriends("邹药师", "喻店员");
		String group = Contacts.newGroup("邹家药房", ids[0], ids[1]);
		AppTestSupport.login(ids[0]);
		TabConstractActivity contacts = launch(TabConstractActivity.class, null);
		ListView lv = (ListView) contacts.findViewById(R.id.lv);
		// The contacts list counts as ready once it has the group-chat entry, looked up with a
		// null name, and the friend's row.
		AppTestSupport.waitUntil(() -> Contacts.position(lv, ConstractItem.groupchat, null) >= 0
				&& Contacts.position(lv, ConstractItem.friend, "喻店员") >= 0);
		Contacts.click(lv, Contacts.position(lv, ConstractItem.groupchat, null));
		GroupList list = launch(GroupList.class, shadowOf(contacts).getNextStartedActivity());
		ListView groups = (ListView) list.findViewById(R.id.lv);
		// The only group is read from the first position at once, without polling.
		assertEquals("邹家药房", ((ConstractItem) groups.getAdapter().getItem(0)).getName());
		Contacts.click(groups, 0);
		Intent chat = shadowOf(list).getNextStartedActivity();
		assertEquals(DXTGroupChatActivity.class.getName(), chat.getComponent().getClassName());
		// Tapping the group starts its chat, carrying the group id in the id extra.
		assertEquals(group, chat.getStringExtra("id"));
	}

	@Test
	public void createGroupByPickingMembers() throws Exception {
		String[] ids = Contacts.loginWithFriends("柏药师", "水店长", "窦医生");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMember.class);
		// With empty id and uid extras the picker creates a new group, as the server check below
		// shows.
		intent.putExtra("id", "");
		intent.putExtra("uid", "");
		SelectMember select = launch(SelectMember.class, intent);
		ListView lv = (ListView) select.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> nameView(lv, "水店长") != null && nameView(lv, "窦医生") != null);
		// Tapping the name views selects the two friends, and the ensure button then counts them,
		// ending in (2).
		nameView(lv, "水店长").performClick();
		nameView(lv, "窦医生").performClick();
		assertEquals("确定(2)", ((TextView) select.findViewById(R.id.ensure)).getText().toString());
		select.findViewById(R.id.ensure).performClick();
		AppTestSupport.waitUntil(select::isFinishing);
		State s = Contacts.state();
		// The new group is looked up by content because its id is unknown: it must hold all three
		// users and be named after them, creator first, joined by commas.
		AppTestSupport.waitUntil(() -> {
			synchronized (s) {
				for (State.Group g : s.groups.values()) {
					if (g.members.contains(ids[0]) && g.members.contains(ids[1]) && g.members.contains(ids[2])
							&& "柏药师,水店长,窦医生".equals(g.info.get("name"))) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** The name view of a row of the member list (its tag is the row's item). */
	private static View nameView(ListView lv, String name) {
		// Returns the name TextView itself, not the row, built fresh by the adapter; tapping it
		// selects the row in the picker. Null when there is no adapter or no match.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView tv = row.findViewById(R.id.name);
			if (tv != null && name.contentEquals(tv.getText())) {
				return tv;
			}
		}
		return null;
	}

	@Test
	public void addAndRemoveMembers() throws Exception {
		String[] ids = Contacts.loginWithFriends("章药师", "云店员", "苏医生");
		String group = Contacts.newGroup("章氏连锁", ids[0], ids[1]);
		GroupInfoActivity info = groupInfo(group);
		// The ADD_ID tile opens the member picker for this group.
		tile(info, "ADD_ID", null).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(SelectMember.class.getName(), pick.getComponent().getClassName());
		SelectMember select = launch(SelectMember.class, pick);
		ListView lv = (ListView) select.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> nameView(lv, "苏医生") != null);
		nameView(lv, "苏医生").performClick();
		select.findViewById(R.id.ensure).performClick();
		assertTrue(select.isFinishing());
		// The picker's result is handed to the info screen with receiveResult, because the two
		// screens were launched separately and Robolectric passes no result between them on its
		// own.
		shadowOf(info).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The new member's tile appears and the server lists the third user in the group.
		AppTestSupport.waitUntil(() -> tile(info, ids[2], null) != null);
		assertTrue(member(group, ids[2]));

		// Tapping DEL_ID and then a member's tile removes that member; the tile disappears and the
		// server drops the user.
		tile(info, "DEL_ID", null).performClick();
		tile(info, ids[1], null).performClick();
		AppTestSupport.waitUntil(() -> tile(info, ids[1], null) == null);
		assertFalse(member(group, ids[1]));
	}

	@Test
	public void renameGroup() throws Exception {
		String[] ids = Contacts.loginWithFriends("潘药师", "葛店员");
		String group = Contacts.newGroup("旧群名", ids[0], ids[1]);
		GroupInfoActivity info = groupInfo(group);
		// The name row opens the rename screen prefilled with the current name.
		info.findViewById(R.id.name).performClick();
		ChangeGroupNameActivity rename = launch(ChangeGroupNameActivity.class, shadowOf(info).getNextStartedActivity());
		assertEquals("旧群名", ((EditText) rename.findViewById(R.id.name)).getText().toString());
		((EditText) rename.findViewById(R.id.name)).setText("新群名");
		rename.findViewById(R.id.save).performClick();
		// Save finishes the rename screen at once; the info screen is then polled for the new
		// name, with no result handed back, and the server's group name is polled until it
		// matches.
		assertTrue(rename.isFinishing());
		AppTestSupport.waitUntil(() -> "新群名".contentEquals(((TextView) info.findViewById(R.id.groupname)).getText()));
		State s = Contacts.state();
		AppTestSupport.waitUntil(() -> {
			synchronized (s) {
				return "新群名".equals(s.groups.get(group).info.get("name"));
			}
		});
	}

	@Test
	public void editNotice() throws Exception {
		String[] ids = Contacts.loginWithFriends("奚药师", "范店员");
		String group = Contacts.newGroup("值班群", ids[0], ids[1]);
		GroupInfoActivity info = groupInfo(group);
		info.findViewById(R.id.groupnotice).performClick();
		Intent edit = shadowOf(info).getNextStartedActivity();
		ChangeGroupNoticeActivity notice = launch(ChangeGroupNoticeActivity.class, edit);
		((EditText) notice.findViewById(R.id.name)).setText("周六盘点，请准时到岗");
		notice.findViewById(R.id.save).performClick();
		AppTestSupport.waitUntil(notice::isFinishing);
		// The notice editor's result is handed back with receiveResult, after which the notice
		// view is read at once.
		shadowOf(info).receiveResult(edit, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
		assertEquals("周六盘点，请准时到岗", ((TextView) info.findViewById(R.id.notice)).getText().toString());
		State s = Contacts.state();
		synchronized (s) {
			// The server's notice is compared after trim, so whitespace around it is tolerated.
			assertEquals("周六盘点，请准时到岗", s.groups.get(group).info.get("notice").trim());
		}
	}

	/** Only the group's owner may edit its notice: for a member the row does nothing. */
	@Test
	public void memberCannotEditNotice() throws Exception {
		String[] ids = Contacts.loginWithFriends("彭药师", "郎店长");
		// The friend, ids[1], is passed first to newGroup and the logged-in user second, so the
		// logged-in user is only a member here.
		String group = Contacts.newGroup("郎店长的群", ids[1], ids[0]);
		GroupInfoActivity info = groupInfo(group);
		info.findViewById(R.id.groupnotice).performClick();
		// The tap must start no screen at all.
		assertEquals(null, shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void groupAvatarOnTheDevice() throws Exception {
		String[] ids = Contacts.loginWithFriends("鲁药师", "韦店员");
		String group = Contacts.newGroup("鲁韦群", ids[0], ids[1]);
		GroupInfoActivity info = groupInfo(group);
		// The avatar row opens a chooser whose first item starts the camera.
		info.findViewById(R.id.grouphead_id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(info).getNextStartedActivity();
		// A PNG is written where the app expects the camera's photo before the camera result is
		// faked as RESULT_OK with no data.
		png(FilePaths.getCameraSaveFilePath());
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result leads to a crop request, whose output file is written the same way
		// before its result is returned.
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		png(FilePaths.getPictureChooseFilePath());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		// The chosen avatar path is kept in the shared preferences named after the local user plus
		// $grouphead, keyed by group id; the check fails unless that path is an existing file, and
		// the path is shown as the failure message.
		String saved = RuntimeEnvironment.getApplication()
				.getSharedPreferences(IMKernel.getLocalUser() + "$grouphead", Context.MODE_PRIVATE).getString(group, "");
		assertTrue(saved, new File(saved).isFile());
	}

	/**
	 * Writes a 40 by 40 single-colour PNG to the path, making parent folders first; PNG is
	 * lossless, so the quality argument has no effect.
	 */
	private static void png(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void groupQrCard() throws Exception {
		String[] ids = Contacts.loginWithFriends("昌药师", "马店员");
		String group = Contacts.newGroup("昌马群", ids[0], ids[1]);
		GroupInfoActivity info = groupInfo(group);
		// The QR row starts the card screen; its name is read at once, while the code image is
		// polled until it has a drawable.
		info.findViewById(R.id.twocode).performClick();
		Intent card = shadowOf(info).getNextStartedActivity();
		assertEquals(GroupTwoCodeCard.class.getName(), card.getComponent().getClassName());
		GroupTwoCodeCard screen = launch(GroupTwoCodeCard.class, card);
		assertEquals("昌马群", ((TextView) screen.findViewById(R.id.maxcard_name_id)).getText().toString());
		ImageView qr = screen.findViewById(R.id.maxcard_maxcardimage_id);
		AppTestSupport.waitUntil(() -> qr.getDrawable() != null);
	}

	@Test
	public void quitGroup() throws Exception {
		String[] ids = Contacts.loginWithFriends("苗药师", "凤店员");
		String group = Contacts.newGroup("苗凤群", ids[1], ids[0]);
		GroupInfoActivity info = groupInfo(group);
		// Clearing the chat and quitting each ask for confirmation, accepted with the shared
		// confirm helper; the friend is passed first to newGroup, so the logged-in user is only a
		// member.
		info.findViewById(R.id.clear).performClick();
		FriendProfileTest.confirm();
		info.findViewById(R.id.exit).performClick();
		FriendProfileTest.confirm();
		// Both the finished screen and the server membership are checked without polling.
		assertTrue(info.isFinishing());
		assertFalse(member(group, ids[0]));
	}

	@Test
	public void joinGroupFromItsCode() throws Exception {
		// Only the logged-in user is created here; the group has a single member, a user who is no
		// friend of the logged-in user.
		String[] ids = Contacts.loginWithFriends("花药师");
		String owner = AppTestSupport.newUser("方店长");
		String group = Contacts.newGroup("方店长的群", owner);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterGroupActivity.class);
		intent.putExtra("groupId", group);
		EnterGroupActivity enter = launch(EnterGroupActivity.class, intent);
		TextView name = enter.findViewById(R.id.tv_group_name);
		// The group's name shows once fetched; after the join tap the button turns into
		// enter-chat, and a second tap starts a screen.
		AppTestSupport.waitUntil(() -> "方店长的群".contentEquals(name.getText()));
		TextView button = enter.findViewById(R.id.btn_enter_group);
		button.performClick();
		AppTestSupport.waitUntil(() -> "进入聊天".contentEquals(button.getText()));
		assertTrue(member(group, ids[0]));
		button.performClick();
		assertNotNull(shadowOf(enter).getNextStartedActivity());
	}
}
