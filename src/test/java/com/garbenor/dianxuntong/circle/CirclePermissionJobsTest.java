package com.garbenor.dianxuntong.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.CircleFriendActivity;
import com.garbenor.dianxuntong.activity.CircleSetPermissionsActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetDontLetHeSeeMyFriendsCircleActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetDontSeeHerFriendsCircleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import stubserver.State;

/** Who sees my circle and whose circle I see. */
public class CirclePermissionJobsTest extends CircleTest {

	/**
	 * Reads the set stored under the key userId#type, for example "u1#3", while holding the State
	 * lock.
	 */
	private static Set<String> list(String userId, String type) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			return State.setOf(s.restrictions, userId + "#" + type);
		}
	}

	@Test
	public void setVisibilityForOneFriend() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("设置人");
		String friend = AppTestSupport.newUser("同事");
		CircleTestSupport.friends(me, friend);
		CircleTestSupport.mood(friend, "同事的动态", "[]");
		CircleTestSupport.mood(me, "我的动态", "[]");
		AppTestSupport.login(me);

		// a long press on the friend's mood in the feed offers "set permissions"
		CircleFriendActivity feed = open(CircleFriendActivity.class);
		final ListView fl = (ListView) feed.findViewById(R.id.lv);
		// Mine was posted last, so row 0 is my mood and row 1 the friend's. Row 1 is the one
		// long-pressed.
		AppTestSupport.waitUntil(() -> fl.getAdapter() != null
				&& fl.getAdapter().getCount() - fl.getHeaderViewsCount() - fl.getFooterViewsCount() == 2);
		fl.getAdapter().getView(fl.getHeaderViewsCount() + 1, null, fl).findViewById(R.id.tvAllContent).performLongClick();
		// Menu item 2 starts CircleSetPermissionsActivity with the poster under "user_id".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent it = shadowOf(feed).getNextStartedActivity();
		assertEquals(friend, it.getStringExtra("user_id"));

		CircleSetPermissionsActivity a = open(CircleSetPermissionsActivity.class, it);
		final CheckedTextView otherLook = (CheckedTextView) a.findViewById(R.id.ctOtherLook);
		final CheckedTextView lookOther = (CheckedTextView) a.findViewById(R.id.ctLookOther);
		// the screen takes clicks once the query has ended (its progress dialog is gone)
		AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Unchecked at first, since no restriction was seeded.
		assertFalse(otherLook.isChecked());
		otherLook.performClick();
		AppTestSupport.waitUntil(() -> {
			// list() declares Exception, so the condition wraps any failure in an AssertionError.
			try {
				return list(me, "3").contains(friend);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The first toggle's save brings the dialog back, so the second toggle is clicked only
		// after it closes.
		AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		lookOther.performClick();
		AppTestSupport.waitUntil(() -> {
			try {
				return list(me, "2").contains(friend);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// reopened, the screen reads both back
		CircleSetPermissionsActivity again = open(CircleSetPermissionsActivity.class, it);
		AppTestSupport.waitUntil(() -> ((CheckedTextView) again.findViewById(R.id.ctOtherLook)).isChecked()
				&& ((CheckedTextView) again.findViewById(R.id.ctLookOther)).isChecked());
		// he no longer sees my moods, and I no longer see his
		assertFalse(CircleTestSupport.call(friend, "/friend/circle").contains("我的动态"));
		String mine = CircleTestSupport.call(me, "/friend/circle");
		assertFalse(mine.contains("同事的动态"));
		assertTrue(mine.contains("我的动态"));
	}

	@Test
	public void listsOfWhoMayNotSeeAndWhomIHide() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("名单主人");
		String a = AppTestSupport.newUser("甲");
		String b = AppTestSupport.newUser("乙");
		CircleTestSupport.friends(me, a);
		CircleTestSupport.friends(me, b);
		AppTestSupport.login(me);

		// may not see my circle: add 甲 through the member picker, then take him off again
		TabMoreSystemSetDontLetHeSeeMyFriendsCircleActivity dontLet = open(TabMoreSystemSetDontLetHeSeeMyFriendsCircleActivity.class);
		final GridView grid = (GridView) dontLet.findViewById(R.id.gridviewid);
		// Waits for the grid's first two cells before clicking position 0.
		AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Clicks position 0 with no view, which starts the member picker for result.
		grid.performItemClick(null, 0, 0);
		Intent pick = shadowOf(dontLet).getNextStartedActivityForResult().intent;
		// The picker result is faked with CircleTestSupport.chosen, and the screen stores the
		// choice under type 3.
		shadowOf(dontLet).receiveResult(pick, Activity.RESULT_OK, CircleTestSupport.chosen(a));
		AppTestSupport.waitUntil(() -> {
			try {
				return list(me, "3").contains(a);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The role-list API for type 3 now names the added friend.
		assertTrue(CircleTestSupport.call(me, "/user/rolelist", "type", "3").contains("甲"));
		// Clicks position 2 then position 0, then saves with the title's right button. The friend
		// must then leave the type 3 set.
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 0, 0);
		CircleTestSupport.clickTitleRight(dontLet);
		AppTestSupport.waitUntil(() -> {
			try {
				return !list(me, "3").contains(a);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// whose circle I hide: add 乙
		TabMoreSystemSetDontSeeHerFriendsCircleActivity dontSee = open(TabMoreSystemSetDontSeeHerFriendsCircleActivity.class);
		final GridView grid2 = (GridView) dontSee.findViewById(R.id.gridviewid);
		AppTestSupport.waitUntil(() -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 2);
		grid2.performItemClick(null, 0, 0);
		pick = shadowOf(dontSee).getNextStartedActivityForResult().intent;
		shadowOf(dontSee).receiveResult(pick, Activity.RESULT_OK, CircleTestSupport.chosen(b));
		AppTestSupport.waitUntil(() -> {
			try {
				return list(me, "2").contains(b);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The mood is posted after the restriction, so the check shows that new moods are filtered
		// as well.
		CircleTestSupport.mood(b, "乙的动态", "[]");
		assertFalse(CircleTestSupport.call(me, "/friend/circle").contains("乙的动态"));
	}

	@Test
	public void letStrangersSeeMyLatestTen() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("开放者");
		String stranger = AppTestSupport.newUser("陌生人");
		// Twelve moods, numbered 1 to 12. Ten visible means a stranger should see 12 down to 3.
		for (int i = 1; i <= 12; i++) {
			CircleTestSupport.mood(me, "动态" + i, "[]");
		}
		AppTestSupport.login(me);
		// Before the setting, the stranger's home query shows none of my moods.
		assertFalse(CircleTestSupport.call(stranger, "/friend/home", "user_id", me).contains("动态"));

		TabMoreSystemSetActivity set = open(TabMoreSystemSetActivity.class);
		final CheckedTextView ten = (CheckedTextView) set.findViewById(R.id.systemset_allowstrangetosee_id);
		AppTestSupport.waitUntil(() -> !set.isFinishing());
		// Proceeds once the server holds an is_open value for me or the box reads unchecked, so
		// the single click below turns the setting on.
		AppTestSupport.waitUntil(() -> {
			try {
				return TestServer.state().user(me).info.containsKey("is_open") || !ten.isChecked();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		ten.performClick();
		AppTestSupport.waitUntil(() -> ten.isChecked());
		String home = CircleTestSupport.call(stranger, "/friend/home", "user_id", me);
		assertTrue(home.contains("动态12"));
		assertTrue(home.contains("动态3"));
		// Checks the quoted form so that mood 2 is not matched inside mood 12. Moods 1 and 2 are
		// the two left out.
		assertFalse(home.contains("\"动态2\""));
	}
}
