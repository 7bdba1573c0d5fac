/*
 * Checks three circle rules against the test server. An empty mood is refused without being
 * posted. A friend's new mood raises the KEY_Publish preference to 1, and opening the feed sets it
 * back to 0. A mood deleted before its details screen opens cannot be liked. Each test starts the
 * servers, seeds users, friendships and moods in the server's State (directly or through
 * CircleTestSupport.call), logs in, opens a screen with open and then checks the screen, the
 * latest toast and the State.
 */
package com.garbenor.dianxuntong.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.CircleEditMoodActivity;
import com.garbenor.dianxuntong.activity.CircleFriendActivity;
import com.garbenor.dianxuntong.activity.CircleMoodDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.State;

/** The rules the circle jobs rest on. */
public class CircleRulesTest extends CircleTest {

	/**
	 * Counts the moods in the server's State whose userId equals the given id, holding the State's
	 * lock as the other State readers here do. With two moods of the user and one of another, it
	 * returns 2.
	 */
	private static int moodsOf(String userId) throws Exception {
		State s = TestServer.state();
		synchronized (s) {
			int n = 0;
			for (State.Mood m : s.moods.values()) {
				n += m.userId.equals(userId) ? 1 : 0;
			}
			return n;
		}
	}

	/** A mood with neither text nor photos is refused on the screen and not posted. */
	@Test
	public void emptyMoodIsRefused() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("手滑");
		AppTestSupport.login(me);
		// An empty paths list means no photos, and no text is typed, so the mood has neither text
		// nor photos.
		CircleEditMoodActivity a = open(CircleEditMoodActivity.class, new Intent().putStringArrayListExtra("paths", new ArrayList<String>()));
		CircleTestSupport.clickTitleRight(a);
		AppTestSupport.waitUntil(() -> true);
		assertEquals(a.getString(R.string.friendcircle_write), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Zero moods on the server shows the refusal stopped the post itself, not only the screen.
		assertEquals(0, moodsOf(me));
	}

	/** A friend's new mood reaches me over IM as a notice: the circle's dot, cleared by the feed. */
	@Test
	public void newMoodNoticeSetsTheCircleDot() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("关注者");
		String friend = AppTestSupport.newUser("勤快人");
		CircleTestSupport.friends(me, friend);
		AppTestSupport.login(me);
		// The preference is set to 0 first, so the wait below can only pass once the notice sets
		// it to 1.
		DXTUserInfoSharePreference.setIntValue(DXTApplication.getApplication(), DXTUserInfoSharePreference.KEY_Publish, 0);
		// The friend's client posts through the HTTP API; a reply that contains mood_id shows the
		// server accepted the mood.
		assertTrue(CircleTestSupport.call(friend, "/friend/addmood", "is_public", "1", "content", "早上好", "pic", "[]")
				.contains("mood_id"));
		AppTestSupport.waitUntil(() -> DXTUserInfoSharePreference.getIntValue(DXTApplication.getApplication(),
				DXTUserInfoSharePreference.KEY_Publish, 0) == 1);

		CircleFriendActivity feed = open(CircleFriendActivity.class);
		final ListView list = (ListView) feed.findViewById(R.id.lv);
		// Header and footer views are subtracted from the adapter's count, so exactly one mood row
		// must appear.
		AppTestSupport.waitUntil(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// Loading the feed with the mood must have put the preference back to 0.
		assertEquals(0, DXTUserInfoSharePreference.getIntValue(DXTApplication.getApplication(),
				DXTUserInfoSharePreference.KEY_Publish, 0));
	}

	/** A mood deleted after its notice came shows as deleted: it can no longer be liked. */
	@Test
	public void deletedMoodCannotBeLiked() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("迟到者");
		String friend = AppTestSupport.newUser("删得快");
		CircleTestSupport.friends(me, friend);
		State.Mood m = CircleTestSupport.mood(friend, "马上删", "[]");
		// The mood is deleted on the server before login, so the details screen only ever sees a
		// mood that is gone.
		CircleTestSupport.call(friend, "/friend/deletemood", "mood_id", m.id);
		AppTestSupport.login(me);

		CircleMoodDetailsActivity a = open(CircleMoodDetailsActivity.class, new Intent().putExtra("moodId", m.id));
		// Waits for the latest dialog to stop showing before the click, so the click acts on the
		// screen after it has loaded.
		AppTestSupport.waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.layoutMorePraise).performClick();
		assertEquals(a.getString(R.string.friendcircle_deletedreview), ShadowToast.getTextOfLatestToast());
		// m is the same object held in the server's State, so an empty praises list shows that no
		// like reached the server.
		assertTrue(m.praises.isEmpty());
		assertEquals("", ((TextView) a.findViewById(R.id.tvContent)).getText().toString());
	}
}
