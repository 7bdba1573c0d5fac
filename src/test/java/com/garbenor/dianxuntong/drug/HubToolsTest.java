package com.garbenor.dianxuntong.drug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.AudioPlayActivity;
import com.garbenor.dianxuntong.activity.ChooseMusicForOneActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.PWYYSCActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewForShoppingActivity;
import com.garbenor.dianxuntong.activity.PublicInfoActivity;
import com.garbenor.dianxuntong.activity.TabConstractActivity;
import com.garbenor.dianxuntong.activity.VideoPlayActivity;
import com.garbenor.dianxuntong.activity.WebViewActivity;
import com.garbenor.dianxuntong.db.DXTInfoSQLHelper;
import com.garbenor.dianxuntong.modle.TabCircleChildInfo;
import com.garbenor.im.IMKernel;
import com.dallanix.three.activity.DMActivity;
import com.dallanix.three.activity.DXTActivity;
import com.dallanix.three.activity.GSPRZActivity;
import com.dallanix.three.activity.GSPRZSearchActivity;
import com.dallanix.three.activity.MyChannelActivity;
import com.dallanix.three.activity.ToolsActivity;
import com.dallanix.three.activity.VideoAndWebActivity;
import com.dallanix.three.activity.WealActivity;
import com.dallanix.three.activity.YWPWJJActivity;
import com.dallanix.three.view.UserDefinedView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

/** The home hub and the tools: grid, drawer, "+" menu, welfare, tools and the links web pages use. */
public class HubToolsTest extends AppTest {

	private MainActivity mMain;
	private String mMe;

	@Before
	public void setUp() throws Exception {
		mMain = Drug.main("小工");
		mMe = IMKernel.getLocalUser();
	}

	@After
	public void tearDown() {
		Drug.close(mMain);
	}

	private DXTActivity home() {
		return Drug.tab(mMain, 2, DXTActivity.class);
	}

	private ToolsActivity tools() {
		return Drug.tab(mMain, 1, ToolsActivity.class);
	}

	private static List<String> tiles(DXTActivity home) {
		AdapterView<?> grid = home.findViewById(R.id.grid_dxt_add);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			l.add((String) grid.getAdapter().getItem(i));
		}
		return l;
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** A page of the app (a web screen as ProgressWebViewActivity opens it) to tap links in. */
	private ProgressWebViewActivity page() {
		Drug.clearStarted();
		home().findViewById(R.id.img_dxt_say).performClick();
		return Drug.next(ProgressWebViewActivity.class);
	}

	private static WebView wv(Activity a) {
		return a.findViewById(R.id.wv);
	}

	/** The first list row's position whose view shows the text. */
	private static void clickRow(AdapterView<?> lv, String text) {
		Drug.clickItem(lv, v -> Drug.find(v, text) != null);
	}

	/** The home grid shows the default tiles; "+" opens the menu whose 发起聊天 opens the contacts; the icon opens the drawer. */
	@Test
	public void homeHubGridMenuAndDrawer() throws Exception {
		DXTActivity home = home();
		assertEquals("[other_qiyehao, tool_sweep, data_data, tool_commomdrugs, tool_dm, add_add]", tiles(home).toString());
		View menu = home.findViewById(R.id.dialog);
		assertEquals(View.GONE, menu.getVisibility());
		ViewGroup title = home.findViewById(R.id.viewTitle);
		View plus = null;
		for (int i = 0; i < title.getChildCount(); i++) {
			if (title.getChildAt(i).hasOnClickListeners() && title.getChildAt(i) instanceof ImageView
					&& title.getChildAt(i) != ReflectionHelpers.getStaticField(DXTActivity.class, "imbbackButton")) {
				plus = title.getChildAt(i);
			}
		}
		plus.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		home.findViewById(R.id.startchat).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		Drug.nextIntent(TabConstractActivity.class);

		assertTrue(!DXTActivity.menuLeft.isMenuShowing());
		((View) ReflectionHelpers.getStaticField(DXTActivity.class, "imbbackButton")).performClick();
		assertTrue(DXTActivity.menuLeft.isMenuShowing());
	}

