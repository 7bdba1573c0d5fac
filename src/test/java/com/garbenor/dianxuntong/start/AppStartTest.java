package com.garbenor.dianxuntong.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.LoginActivity;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.StartActivity;
import com.garbenor.dianxuntong.activity.TabMoreActivity;
import com.garbenor.dianxuntong.modle.ExamInfoItem;
import com.garbenor.im.IMKernel;
import com.dallanix.three.activity.DXTActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: StartActivity (the launcher) with its ads and first-run guide, the way to the login
 * screen and to the main screen with its five tabs.
 */
public class AppStartTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServers();
	}

	/** The launcher as the system starts it. */
	private StartActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
	}

	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Swipes the first-run guide to its last page and taps it. */
	private static void tapLastGuidePage(StartActivity start) {
		ViewPager pager = start.findViewById(R.id.pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		idleFor(1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getVisibility() == View.VISIBLE && page.hasOnClickListeners()) {
				page.performClick();
				return;
			}
		}
		throw new AssertionError("no last guide page to tap");
	}

	/** The first start shows the guide; the guide's last page leads to login; a login to the tabs. */
	@Test
	public void appStart_guideLeadsToLoginThenMainWithFiveTabs() throws Exception {
		StartActivity start = launch();
		idleFor(1);
		tapLastGuidePage(start);
		assertTrue(start.isFinishing());

		LoginActivity login = Screens.open(LoginActivity.class);
		String id = AppTestSupport.newUser("小周");
		Screens.type(login, R.id.uid_et, TestServer.state().user(id).phone);
		Screens.type(login, R.id.pwd_et, AppTestSupport.PASSWORD);
		Screens.click(login, R.id.login_bt);
		Intent main = Screens.next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		AppTestSupport.waitUntil(() -> IMKernel.isIMConnectionAvailable() && IMKernel.isLocalUser(id));

		MainActivity m = AppTestSupport.launchMain();
		assertTrue(login.isFinishing());
		assertEquals(5, MainActivity.tabHost.getTabWidget().getTabCount());
		assertTrue(m.getLocalActivityManager().getCurrentActivity() instanceof DXTActivity);
		MainActivity.tabHost.setCurrentTab(4);
		AppTestSupport.waitUntil(() -> m.getLocalActivityManager().getCurrentActivity() instanceof TabMoreActivity);
	}

	/** Starts the app twice: the first fetches the ads (and shows the guide), the second their pictures. */
	private StartActivity startWithAdShown() throws Exception {
		StartActivity first = launch();
		AppTestSupport.waitUntil(() -> first.getSharedPreferences("open-dxt-ad", Context.MODE_PRIVATE).getInt("imgs-size", 0) == 2);
		idleFor(1);
		assertEquals(View.VISIBLE, first.findViewById(R.id.pager).getVisibility());

		StartActivity second = launch();
		idleFor(1);
		final String ad = second.getSharedPreferences("open-dxt-ad", Context.MODE_PRIVATE).getString("img-urls-0", null);
		AppTestSupport.waitUntil(() -> DXTApplication.loadBitmap(ad, null) != null);
		idleFor(2);

		StartActivity third = launch();
		idleFor(1);
		return third;
	}

	/** The start-up ads come from the server and show on a later start; the first start shows the guide. */
	@Test
	public void startupAdsAndFirstRunGuide() throws Exception {
		StartActivity start = startWithAdShown();
		ImageView img = start.findViewById(R.id.img_open);
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
		ExamInfoItem ad = (ExamInfoItem) img.getTag();
		assertEquals("http://www.portal.example/ywtx/act/startup/ad_1.html", ad.getUrl());
		// no more guide: after the ads the login screen opens
		idleFor(3);
		assertTrue(start.isFinishing());
		while (true) {
			Intent next = Screens.next();
			if (next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
				break;
			}
		}
	}

	/** Tapping the ad opens its page; back from it the app goes on to the login screen. */
	@Test
	public void openStartupAdLink() throws Exception {
		StartActivity start = startWithAdShown();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		Screens.click(start, R.id.img_open);
		Intent web = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(ProgressWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith("http://www.portal.example/ywtx/act/startup/ad_1.html"));
		ProgressWebViewActivity page = Robolectric.buildActivity(ProgressWebViewActivity.class, web).setup().get();
		WebView wv = page.findViewById(R.id.wv);
		assertEquals(web.getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());

		page.finish();
		shadowOf(start).receiveResult(web, Activity.RESULT_CANCELED, null);
		AppTestSupport.waitUntil(start::isFinishing);
		Intent next;
		do {
			next = Screens.next();
		} while (!next.getComponent().getClassName().equals(LoginActivity.class.getName()));
	}

	/** A saved session (quit, not logged out) opens the main screen and logs in to IM again. */
	@Test
	public void resumeSavedSession() throws Exception {
		String id = AppTestSupport.newUser("小吴");
		AppTestSupport.login(id);
		DXTApplication.Exit();
		AppTestSupport.waitUntil(() -> !IMKernel.isIMConnectionAvailable());
		RuntimeEnvironment.getApplication().getSharedPreferences("startapp-dxt", Context.MODE_PRIVATE).edit()
				.putBoolean("isfirststartapp", false).commit();

		StartActivity start = launch();
		idleFor(1);
		assertTrue(start.isFinishing());
		Intent main = Screens.next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("null", main.getStringExtra("flag"));
		MainActivity m = AppTestSupport.launchMain();
		AppTestSupport.waitUntil(() -> IMKernel.isIMConnectionAvailable() && IMKernel.isLocalUser(id));
		assertFalse(m.isFinishing());
		assertNotNull(MainActivity.tabHost);
	}
}
