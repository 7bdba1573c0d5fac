/*
 * Checks four app rules in Robolectric: the first news channel can't be dropped in the chooser,
 * the home feed gives its all-read toast once the articles run out, the GSP search starts nothing
 * without a keyword, and a grid channel starts the screen its title names. Each test gets a fresh
 * MainActivity from setUp and hands it to Drug.close in tearDown. The tests reach child screens
 * through Drug helpers that switch tabs, tap views by their text and return the activity the last
 * tap started.
 */
package com.garbenor.dianxuntong.drug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.DrugViewPagerActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.SweepActivity;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.dallanix.three.activity.DXTActivity;
import com.dallanix.three.activity.GSPRZActivity;
import com.dallanix.three.activity.MyInfomationActivity;
import com.dallanix.three.activity.ToolsActivity;
import com.dallanix.three.util.DXTAddViewUtil;
import com.dallanix.three.view.UserDefinedView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rules the news and tools jobs rest on. */
public class DrugRulesTest extends AppTest {

	/**
	 * The main screen for the current test; the tab helpers read their child activities from it.
	 */
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		// Opens the main screen for the named user before each test.
		mMain = Drug.main("小规");
	}

	@After
	public void tearDown() {
		// Hands this test's main screen to Drug.close so it does not carry over into the next
		// test.
		Drug.close(mMain);
	}

	/** The first news channel (药店要闻) can't be unsubscribed: tapping it in the chooser keeps it. */
	@Test
	public void firstNewsChannelStaysSubscribed() throws Exception {
		// Tab index 3 holds the news pager.
		DrugViewPagerActivity news = Drug.tab(mMain, 3, DrugViewPagerActivity.class);
		Drug.clickText(news.getWindow().getDecorView(), news.getString(R.string.tougao));
		news.findViewById(R.id.tv_dingyue).performClick();
		MyInfomationActivity my = Drug.next(MyInfomationActivity.class);
		// Taps 排序 to put the chooser in its editing mode before a channel is tapped.
		Drug.clickText(my.getWindow().getDecorView(), "排序");
		AdapterView<?> mine = my.findViewById(R.id.dgv_my_channel);
		// Taps the first-news channel in the user's own grid; under the rule that tap does not
		// remove it.
		Drug.clickItem(mine, v -> "news_first_news".equals(((UserDefinedView) v).getName()));
		// Lets one second of main-looper time pass so tasks the tap posted run before leaving the
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		my.onBackPressed();
		// The result is a comma-joined list of channel names, so a prefix ending in a comma shows
		// the whole name is still first.
		assertTrue(shadowOf(my).getResultIntent().getStringExtra("myInformations").startsWith("news_first_news,"));
	}

	/** The home feed shows three articles a pull; once every article was shown it says the news is all read. */
	@Test
	public void homeFeedSaysWhenAllNewsRead() throws Exception {
		DXTActivity home = Drug.tab(mMain, 2, DXTActivity.class);
		AdapterView<?> lv = home.findViewById(R.id.lv);
		// The first batch of three articles must be on screen before pulling.
		AppTestSupport.waitUntil(() -> Drug.items(lv, DrugCircleInfoItem.class).size() == 3);
		// ten articles: the third pull shows the last of them
		for (int pull = 1; pull <= 3; pull++) {
			// No toast may show before any of the three pulls, so the final toast can only come
			// from the third.
			assertNull(ShadowToast.getTextOfLatestToast());
			String before = Drug.items(lv, DrugCircleInfoItem.class).get(0).getTitle();
			Drug.pull(home.findViewById(R.id.refresh_root));
			// A changed top title shows the pull brought new articles.
			AppTestSupport.waitUntil(() -> !Drug.items(lv, DrugCircleInfoItem.class).get(0).getTitle().equals(before));
		}
		assertEquals("今天资讯已经更新完毕，多谢关注！", ShadowToast.getTextOfLatestToast());
	}

	/** The GSP search runs only with a keyword: with none, the search button opens nothing. */
	@Test
	public void gspSearchNeedsKeyword() throws Exception {
		ToolsActivity tools = Drug.tab(mMain, 1, ToolsActivity.class);
		tools.findViewById(R.id.img_gsp).performClick();
		GSPRZActivity gsp = Drug.next(GSPRZActivity.class);
		// Drops earlier started intents, so any intent found afterwards comes from the search tap.
		Drug.clearStarted();
		((EditText) gsp.findViewById(R.id.search)).setText("");
		gsp.findViewById(R.id.lefticon).performClick();
		AppTestSupport.waitUntil(() -> true);
		Intent none = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Null means no activity was started after clearStarted.
		assertNull(none);
	}

	/** A numbered channel opens what its title names: the sweep tool, the e-business news. */
	@Test
	public void numberedChannelOpensItsTitle() throws Exception {
		// A plain Activity is enough to start intents from, and shadowOf(a) records what it
		// starts.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DXTAddViewUtil.doGridViewItemClick(a, channel(R.string.title_tool_sweep), 1);
		assertEquals(SweepActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		DXTAddViewUtil.doGridViewItemClick(a, channel(R.string.title_news_e_business), 1);
		Intent news = shadowOf(a).getNextStartedActivity();
		// The e-business channel starts a screen carrying the util's URL constant and the
		// channel's title string.
		assertEquals(DXTAddViewUtil.URL_news_e_business, news.getStringExtra("url"));
		assertEquals(a.getString(R.string.title_news_e_business), news.getStringExtra("title"));
	}

	/**
	 * Scans DXTAddViewUtil.texts for the title's resource id; the matching index is the channel
	 * number, and a missing id fails the test.
	 */
	private static int channel(int title) {
		for (int i = 0; i < DXTAddViewUtil.texts.length; i++) {
			if (DXTAddViewUtil.texts[i] == title) {
				return i;
			}
		}
		throw new AssertionError("no channel");
	}
}
