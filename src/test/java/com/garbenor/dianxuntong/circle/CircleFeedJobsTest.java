/*
 * Drives the friends-circle feed screen end to end against stub servers. Each test seeds users,
 * friendships, moods and comments on the server side, logs in, and opens CircleFriendActivity. It
 * then acts on list rows and checks both the bound views and the server's State. openFeed and
 * showFeed store the activity and its ListView in the two fields, which rows, row and comments
 * then read, so showFeed must run before those helpers. Server effects are awaited with waitUntil
 * rather than asserted at once, since requests complete later.
 */
package com.garbenor.dianxuntong.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.core.NameObject;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.CircleFriendActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.view.CircleScrollBottomListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.State;

/** The friends-circle feed: browse, like, comment and reply, delete, collect, cover. */
public class CircleFeedJobsTest extends CircleTest {

	/**
	 * Assigned by showFeed; null until a test opens the feed.
	 */
	private CircleFriendActivity mActivity;
	private ListView mList;

	/** Logs me in and opens the feed (as the drawer's item 伙伴圈 does). */
	private void openFeed(String me, final int moods) throws Exception {
		AppTestSupport.login(me);
		showFeed(open(CircleFriendActivity.class), moods);
	}

	/**
	 * Waits for three things: an adapter, at least moods mood rows, and a non-empty header name.
	 * With moods 0, as in changeCover, it still waits for the header name to be filled.
	 */
	private void showFeed(CircleFriendActivity feed, final int moods) {
		mActivity = feed;
		mList = (ListView) mActivity.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> mList.getAdapter() != null && rows() >= moods
				&& ((CircleScrollBottomListView) mList).nameTextView.getText().length() > 0);
	}

	/**
	 * Counts only mood rows. For example, an adapter count of 4 with one header and one footer
	 * gives 2.
	 */
	private int rows() {
		return mList.getAdapter().getCount() - mList.getHeaderViewsCount() - mList.getFooterViewsCount();
	}

	/** The feed row of the i-th mood, bound as the list binds it. */
	private View row(int i) {
		// Offsets by the header count so index 0 is the first mood. No convertView is passed, so
		// each call binds the adapter's current data. That is why the waits call row(i) inside
		// their lambdas instead of holding an older view.
		return mList.getAdapter().getView(mList.getHeaderViewsCount() + i, null, mList);
	}

	/**
	 * The reply container of the i-th mood; its child count is the number of comments shown.
	 */
	private ViewGroup comments(int i) {
		return (ViewGroup) row(i).findViewById(R.id.layoutReply);
	}

	@Test
	public void browseFeed() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("阿明");
		String friend = AppTestSupport.newUser("小芳");
		String stranger = AppTestSupport.newUser("路人");
		CircleTestSupport.friends(me, friend);
		// No friendship links the stranger, so this mood must stay out of the feed even though it
		// exists on the server.
		CircleTestSupport.mood(stranger, "陌生人的动态", "[]");
		CircleTestSupport.mood(friend, "今天进了一批新药", "[]");
		CircleTestSupport.mood(me, "店里很忙", "[]");
		AppTestSupport.login(me);

		// from the start: the home tab's drawer, item 伙伴圈
		MainActivity main = AppTestSupport.launchMain();
		ListView drawer = (ListView) main.getWindow().getDecorView().findViewById(R.id.lv_drawer_add);
		// Binds and clicks drawer position 3. The started intent is read from the shadow
		// application and then opened explicitly, so the navigation target is checked before the
		// feed loads.
		drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CircleFriendActivity.class.getName(), it.getComponent().getClassName());
		showFeed(open(CircleFriendActivity.class, it), 2);

		// Moods were created stranger, friend, me, and my own comes first. So the feed is newest
		// first, and the stranger's mood is absent.
		assertEquals(2, rows());
		assertEquals("店里很忙", ((TextView) row(0).findViewById(R.id.tvAllContent)).getText().toString());
		assertEquals("今天进了一批新药", ((TextView) row(1).findViewById(R.id.tvAllContent)).getText().toString());
		assertEquals("小芳", ((TextView) row(1).findViewById(R.id.tvName)).getText().toString());
		// The list header shows the logged-in user's name.
		assertEquals("阿明", ((CircleScrollBottomListView) mList).nameTextView.getText().toString());
	}

	@Test
	public void likeMood() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("点赞人");
		String friend = AppTestSupport.newUser("发帖人");
		CircleTestSupport.friends(me, friend);
		final State.Mood m = CircleTestSupport.mood(friend, "新到货", "[]");
		openFeed(me, 1);

		// The praise tap sends a request. The test waits first for the server's praise list, then
		// for a freshly bound row to show the liker.
		row(0).findViewById(R.id.layoutMorePraise).performClick();
		AppTestSupport.waitUntil(() -> m.praises.contains(me));
		AppTestSupport.waitUntil(() -> ((TextView) row(0).findViewById(R.id.tvPraiser)).getText().toString().contains("点赞人"));
		// Exactly one notice is recorded for the mood's author.
		assertEquals(1, CircleTestSupport.notices(friend));
	}

	@Test
	public void commentAndReply() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("评论人");
		String friend = AppTestSupport.newUser("作者");
		CircleTestSupport.friends(me, friend);
		final State.Mood m = CircleTestSupport.mood(friend, "周末值班", "[]");
		// The author's own comment is seeded so the reply step below has a comment to tap.
		CircleTestSupport.comment(m, friend, "谁来换班");
		openFeed(me, 1);

		row(0).findViewById(R.id.layoutMoreComment).performClick();
		// The comment input bar belongs to the activity, not the row, so it is looked up on
		// mActivity.
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.layoutEdit).getVisibility());
		((EditText) mActivity.findViewById(R.id.edit)).setText("辛苦了");
		mActivity.findViewById(R.id.send).performClick();
		// Two comments: the seeded one at index 0 and the new one at index 1.
		AppTestSupport.waitUntil(() -> m.comments.size() == 2);
		assertEquals("辛苦了", m.comments.get(1).content);
		AppTestSupport.waitUntil(() -> comments(0).getChildCount() == 2);

		// a tap on the author's comment answers it
		comments(0).getChildAt(0).performClick();
		((EditText) mActivity.findViewById(R.id.edit)).setText("我来");
		mActivity.findViewById(R.id.send).performClick();
		AppTestSupport.waitUntil(() -> m.comments.size() == 3);
		// Tapping the author's comment before sending makes the third comment a reply, with
		// replyTo set to the author.
		assertEquals(friend, m.comments.get(2).replyTo);
		AppTestSupport.waitUntil(() -> comments(0).getChildCount() == 3);
		// The rendered reply joins the replier's name, the reply word, the target's name, a colon
		// and the text.
		assertEquals("评论人回复作者:我来", ((TextView) comments(0).getChildAt(2)).getText().toString());
		// The author receives two notices: one for the plain comment and one for the reply.
		assertEquals(2, CircleTestSupport.notices(friend));
	}

	@Test
	public void deleteMyMood() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("删帖人");
		final State.Mood m = CircleTestSupport.mood(me, "发错了", "[]");
		openFeed(me, 1);

		// The delete control on my own mood opens a confirmation dialog, and its first button
		// confirms. The server flags the mood deleted, then the list drops to zero rows.
		row(0).findViewById(R.id.tvDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
		AppTestSupport.waitUntil(() -> m.deleted);
		AppTestSupport.waitUntil(() -> rows() == 0);
	}

	@Test
	public void deleteMyComment() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("删评人");
		String friend = AppTestSupport.newUser("好友");
		CircleTestSupport.friends(me, friend);
		final State.Mood m = CircleTestSupport.mood(friend, "今天降温", "[]");
		CircleTestSupport.comment(m, me, "多穿点");
		openFeed(me, 1);

		// Tapping my own comment opens an item menu whose item 1 deletes it. The server list
		// empties and the row then binds no reply children.
		comments(0).getChildAt(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppTestSupport.waitUntil(() -> m.comments.isEmpty());
		AppTestSupport.waitUntil(() -> comments(0).getChildCount() == 0);
	}

	@Test
	public void collectMoodText() throws Exception {
		AppTestSupport.startServers();
		String me = AppTestSupport.newUser("收藏人");
		String friend = AppTestSupport.newUser("分享人");
		CircleTestSupport.friends(me, friend);
		CircleTestSupport.mood(friend, "用药小常识", "[]");
		openFeed(me, 1);

		// A long press on the mood text opens a menu, and item 1 collects the text.
		row(0).findViewById(R.id.tvAllContent).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final State s = TestServer.state();
		AppTestSupport.waitUntil(() -> {
			// Reads the shared State under its monitor, the same lock list() and postMood take.
			synchronized (s) {
				return s.collections.containsKey(me);
			}
		});
		assertEquals("用药小常识", s.collections.get(me).get(0).getString("content"));
		// The collection entry keeps the poster's id under user_id, not the collector's.
		assertEquals(friend, s.collections.get(me).get(0).getString("user_id"));
	}

	@Test
	public void changeCover() throws Exception {
		AppTestSupport.startServers();
		final String me = AppTestSupport.newUser("换封面");
		openFeed(me, 0);

		((CircleScrollBottomListView) mList).backgroundImage.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		File photo = new File(mActivity.getCacheDir(), "cover.jpg");
		FileOutputStream os = new FileOutputStream(photo);
		// A 4x4 JPEG gives the picker result a real, decodable file.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		ArrayList<NameObject> pics = new ArrayList<NameObject>();
		pics.add(new NameObject(photo.getAbsolutePath(), photo.getName()));
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("pics", pics));
		// the picture editor opens on the photo and hands back its output
		Intent edit = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		// After the pick, the activity starts an ACTION_EDIT intent. The test plays the editor by
		// copying the photo and returning its Uri as the result data.
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		File edited = new File(mActivity.getCacheDir(), "edited.jpg");
		Files.copy(photo.toPath(), edited.toPath());
		shadowOf(mActivity).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(edited)));

		final State s = TestServer.state();
		AppTestSupport.waitUntil(() -> {
			synchronized (s) {
				return !s.user(me).get("cover").isEmpty();
			}
		});
		String key = s.user(me).get("cover").replaceFirst("^http://[^/]+/", "");
		assertTrue(s.files.get(key).data.length > 0);
	}
}