	/** News of a company the user may see puts a red dot on the 企业号 tile; opening the tile clears it. */
	@Test
	public void companyRedDot() throws Exception {
		Drug.close(mMain);
		String me = AppTestSupport.newUser("小红");
		State s = TestServer.state();
		synchronized (s) {
			Map<String, String> permit = new LinkedHashMap<String, String>();
			permit.put("id", String.valueOf(++s.oaSeq));
			permit.put("pubid", "31002");
			permit.put("userid", me);
			permit.put("state", "1");
			s.oa.get("permit").add(permit);
		}
		AppTestSupport.login(me);
		mMain = AppTestSupport.launchMain();
		DXTActivity home = home();
		AdapterView<?> grid = home.findViewById(R.id.grid_dxt_add);
		AppTestSupport.waitUntil(() -> grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_news).getVisibility() == View.VISIBLE);
		Drug.tile(home, "other_qiyehao");
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_news).getVisibility());
		Drug.nextIntent(com.dallanix.three.activity.CompanyViewPagerActivity.class);
	}

	/** The "+" tile opens the channel screen; a tile swapped there comes back to the grid and is kept. */
	@Test
	public void customiseHomeGrid() throws Exception {
		DXTActivity home = home();
		Drug.tile(home, "add_add");
		MyChannelActivity ch = Drug.next(MyChannelActivity.class);
		Drug.clickText(ch.getWindow().getDecorView(), "排序");
		// five channels is the most: one more is refused
		Drug.clickItem(ch.findViewById(R.id.dgv_add_tools_channel), v -> "tool_gsp".equals(((UserDefinedView) v).getName()));
		assertEquals(ch.getString(R.string.icon_full), ShadowToast.getTextOfLatestToast());
		Drug.clickItem(ch.findViewById(R.id.dgv_my_channel), v -> "tool_dm".equals(((UserDefinedView) v).getName()));
		idle(1);
		Drug.clickItem(ch.findViewById(R.id.dgv_add_tools_channel), v -> "tool_gsp".equals(((UserDefinedView) v).getName()));
		idle(1);
		ch.onBackPressed();
		Intent result = shadowOf(ch).getResultIntent();
		assertEquals("other_qiyehao,tool_sweep,data_data,tool_commomdrugs,tool_gsp,add_add", result.getStringExtra("myChannel"));

		Drug.result(mMain, DXTActivity.class, 10112, result);
		assertEquals("[other_qiyehao, tool_sweep, data_data, tool_commomdrugs, tool_gsp, add_add]", tiles(home).toString());
		assertEquals(result.getStringExtra("myChannel"),
				home.getSharedPreferences("dxt-31-channel", Context.MODE_PRIVATE).getString("31-channel" + mMe, null));
	}

	/** The title (签到有奖) opens the user's sign-in page. */
	@Test
	public void dailySignIn() throws Exception {
		Drug.clickText(home().getWindow().getDecorView(), "签到有奖");
		ProgressWebViewActivity web = Drug.next(ProgressWebViewActivity.class);
		assertTrue(shadowOf(wv(web)).getLastLoadedUrl().contains("/impage/act/signin/index.jsp?user=" + mMe));
		assertTrue(Drug.fetch(web.getIntent().getStringExtra("url")).contains("index.jsp"));
	}

	/** The water-pool icon opens the user's water-pool page. */
	@Test
	public void waterPool() throws Exception {
		ProgressWebViewActivity web = page();
		assertTrue(shadowOf(wv(web)).getLastLoadedUrl().contains("/impage/tutan/index2.jsp?user=" + mMe));
	}

	/** The welfare screen shows the ads and the current events; 往期 shows the past ones, each opening its page. */
	@Test
	public void welfareAdsAndEvents() throws Exception {
		home().findViewById(R.id.img_dxt_weel).performClick();
		WealActivity weal = Drug.next(WealActivity.class);
		ViewPager ads = weal.findViewById(R.id.viewpager_ad);
		ListView lv = weal.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> ads.getAdapter().getCount() > 0 && lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// 往期 shows the past events once they have come (until then the tap only marks the button)
		AppTestSupport.waitUntil(() -> {
			weal.findViewById(R.id.btn_act_before).performClick();
			return lv.getAdapter().getCount() == 1;
		});
		clickRow(lv, "秋季知识竞赛");
		Intent web = Drug.nextIntent(ProgressWebViewActivity.class);
		assertTrue(web.getStringExtra("url").contains("cms_event_content.html?pic=con_intro&id=3003"));
	}

	/** The drawer's 测一测 opens the self-test page. */
	@Test
	public void selfTests() throws Exception {
		DXTActivity home = home();
		((View) ReflectionHelpers.getStaticField(DXTActivity.class, "imbbackButton")).performClick();
		AdapterView<?> items = DXTActivity.viewLeft.findViewById(R.id.lv_drawer_add);
		items.performItemClick(items.getAdapter().getView(6, null, items), 6, 6);
		Intent web = Drug.nextIntent(ProgressWebViewActivity.class);
		assertTrue(web.getStringExtra("url").contains("/impage/toolsIndex.html?user=" + mMe));
		assertEquals(home.getString(R.string.act_test), web.getStringExtra("title"));
	}

	/** The tools tab shows the ads from the server; an ad opens its page. */
	@Test
	public void toolsTabAds() throws Exception {
		ToolsActivity tools = tools();
		ViewPager ads = tools.findViewById(R.id.viewpager_ad);
		AppTestSupport.waitUntil(() -> ads.getAdapter().getCount() > 0 && ads.getChildCount() > 0);
		ImageView ad = null;
		for (int i = 0; i < ads.getChildCount(); i++) {
			if (ads.getChildAt(i) instanceof ImageView && ads.getChildAt(i).getTag() != null) {
				ad = (ImageView) ads.getChildAt(i);
			}
		}
		ad.performClick();
		WebViewActivity web = Drug.next(WebViewActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.contains("/ywtx/impage/"));
		assertTrue(Drug.fetch(url).contains("<html>"));
	}

	/** The drug-combination tile opens its search page. */
	@Test
	public void drugCombinations() throws Exception {
		tools().findViewById(R.id.img_drugs).performClick();
		Intent web = Drug.nextIntent(ProgressWebViewActivity.class);
		assertTrue(web.getStringExtra("url").contains("/impage/drugCombination/medicineSearch.jsp"));
	}

	/**
	 * Searching or picking the second drug first is refused; a drug is picked from the server's names;
	 * a combination of the list shows the server's verdict.
	 */
	@Test
	public void drugIncompatibility() throws Exception {
		tools().findViewById(R.id.img_taboo).performClick();
		YWPWJJActivity yw = Drug.next(YWPWJJActivity.class);
		yw.findViewById(R.id.ywpwjj_search_btn).performClick();
		assertEquals("请选择药品", ShadowToast.getTextOfLatestToast());
		yw.findViewById(R.id.ywpwjj_pwyp).performClick();
		assertEquals("请先选择药品", ShadowToast.getTextOfLatestToast());

		yw.findViewById(R.id.ywpwjj_yw).performClick();
		pick(yw, "头孢曲松");
		assertEquals("头孢曲松", ((android.widget.TextView) yw.findViewById(R.id.ywpwjj_yw_placehodler)).getText().toString());
		yw.findViewById(R.id.ywpwjj_search_btn).performClick();
		assertEquals("请选择配伍药品", ShadowToast.getTextOfLatestToast());

		ListView hot = yw.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 4);
		clickRow(hot, "呋塞米");
		Intent web = Drug.nextIntent(ProgressWebViewActivity.class);
		assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("result.html?vYPMC=呋塞米&vPWYP=庆大霉素"));
		assertTrue(Drug.fetch(web.getStringExtra("url")).contains("存在配伍禁忌"));
	}

	/** Picks the name in the picker the screen opened and hands the choice back. */
	private static void pick(YWPWJJActivity yw, String name) {
		Intent i = Drug.nextIntent(PWYYSCActivity.class);
		PWYYSCActivity picker = Robolectric.buildActivity(PWYYSCActivity.class, i).setup().get();
		AdapterView<?> lv = picker.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> !Drug.items(lv, TabCircleChildInfo.class).isEmpty());
		clickRow(lv, name);
		assertTrue(picker.isFinishing());
		shadowOf(yw).receiveResult(i, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** The GSP manual lists its chapters; a chapter lists its articles, an article opens; a search finds articles. */
	@Test
	public void gspManual() throws Exception {
		tools().findViewById(R.id.img_gsp).performClick();
		GSPRZActivity gsp = Drug.next(GSPRZActivity.class);
		AdapterView<?> lv = gsp.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3);
		clickRow(lv, "零售人员与培训");
		GSPRZSearchActivity chapter = Drug.next(GSPRZSearchActivity.class);
		AdapterView<?> articles = chapter.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> articles.getAdapter() != null && Drug.find(articles.getAdapter().getView(articles.getAdapter().getCount() - 1, null, articles), "冷藏药品应当按要求储存") != null);
		clickRow(articles, "企业应当按照有关法律法规要求配备执业药师");
		Intent web = Drug.nextIntent(ProgressWebViewActivity.class);
		assertTrue(Drug.fetch(web.getStringExtra("url")).contains("执业药师"));

		((EditText) gsp.findViewById(R.id.search)).setText("冷藏");
		gsp.findViewById(R.id.lefticon).performClick();
		GSPRZSearchActivity found = Drug.next(GSPRZSearchActivity.class);
		AdapterView<?> hits = found.findViewById(R.id.lv);
		AppTestSupport.waitUntil(() -> hits.getAdapter() != null && hits.getAdapter().getCount() > 0
				&& Drug.find(hits.getAdapter().getView(hits.getAdapter().getCount() - 1, null, hits), "冷藏药品应当按要求储存") != null);
	}

	/** The DM tile opens the builder: its course and app-download pages, and its contact chats with the service account. */
	@Test
	public void dmBuilder() throws Exception {
		Drug.tile(home(), "tool_dm");
		DMActivity dm = Drug.next(DMActivity.class);
		dm.findViewById(R.id.img_dm_course).performClick();
		assertTrue(Drug.nextIntent(ProgressWebViewActivity.class).getStringExtra("url").contains("/impage/dm/intro2.html"));
		dm.findViewById(R.id.tv_dxt_technology).performClick();
		assertTrue(Drug.fetch(Drug.nextIntent(ProgressWebViewActivity.class).getStringExtra("url")).contains("appDownload.html"));
		dm.findViewById(R.id.img_dm_find_us).performClick();
		Intent chat = Drug.nextAny();
		assertEquals("57", chat.getStringExtra("id"));
	}

	/** A shop link in a page opens the health shop; its links stay in it and it can share. */
	@Test
	public void healthShop() throws Exception {
		Drug.tapLink(wv(page()), "url::{\"url\":\"http://www.portal.example:9099/svc/bbf/index.html\",\"name\":\"健康商城\"}");
		ProgressWebViewForShoppingActivity shop = Drug.next(ProgressWebViewForShoppingActivity.class);
		WebView sw = shop.findViewById(R.id.wv);
		assertTrue(shadowOf(sw).getLastLoadedUrl().contains("/bbf/index.html"));
		Drug.tapLink(sw, "http://www.portal.example:9099/svc/bbf/itemList.html?id=2");
		assertTrue(shadowOf(sw).getLastLoadedUrl().contains("/bbf/itemList.html?id=2"));
		assertTrue(Drug.fetch(shadowOf(sw).getLastLoadedUrl()).contains("itemList.html"));
	}

	/** A page asking for music opens the music chooser with the page's upload address. */
	@Test
	public void uploadForPage() throws Exception {
		Drug.tapLink(wv(page()), "uploadfile::{\"url\":\"http://www.portal.example/ywtx/upload.jsp\",\"type\":\"music\",\"callback\":\"onMusic\",\"maxsize\":\"5\"}");
		Intent i = Drug.nextIntent(ChooseMusicForOneActivity.class);
		assertEquals("http://www.portal.example/ywtx/upload.jsp", i.getStringExtra("url"));
		assertEquals("5", i.getStringExtra("maxsize"));
	}

	/** Media links play: a video (after the not-on-Wi-Fi question), audio, and video with a page. */
	@Test
	public void playMedia() throws Exception {
		WebView wv = wv(page());
		Drug.tapLink(wv, "video::{\"url\":\"http://www.portal.example/ywtx/v/1.mp4\",\"name\":\"课程\"}");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
		assertEquals("http://www.portal.example/ywtx/v/1.mp4", Drug.nextIntent(VideoPlayActivity.class).getStringExtra("path"));
		// audio of two tracks: when the first ends after 5 s, the second plays from its start and
		// the title says so (the screen is run task by task: once a track is prepared, its progress
		// loop re-posts itself at once); once the screen is gone, the loop stops
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		Drug.tapLink(wv, "mp3::{\"name\":\"讲座\",\"url\":\"http://www.portal.example/ywtx/a/1.mp3\","
				+ "\"urls\":[\"http://www.portal.example/ywtx/a/1.mp3\",\"http://www.portal.example/ywtx/a/2.mp3\"]}");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
		ActivityController<AudioPlayActivity> screen = Robolectric.buildActivity(AudioPlayActivity.class,
				Drug.nextIntent(AudioPlayActivity.class)).create();
		AudioPlayActivity audio = screen.get();
		TextView title = Drug.find(audio.getWindow().getDecorView(), "1/2");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int k = 0; k < 3; k++) {
			looper.runOneTask();
		}
		shadowOf(AudioPlayActivity.mp).setCurrentPosition(5000);
		looper.runOneTask();
		String played = ((TextView) audio.findViewById(R.id.time_now)).getText().toString();
		shadowOf(AudioPlayActivity.mp).invokeCompletionListener();
		for (int k = 0; k < 3; k++) {
			looper.runOneTask();
		}
		int start = AudioPlayActivity.mp.getCurrentPosition();
		String next = title.getText().toString();
		audio.onBackPressed();
		screen.destroy();
		boolean idle = false;
		for (int k = 0; k < 10 && !(idle = looper.isIdle()); k++) {
			looper.runOneTask();
		}
		// a loop left running would keep the later steps from ever idling
		((Handler) ReflectionHelpers.getField(audio, "handler")).removeMessages(1);
		assertTrue(idle);
		assertEquals("00:05", played);
		assertEquals(0, start);
		assertEquals("2/2", next);
		// a track that can't be opened is not started, and its loading bar goes
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		Drug.tapLink(wv, "mp3::{\"name\":\"讲座\",\"url\":\"http://www.portal.example/ywtx/a/3.mp3\","
				+ "\"urls\":[\"http://www.portal.example/ywtx/a/3.mp3\"]}");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1).performClick();
		audio = Robolectric.buildActivity(AudioPlayActivity.class, Drug.nextIntent(AudioPlayActivity.class)).create().get();
		assertFalse(AudioPlayActivity.mp.isPlaying());
		assertEquals(View.GONE, audio.findViewById(R.id.pb).getVisibility());
		audio.onBackPressed();
		Drug.tapLink(wv, "videoandwebview::{\"url\":\"http://www.portal.example/ywtx/v/2.html\",\"name\":\"直播\"}");
		Drug.nextIntent(VideoAndWebActivity.class);
	}

	/** Links in pages: call, copy, favourite and its check, chat with a user, a public account, and links without their block. */
	@Test
	public void linksInPages() throws Exception {
		ProgressWebViewActivity page = page();
		WebView wv = wv(page);
		Drug.tapLink(wv, "tel:02160000001");
		Intent dial = Drug.nextAny();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02160000001", dial.getDataString());

		Drug.tapLink(wv, "copy::{\"title\":\"药店要闻\",\"url\":\"http://www.portal.example/a.html\"}");
		ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("药店要闻http://www.portal.example/a.html", cm.getText().toString());

		Drug.tapLink(wv, "favor::{\"title\":\"药店要闻\",\"url\":\"http://www.portal.example/a.html\"}");
		assertTrue(DXTInfoSQLHelper.getDBInstance(page).queryIsExist("http://www.portal.example/a.html") > 0);
		Drug.tapLink(wv, "checkFavor::{\"url\":\"http://www.portal.example/a.html\",\"callback\":\"isFavor\"}");
		assertTrue(shadowOf(wv).getLastLoadedUrl(), shadowOf(wv).getLastLoadedUrl().startsWith("javascript:isFavor("));
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("true"));

		// a link whose brace block is missing does nothing
		Drug.tapLink(wv, "favor::");
		Drug.tapLink(wv, "imtalkto::");
		Drug.clearStarted();
		Drug.tapLink(wv, "imtalkto::{\"id\":\"57\",\"name\":\"李华\"}");
		assertEquals("57", Drug.nextAny().getStringExtra("id"));
		Drug.tapLink(wv, "publicinfo::{\"public_id\":\"9001\"}");
		assertEquals("9001", Drug.nextIntent(PublicInfoActivity.class).getStringExtra("pubid"));
	}
}
