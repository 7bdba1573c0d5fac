/*
 * Exercises a user's home page, the mood detail screen, and the photo viewer with forwarding to a
 * friend. It also covers making a mood private and the circle notice list. Tests seed the stub
 * server, log in, and capture each started intent from the previous screen's shadow before opening
 * it, so every navigation hop is checked. Results are checked on bound rows, on server State and
 * through direct API calls made as another user. The static helpers take the ListView as an
 * argument because one test can work with several lists.
 */
package com.garbenor.dianxuntong.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.AskFriendActivity;
import com.garbenor.dianxuntong.activity.CircleFriendActivity;
import com.garbenor.dianxuntong.activity.CircleHomePageActivity;
import com.garbenor.dianxuntong.activity.CircleMessagesListActivity;
import com.garbenor.dianxuntong.activity.CircleMoodDetailsActivity;
import com.garbenor.dianxuntong.activity.CirclePhotoActivity;
import com.garbenor.dianxuntong.activity.CirclePhotoDetailsActivity;
import com.garbenor.dianxuntong.modle.PicUrl;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Home pages, a mood in detail, a mood's photos, public or private, circle notices. */
public class CircleHomeJobsTest extends CircleTest {

	/**
	 * Mood rows only: the adapter count minus header and footer views.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Binds position i after the headers with no convertView, so each call reflects the adapter's
	 * current data.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/**
	 * Passes userId as the "userId" extra and waits until at least rows entries are bound. It
	 * returns the activity, so callers look the list up again.
	 */
	private CircleHomePageActivity openHome(String userId, final int rows) {
		CircleHomePageActivity a = open(CircleHomePageActivity.class, new Intent().putExtra("userId", userId));
		final ListView list = (ListView) a.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> list.getAdapter() != null && rows(list) >= rows);
		return a;
	}

	@Test
	public void viewFriendHomePage() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("访客");
		String friend = AppTestSupport.newUser("店长");
		CircleTestSupport.friends(me, friend);
		CircleTestSupport.mood(friend, "第一条", "[]");
		CircleTestSupport.mood(friend, "第二条", "[]");
		// The third mood is flagged not public, so the friend's home page must show only the other
		// two.
		CircleTestSupport.mood(friend, "只给自己看", "[]").isPublic = false;
		AppTestSupport.login(me);

		// the friend's avatar in the feed opens the home page
		CircleFriendActivity feed = open(CircleFriendActivity.class);
		final ListView fl = (ListView) feed.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> fl.getAdapter() != null && rows(fl) == 2);
		row(fl, 0).findViewById(R.id.ivAvatar).performClick();
		Intent it = shadowOf(feed).getNextStartedActivity();
		assertEquals(friend, it.getStringExtra("userId"));

		CircleHomePageActivity home = open(CircleHomePageActivity.class, it);
		ListView list = (ListView) home.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> list.getAdapter() != null && rows(list) == 2);
		// The home page lists the newer mood first. The no-picture text view is read because these
		// moods carry an empty photo array.
		assertEquals("第二条", ((TextView) row(list, 0).findViewById(R.id.tvContentNoPic)).getText().toString());
		assertEquals("第一条", ((TextView) row(list, 1).findViewById(R.id.tvContentNoPic)).getText().toString());
	}

	@Test
	public void viewMoodInDetail() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("读者");
		String friend = AppTestSupport.newUser("药师");
		CircleTestSupport.friends(me, friend);
		State.Mood m = CircleTestSupport.mood(friend, "感冒药别混吃", "[]");
		// My own comment is seeded so the detail screen shows exactly one reply child.
		CircleTestSupport.comment(m, me, "学到了");
		AppTestSupport.login(me);

		CircleHomePageActivity home = openHome(friend, 1);
		ListView list = (ListView) home.findViewById(R.id.lv);
		// Tapping the text starts the detail screen with the mood's id under "moodId".
		row(list, 0).findViewById(R.id.tvContentNoPic).performClick();
		Intent it = shadowOf(home).getNextStartedActivity();
		assertEquals(m.id, it.getStringExtra("moodId"));

		CircleMoodDetailsActivity detail = open(CircleMoodDetailsActivity.class, it);
		final TextView content = (TextView) detail.findViewById(R.id.tvContent);
		// Content becoming non-empty marks the load as done before name and replies are checked.
		AppTestSupport.waitUntil(() -> content.getText().length() > 0);
		assertEquals("感冒药别混吃", content.getText().toString());
		assertEquals("药师", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.layoutReplyChild)).getChildCount());
	}

	@Test
	public void browsePhotosAndForwardOne() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("看图人");
		String friend = AppTestSupport.newUser("拍照人");
		CircleTestSupport.friends(me, friend);
		// A JSON array literal of two CircleTestSupport.photo entries, so the row's grid gets two
		// cells.
		String pics = "[" + CircleTestSupport.photo("d11/a.png") + "," + CircleTestSupport.photo("d11/b.png") + "]";
		CircleTestSupport.mood(friend, "新店开业", pics);
		AppTestSupport.login(me);

		CircleFriendActivity feed = open(CircleFriendActivity.class);
		final ListView fl = (ListView) feed.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> fl.getAdapter() != null && rows(fl) == 1);
		GridView grid = (GridView) row(fl, 0).findViewById(R.id.gvPhotos);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking grid position 1 must open the viewer with page 1 current, the second photo.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent it = shadowOf(feed).getNextStartedActivity();
		assertEquals(CirclePhotoActivity.class.getName(), it.getComponent().getClassName());

		CirclePhotoActivity photos = open(CirclePhotoActivity.class, it);
		ViewPager pager = (ViewPager) photos.findViewById(R.id.vp);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// a long press on the photo shown (the second) offers "send to a friend"
		View image = null;
		// Pager children need not follow page order, so the loop picks the image whose PicUrl tag
		// ends in d11/b.png. It keeps the last match.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			image = ((PicUrl) v.getTag()).getPicUrl().endsWith("d11/b.png") ? v : image;
		}
		image.performLongClick();
		// Item 0 of the long-press menu starts AskFriendActivity, and the intent must carry the
		// photo path.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent ask = shadowOf(photos).getNextStartedActivity();
		assertEquals(AskFriendActivity.class.getName(), ask.getComponent().getClassName());
		assertTrue(ask.toUri(0).contains("d11"));

		// the friend is tapped in the list, 确定 sends the photo
		XMPPConnection peer = CircleTestSupport.peer(friend);
		// The collector is created on the friend's own connection before anything is sent, so the
		// forwarded message is captured whenever it arrives.
		PacketCollector got = peer.createPacketCollector(new PacketTypeFilter(Message.class));
		AskFriendActivity a = open(AskFriendActivity.class, ask);
		ListView list = (ListView) a.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> list.getAdapter() != null && rows(list) == 1);
		// The friend is the only row. Clicking it opens a confirm dialog whose second button
		// carries the confirm label.
		assertTrue(row(list, 0).performClick());
		TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		final Message[] m = new Message[1];
		// Keeps the first polled message in an array slot, because a lambda cannot assign a local
		// variable.
		AppTestSupport.waitUntil(() -> (m[0] = (Message) got.pollResult()) != null);
		// Closes the peer connection before the final assertion, so a failed check does not leave
		// it open.
		peer.disconnect();
		assertTrue(m[0].toXML().contains("d11/b.png"));
	}

	@Test
	public void makeMyMoodPrivate() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("摄影师");
		final State.Mood m = CircleTestSupport.mood(me, "夜景", "[" + CircleTestSupport.photo("d12/a.png") + "]");
		AppTestSupport.login(me);

		// Waits for at least two rows and taps the photo area of row 1. That area starts
		// CirclePhotoDetailsActivity.
		CircleHomePageActivity home = openHome(me, 2);
		ListView list = (ListView) home.findViewById(R.id.lv);
		row(list, 1).findViewById(R.id.layoutHavePhoto).performClick();
		Intent it = shadowOf(home).getNextStartedActivity();
		CirclePhotoDetailsActivity detail = open(CirclePhotoDetailsActivity.class, it);
		// The title's right button opens a menu, and item 0 makes the mood non-public. That shows
		// on the server as isPublic false.
		CircleTestSupport.clickTitleRight(detail);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppTestSupport.waitUntil(() -> !m.isPublic);

		// a friend no longer sees it
		String friend = AppTestSupport.newUser("朋友");
		CircleTestSupport.friends(me, friend);
		// The friendship is made only after the change, and the friend's circle is fetched
		// straight from the server API.
		assertFalse(CircleTestSupport.call(friend, "/friend/circle").contains("夜景"));
	}

	@Test
	public void readAndDeleteNotices() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("楼主");
		String friend = AppTestSupport.newUser("回帖人");
		CircleTestSupport.friends(me, friend);
		State.Mood m = CircleTestSupport.mood(me, "求推荐护肤品", "[]");
		AppTestSupport.login(me);
		// Comment and praise are sent through the server API as the friend, so they can reach me
		// only as notices.
		CircleTestSupport.call(friend, "/friend/addcomm", "mood_id", m.id, "content", "试试这个");
		CircleTestSupport.call(friend, "/friend/addpraise", "mood_id", m.id);
		// both reach me over IM as circle notices and count on the badge
		AppTestSupport.waitUntil(() -> DXTUserInfoSharePreference.getIntValue(DXTApplication.getApplication(),
				DXTUserInfoSharePreference.KEY_TalkPraise, 0) == 2);

		// Opening the notice list must reset the badge counter to zero.
		CircleMessagesListActivity a = open(CircleMessagesListActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> list.getAdapter() != null && rows(list) == 2);
		assertEquals(0, DXTUserInfoSharePreference.getIntValue(DXTApplication.getApplication(),
				DXTUserInfoSharePreference.KEY_TalkPraise, 0));

		// delete one by a long press, then clear the rest
		int pos = list.getHeaderViewsCount();
		// Calls the long-click listener directly, with a position that includes the header count,
		// as the list itself would pass.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), pos, pos);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppTestSupport.waitUntil(() -> rows(list) == 1);
		// Deleting one notice leaves one on the server.
		assertEquals(1, CircleTestSupport.notices(me));
		// The title's right button clears the rest after the confirm dialog's first button.
		CircleTestSupport.clickTitleRight(a);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
		AppTestSupport.waitUntil(() -> rows(list) == 0);
		assertEquals(0, CircleTestSupport.notices(me));
	}
}
