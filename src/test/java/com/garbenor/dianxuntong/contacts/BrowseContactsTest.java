/*
 * Checks how the contacts screen builds and filters its list from the server's State. The official
 * account, a starred friend, plain friends and the group entry each appear under their own
 * ConstractItem type. Clicking a friend starts UserDetailinfoActivity, and clicking the group
 * entry starts GroupList. Typing in the search box drops friends whose names do not match.
 */
package com.garbenor.dianxuntong.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.GroupList;
import com.garbenor.dianxuntong.activity.TabConstractActivity;
import com.garbenor.dianxuntong.activity.TabConstractActivity.ConstractItem;
import com.garbenor.dianxuntong.activity.UserDetailinfoActivity;

import org.junit.Test;

import stubserver.State;

/** The contacts screen lists the book (official account, starred friends, friends, groups) and filters it. */
public class BrowseContactsTest extends ContactsTest {

	@Test
	public void browseContacts() throws Exception {
		String[] ids = Contacts.withFriends("周药师", "赵医生", "钱店长");
		State s = Contacts.state();
		synchronized (s) {
			// Marks 钱店长 as starred by 周药师, so that friend is expected under the friendstart type.
			State.setOf(s.stars, ids[0]).add(ids[2]);
		}
		// The group is made before login, with 周药师 first and so as owner.
		Contacts.newGroup("周末值班群", ids[0], ids[1]);
		AppTestSupport.login(ids[0]);
		TabConstractActivity screen = launch(TabConstractActivity.class, null);
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		// Waiting for a friend row means the list has loaded before the other rows are checked.
		AppTestSupport.waitUntil(() -> Contacts.position(lv, ConstractItem.friend, "赵医生") >= 0);

		assertTrue(Contacts.position(lv, ConstractItem.office, "店讯通官方") >= 0);
		assertTrue(Contacts.position(lv, ConstractItem.friendstart, "钱店长") >= 0);
		// The group's name is read from getGroupContatctFromIM; the list's group row is matched
		// further down by type alone, with name null.
		assertEquals("周末值班群", TabConstractActivity.getGroupContatctFromIM().get(0).getName());
		Contacts.click(lv, Contacts.position(lv, ConstractItem.friend, "赵医生"));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserDetailinfoActivity.class.getName(), next.getComponent().getClassName());

		Contacts.click(lv, Contacts.position(lv, ConstractItem.groupchat, null));
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(GroupList.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void searchContacts() throws Exception {
		Contacts.loginWithFriends("吴药师", "赵医生", "钱店长");
		TabConstractActivity screen = launch(TabConstractActivity.class, null);
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> Contacts.position(lv, ConstractItem.friend, "钱店长") >= 0);

		((EditText) screen.findViewById(R.id.search)).setText("赵");
		// 钱店长 disappearing shows the filter has been applied, while 赵医生 matches 赵 and must remain.
		AppTestSupport.waitUntil(() -> Contacts.position(lv, ConstractItem.friend, "钱店长") < 0);
		assertTrue(Contacts.position(lv, ConstractItem.friend, "赵医生") >= 0);
	}
}
