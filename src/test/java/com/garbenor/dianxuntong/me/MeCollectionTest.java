/*
 * Drives the "Me" collection screen against the test server. Helpers seed a user's collections in
 * the server state, open the collection tab host on one embedded tab and confirm the latest
 * dialog. Tab 0 holds circle collections, tab 1 saved articles from the local database, tab 2 exam
 * favourites and tab 3 training favourites. Each test logs a user in, seeds data, opens a tab,
 * acts through the list, search box or dialogs, then polls with waitUntil until the adapter count
 * or the server state shows the result. Writes to the shared server state hold its monitor.
 */
package com.garbenor.dianxuntong.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.AskFriendActivity;
import com.garbenor.dianxuntong.activity.CircleCollectionActivity;
import com.garbenor.dianxuntong.activity.Collection;
import com.garbenor.dianxuntong.activity.CollecttextDetailActivity;
import com.garbenor.dianxuntong.activity.ExamCollection;
import com.garbenor.dianxuntong.activity.InformationActivity;
import com.garbenor.dianxuntong.activity.MyPictureActivity;
import com.garbenor.dianxuntong.activity.TrainCollection;
import com.garbenor.dianxuntong.db.DXTInfoSQLHelper;
import com.garbenor.dianxuntong.modle.DXTInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** My collections and the collection tabs (circle, news, exams, training). */
public class MeCollectionTest extends AppTest {

	/** A collection of the user in the server's state, newest first, as the circle's "collect" adds it. */
	static void collect(String userId, String id, String type, String field, String value) throws Exception {
		State s = TestServer.state();
		// The stub server answers the app's requests from this same State object, so the write
		// holds its monitor as the other seeding code here does.
		synchronized (s) {
			List<JSONObject> mine = s.collections.get(userId);
			// A user without a key has no collections yet, so the first collect creates and
			// registers the list.
			if (mine == null) {
				mine = new ArrayList<JSONObject>();
				s.collections.put(userId, mine);
			}
			// Inserting at index 0 keeps the list newest first: after c1, c2, c3 it reads c3, c2,
			// c1. The poster fields are fixed; field and value carry the kind's payload, such as
			// "content" for type "1", "big_pic" for type "2" and "radio" for type "3".
			mine.add(0, new JSONObject().put("collect_id", id).put("type", type).put("time", 1765800000L)
					.put("user_id", "10002").put("name", "李店长").put("pic", "").put(field, value));
		}
	}

	/** The collection screen, opened from "Me", and its embedded tab now showing. */
	static Activity openTab(int tab) {
		MeSupport.click(MeSupport.me(), R.id.user_collect_id);
		final Collection c = MeSupport.next(Collection.class);
		// The tab index picks which embedded activity the tab host starts.
		c.getTabHost().setCurrentTab(tab);
		// The child activity is started through the LocalActivityManager and can still be null
		// right after the tab switch, so the helper polls before returning it.
		AppTestSupport.waitUntil(() -> c.getLocalActivityManager().getCurrentActivity() != null);
		return c.getLocalActivityManager().getCurrentActivity();
	}

	static int rows(CircleCollectionActivity a) {
		// A ListView with header or footer views hands back a wrapping adapter, so this count
		// includes them.
		return ((ListView) a.findViewById(R.id.lv)).getAdapter().getCount();
	}

