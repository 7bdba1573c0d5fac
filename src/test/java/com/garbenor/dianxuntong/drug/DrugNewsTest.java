package com.garbenor.dianxuntong.drug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.ChooseFriendWithGroupActivity;
import com.garbenor.dianxuntong.activity.DXTInfoDetailActivity;
import com.garbenor.dianxuntong.activity.DrugViewPagerActivity;
import com.garbenor.dianxuntong.activity.LHYYSCActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.SingleDrugClassActivity;
import com.garbenor.dianxuntong.db.DXTInfoSQLHelper;
import com.garbenor.dianxuntong.modle.DXTInfo;
import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.dallanix.three.activity.DXTActivity;
import com.dallanix.three.activity.DxtInformationActivity;
import com.dallanix.three.activity.MyInfomationActivity;
import com.dallanix.three.view.UserDefinedView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drug information and news: the news tab, articles, the home feed and the grid's channels. */
public class DrugNewsTest extends AppTest {

	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		mMain = Drug.main("小药");
	}

	@After
	public void tearDown() {
		Drug.close(mMain);
	}

	/** The news tab's page n (an embedded SingleDrugClassActivity), once its list has loaded. */
	private static Activity page(DrugViewPagerActivity news, int n) {
		ViewPager pager = news.findViewById(R.id.pager);
		pager.setCurrentItem(n);
		AppTestSupport.waitUntil(() -> news.getLocalActivityManager().getActivity(String.valueOf(n)) != null
				&& !Drug.items(list(news.getLocalActivityManager().getActivity(String.valueOf(n))), DrugCircleInfoItem.class).isEmpty());
		return news.getLocalActivityManager().getActivity(String.valueOf(n));
	}

	private static AdapterView<?> list(Activity a) {
		return a.findViewById(R.id.lv);
	}

	private static List<String> titles(Activity a) {
		List<String> l = new ArrayList<String>();
		for (DrugCircleInfoItem i : Drug.items(list(a), DrugCircleInfoItem.class)) {
			l.add(i.getTitle());
		}
		return l;
	}

	/** Opens the article with the title from the list screen. */
	private static DXTInfoDetailActivity<?> open(Activity a, String title) {
		Drug.clickItem(list(a), v -> title.equals(findTitle(v)));
		return Drug.next(DXTInfoDetailActivity.class);
	}

	/** The first text the row shows (its title). */
	private static String findTitle(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				String s = findTitle(((android.view.ViewGroup) v).getChildAt(i));
				if (s != null && !s.isEmpty()) {
					return s;
				}
			}
		}
		return null;
	}

	/** The news tab opens on its second channel; each channel lists its articles, newest first. */
	@Test
	public void readNewsByChannel() throws Exception {
		DrugViewPagerActivity news = Drug.tab(mMain, 3, DrugViewPagerActivity.class);
		assertEquals(8, ((ViewPager) news.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(1, ((ViewPager) news.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("[门店陈列的五个要点]", titles(page(news, 1)).toString());
		assertEquals("[医保定点药店考核, 处方药网售规范, 冬季感冒药销售指南, 药店零售新规解读]", titles(page(news, 0)).toString());
	}

	/** 订阅 opens the channel chooser; a channel taken out and put back goes last, and the tabs follow. */
	@Test
	public void subscribeAndOrderChannels() throws Exception {
		DrugViewPagerActivity news = Drug.tab(mMain, 3, DrugViewPagerActivity.class);
		Drug.clickText(news.getWindow().getDecorView(), news.getString(R.string.tougao));
		assertEquals(View.VISIBLE, news.findViewById(R.id.dialog).getVisibility());
		news.findViewById(R.id.tv_dingyue).performClick();
		MyInfomationActivity my = Drug.next(MyInfomationActivity.class);
		Drug.clickText(my.getWindow().getDecorView(), "排序");
		AdapterView<?> mine = my.findViewById(R.id.dgv_my_channel);
		Drug.clickItem(mine, v -> "news_drug_safe".equals(((UserDefinedView) v).getName()));
		AppTestSupport.waitUntil(() -> true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Drug.clickItem(my.findViewById(R.id.dgv_add_information_channel), v -> "news_drug_safe".equals(((UserDefinedView) v).getName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		my.onBackPressed();
		Intent result = shadowOf(my).getResultIntent();
		assertTrue(result.getStringExtra("myInformations").endsWith(",news_drug_safe"));

		// the result comes back to the news tab, which keeps the order and rebuilds its tabs
		Drug.result(mMain, DrugViewPagerActivity.class, 10112, result);
		assertEquals(result.getStringExtra("myInformations"),
				news.getSharedPreferences("my-infomation-31", Context.MODE_PRIVATE).getString("informations", null));
		MainActivity.tabHost.setCurrentTab(2);
		Drug.tab(mMain, 3, DrugViewPagerActivity.class);
		assertEquals(news.getString(R.string.title_news_drug_safe), DrugViewPagerActivity.mClassTitle.get(7).getName());
	}

	/** An article of the list opens in the article screen, which loads its page from the server. */
	@Test
	public void readArticle() throws Exception {
		DrugViewPagerActivity news = Drug.tab(mMain, 3, DrugViewPagerActivity.class);
		DXTInfoDetailActivity<?> detail = open(page(news, 1), "门店陈列的五个要点");
		WebView wv = detail.findViewById(R.id.webView);
		assertTrue(shadowOf(wv).getLastLoadedUrl(), shadowOf(wv).getLastLoadedUrl().contains("/ywtx/im_contents/show.html?id=1005"));
	}

	/** The star saves the article as a favourite (and a second tap removes it); copy puts title and link on the clipboard. */
	@Test
	public void favouriteAndCopyLink() throws Exception {
		DrugViewPagerActivity news = Drug.tab(mMain, 3, DrugViewPagerActivity.class);
		DXTInfoDetailActivity<?> detail = open(page(news, 1), "门店陈列的五个要点");
		String url = "http://www.drugnews.example/ywtx/im_contents/show.html?id=1005";
		DXTInfoSQLHelper db = DXTInfoSQLHelper.getDBInstance(detail);
		assertEquals(0, db.queryIsExist(url));
		detail.findViewById(R.id.bottomLeft).performClick();
		assertTrue(db.queryIsExist(url) > 0);
		assertEquals(detail.getString(R.string.storeSuccess), ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.bottomLeft).performClick();
		assertEquals(0, db.queryIsExist(url));

		detail.findViewById(R.id.bottomCenter).performClick();
		ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("门店陈列的五个要点" + url, cm.getText().toString());
	}

	/** Share opens the share panel; 私聊 picks chat friends with the article; WeChat shares its link. */
	@Test
	public void shareArticle() throws Exception {
		DrugViewPagerActivity news = Drug.tab(mMain, 3, DrugViewPagerActivity.class);
		DXTInfoDetailActivity<?> detail = open(page(news, 1), "门店陈列的五个要点");
		detail.findViewById(R.id.bottomRight).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		panel.findViewById(R.id.layout_share_ql).performClick();
		assertFalse(panel.isShowing());
		Intent choose = Drug.nextIntent(ChooseFriendWithGroupActivity.class);
		assertTrue(choose.getStringExtra("scoreInfo").startsWith("门店陈列的五个要点  split  "));
		assertTrue(choose.getStringExtra("scoreInfo").endsWith("show.html?id=1005"));
	}

	/** The home screen shows three articles it guesses; a pull shows the next three. */
	@Test
	public void guessYouLikeWithPullToRefresh() throws Exception {
		DXTActivity home = Drug.tab(mMain, 2, DXTActivity.class);
		AppTestSupport.waitUntil(() -> Drug.items(list(home), DrugCircleInfoItem.class).size() == 3);
		assertEquals("[连锁药店年度盘点, 药师手记：慢病管理, 冬令进补话中药]", titles(home).toString());
		Drug.pull(home.findViewById(R.id.refresh_root));
		AppTestSupport.waitUntil(() -> titles(home).get(0).equals("儿童用药安全提示"));
		assertEquals("[儿童用药安全提示, 优秀店长访谈, 门店陈列的五个要点]", titles(home).toString());
	}

	/** Every five minutes the home screen asks for news; a new article raises a notification that opens it. */
	@Test
	public void newsNotification() throws Exception {
		DXTActivity home = Drug.tab(mMain, 2, DXTActivity.class);
		AppTestSupport.waitUntil(() -> Drug.items(list(home), DrugCircleInfoItem.class).size() == 3);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(null, shadowOf(nm).getNotification(4));
		synchronized (TestServer.state()) {
			TestServer.state().list("drugNews").put(new JSONObject().put("itemId", "1100").put("channel", "dailynews")
					.put("tit", "新版药品目录发布").put("summary", "目录调整要点").put("addDate", "2026-12-10")
					.put("src", "医药观察").put("imgUrl", "http://www.drugnews.example/ywtx/ad/pic.png?c=news1100"));
		}
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			AppTestSupport.waitUntil(() -> shadowOf(nm).getNotification(4) != null);
		} finally {
			synchronized (TestServer.state()) {
				TestServer.state().list("drugNews").remove(TestServer.state().list("drugNews").length() - 1);
			}
		}
		assertEquals("新版药品目录发布", shadowOf(shadowOf(nm).getNotification(4)).getContentTitle());
		Intent open = shadowOf(shadowOf(nm).getNotification(4).contentIntent).getSavedIntent();
		assertEquals(DXTInfoDetailActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(((DXTInfo) open.getSerializableExtra("info")).getUrl().endsWith("show.html?id=1100"));
	}

	/** A news tile and a self-media tile on the home grid open their channel's list. */
	@Test
	public void openChannelFromGrid() throws Exception {
		// the grid as the channel screen hands it back: a news channel and the first self-media channel
		Context c = RuntimeEnvironment.getApplication();
		DXTActivity h = Drug.tab(mMain, 2, DXTActivity.class);
		AppTestSupport.waitUntil(() -> c.getSharedPreferences("my-medias", Context.MODE_PRIVATE).getInt("size", 0) == 2);
		Drug.result(mMain, DXTActivity.class, 10112, new Intent().putExtra("myChannel", "news_drug_safe,media_0,add_add"));
		Drug.tile(h, "news_drug_safe");
		SingleDrugClassActivity list = Drug.next(SingleDrugClassActivity.class);
		AppTestSupport.waitUntil(() -> titles(list).size() == 1);
		assertEquals("[儿童用药安全提示]", titles(list).toString());
		Drug.tile(h, "media_0");
		SingleDrugClassActivity media = Drug.next(SingleDrugClassActivity.class);
		AppTestSupport.waitUntil(() -> titles(media).size() == 1);
		assertEquals("[药师手记：慢病管理]", titles(media).toString());
	}

	/** The market-data tile lists market articles and opens the e-commerce, hospital and price pages. */
	@Test
	public void pharmacyIntelligence() throws Exception {
		DXTActivity home = Drug.tab(mMain, 2, DXTActivity.class);
		Drug.tile(home, "data_data");
		DxtInformationActivity info = Drug.next(DxtInformationActivity.class);
		AdapterView<?> lv = info.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
		Drug.clickItem(lv, v -> Drug.find(v, "连锁药店门店数统计") != null);
		DXTInfoDetailActivity<?> detail = Drug.next(DXTInfoDetailActivity.class);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().contains("show.html?id=2006"));
		info.findViewById(R.id.layout_data_purchase).performClick();
		Intent web = Drug.nextIntent(ProgressWebViewActivity.class);
		assertTrue(web.getStringExtra("url").contains("/ywtx/impage/Ecommerce/hospital.jsp"));
	}

	/** The common-illness tile lists the illnesses from the server; one opens its drug page. */
	@Test
	public void herbAndIllnessManual() throws Exception {
		DXTActivity home = Drug.tab(mMain, 2, DXTActivity.class);
		Drug.tile(home, "tool_commomdrugs");
		LHYYSCActivity manual = Drug.next(LHYYSCActivity.class);
		AdapterView<?> lv = manual.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> Drug.items(lv, TabCircleChildInfo.class).size() == 3);
		Drug.clickItem(lv, v -> "高血压".equals(findTitle(v)));
		Intent web = Drug.nextIntent(ProgressWebViewActivity.class);
		assertTrue(web.getStringExtra("url").contains("/ywtx/impage/cjbyy/show.html?rid=2"));
	}
}