	static void okInLatestDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Presses the button labelled with the platform's OK string, which confirms actions such
		// as clearing a list.
		MeSupport.clickText(d.getWindow().getDecorView(), d.getContext().getString(android.R.string.ok));
	}

	@Test
	public void browseSearchDeleteAndClearMyCollections() throws Exception {
		final String id = MeSupport.loggedIn("小陈");
		collect(id, "c1", "1", "content", "板蓝根颗粒的用法");
		collect(id, "c2", "1", "content", "感冒灵的禁忌");
		collect(id, "c3", "1", "content", "布洛芬的剂量");
		final CircleCollectionActivity list = (CircleCollectionActivity) openTab(0);
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		// The adapter count includes header and footer views, so three data rows mean 3 plus
		// those; the list fills asynchronously, hence the wait.
		AppTestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3 + lv.getHeaderViewsCount() + lv.getFooterViewsCount());

		((EditText) list.findViewById(R.id.search)).setText("感冒");
		// Only c2's content contains the query, so one data row is left.
		AppTestSupport.waitUntil(() -> lv.getAdapter().getCount() == 1 + lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		// The first data row sits right after the header views.
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
		CollecttextDetailActivity detail = MeSupport.next(CollecttextDetailActivity.class);
		assertTrue(MeSupport.find(detail.getWindow().getDecorView(), "感冒灵的禁忌") != null);

		((EditText) list.findViewById(R.id.search)).setText("");
		// Emptying the search box brings all three rows back before the delete step.
		AppTestSupport.waitUntil(() -> lv.getAdapter().getCount() == 3 + lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount(), 0);
		// The first item of the long-press menu deletes the row on the server, taking the user's
		// count from 3 to 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppTestSupport.waitUntil(() -> MeSupport.collections(id) == 2);

		MeSupport.clickText(list.getWindow().getDecorView(), list.getString(R.string.friendcircle_clean));
		// The clean button only asks; nothing is removed until the dialog is confirmed.
		okInLatestDialog();
		AppTestSupport.waitUntil(() -> MeSupport.collections(id) == 0);
		// With every collection gone, only header and footer entries remain in the adapter.
		AppTestSupport.waitUntil(() -> lv.getAdapter().getCount() == lv.getHeaderViewsCount() + lv.getFooterViewsCount());
	}

	/** A collected picture opens large; from its menu it is forwarded to a friend. */
	/** A voice collection, a kind no row draws, still leaves a row in the list. */
	@Test
	public void voiceCollectionKeepsTheList() throws Exception {
		String id = MeSupport.loggedIn("小葛");
		// Type "3" carries its payload in the "radio" field.
		collect(id, "c9", "3", "radio", "voice.amr");
		ListView lv = (ListView) openTab(0).findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 + lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		// Building the row directly asserts that the adapter returns a non-null view for this
		// kind.
		assertNotNull(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv));
	}

	@Test
	public void forwardACollectedPicture() throws Exception {
		String id = MeSupport.loggedIn("小林");
		// The stored picture's returned URL becomes the collection's "big_pic" and later the
		// forwarded path.
		String url = MeSupport.putPicture("collect/" + id + "/pill.png");
		collect(id, "p1", "2", "big_pic", url);
		final CircleCollectionActivity list = (CircleCollectionActivity) openTab(0);
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
		final MyPictureActivity pic = MeSupport.next(MyPictureActivity.class);
		// Waits for the default image view to be gone before using the menu.
		AppTestSupport.waitUntil(() -> pic.findViewById(R.id.ivDefault).getVisibility() == android.view.View.GONE);
		MeSupport.clickRightOfTitle(pic);
		MeSupport.click(pic, R.id.addfriend);
		String friend = AppTestSupport.newUser("小方");
		// The friend is added after the forward click but before the friend list is read, under
		// the state's monitor.
		synchronized (TestServer.state()) {
			TestServer.state().addFriends(id, friend);
		}
		final AskFriendActivity ask = MeSupport.next(AskFriendActivity.class);
		// The picture is forwarded by its URL in the "picPath" extra.
		assertEquals(url, ask.getIntent().getStringExtra("picPath"));
		final ListView friends = (ListView) ask.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > friends.getHeaderViewsCount() + friends.getFooterViewsCount());
		// performClick returns true only when a click listener ran, so this also proves the row is
		// clickable.
		assertTrue(friends.getAdapter().getView(friends.getHeaderViewsCount(), null, friends).performClick());
		MeSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ask.getString(R.string.sure));
		assertEquals(ask.getString(R.string.tab_chat_sendsuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());
	}

	@Test
	public void readAndDeleteSavedArticles() throws Exception {
		MeSupport.loggedIn("小黄");
		DXTInfoSQLHelper db = DXTInfoSQLHelper.getDBInstance(RuntimeEnvironment.getApplication());
		// Clearing the table first leaves exactly the two rows inserted below.
		db.deleteAll();
		for (String t : new String[] { "药店夏季防暑指南", "处方药新规解读" }) {
			DXTInfo info = new DXTInfo();
			info.setTitle(t);
			// Each title's hashCode gives the two articles distinct URLs.
			info.setUrl("http://www.drugnews.example/ywtx/im/" + t.hashCode() + ".html");
			info.setTime("2026-12-01");
			db.insertIntoDB(info);
		}
		final InformationActivity news = (InformationActivity) openTab(1);
		final ListView lv = (ListView) news.findViewById(R.id.lv);
		// This list has no header or footer views, so the count is the row count.
		AppTestSupport.waitUntil(() -> lv.getAdapter().getCount() == 2);
		// The test does not fix the row order, so either title is accepted.
		assertTrue(MeSupport.find(lv, "处方药新规解读") != null || MeSupport.find(lv, "药店夏季防暑指南") != null);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppTestSupport.waitUntil(() -> lv.getAdapter().getCount() == 1);
		// The deletion reaches the local database, leaving one stored article.
		assertEquals(1, db.getInfoDBData().size());
	}

	@Test
	public void clearExamAndTrainingFavourites() throws Exception {
		String id = MeSupport.loggedIn("小罗");
		State s = TestServer.state();
		synchronized (s) {
			// Favourites are keyed by user id plus "#exam" or "#training".
			s.favors.put(id + "#exam", new java.util.LinkedHashSet<String>(java.util.Arrays.asList("q1", "q2")));
			s.favors.put(id + "#training", new java.util.LinkedHashSet<String>(java.util.Arrays.asList("s1")));
		}
		ExamCollection exam = (ExamCollection) openTab(2);
		assertTrue(shadowOf((android.webkit.WebView) exam.findViewById(R.id.wv)).getLastLoadedUrl().contains("user=" + id));
		MeSupport.clickText(exam.getWindow().getDecorView(), exam.getString(R.string.friendcircle_clean));
		okInLatestDialog();
		AppTestSupport.waitUntil(() -> MeSupport.favors(id + "#exam") == 0);
		// Clearing exam favourites leaves the training set untouched.
		assertEquals(1, MeSupport.favors(id + "#training"));

		TrainCollection training = (TrainCollection) openTab(3);
		// The training tab's page, fetched from the server, lists the seeded course.
		assertTrue(MeSupport.fetch(shadowOf((android.webkit.WebView) training.findViewById(R.id.wv)).getLastLoadedUrl()).contains("店员服务礼仪"));
		MeSupport.clickText(training.getWindow().getDecorView(), training.getString(R.string.friendcircle_clean));
		okInLatestDialog();
		AppTestSupport.waitUntil(() -> MeSupport.favors(id + "#training") == 0);
	}
}
