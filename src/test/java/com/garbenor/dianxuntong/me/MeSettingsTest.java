/*
 * Checks the settings screen reached from the "Me" screen, and the screens it opens, against the
 * test server. settings() opens a fresh "Me" screen, clicks its settings entry and builds the
 * settings screen from the recorded intent. Each test then toggles a switch or opens a page, and
 * waits until the server record, the local user or the loaded content matches.
 */
package com.garbenor.dianxuntong.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.DXTUserInfoSharePreference;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.TabMoreAboutActivity;
import com.garbenor.dianxuntong.activity.TabMoreGuideActivity;
import com.garbenor.dianxuntong.activity.TabMoreHelpActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetBackGroundActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetNewInfoNoticeActivity;
import com.garbenor.dianxuntong.activity.TabMoreSystemSetbgActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The settings screen and what it opens. */
public class MeSettingsTest extends AppTest {

	/**
	 * Each call builds a new "Me" screen, so every test starts from its own settings screen.
	 */
	static TabMoreSystemSetActivity settings() {
		MeSupport.click(MeSupport.me(), R.id.user_systemset_id);
		return MeSupport.next(TabMoreSystemSetActivity.class);
	}

	@Test
	public void friendVerificationOnAndOff() throws Exception {
		String id = MeSupport.loggedIn("小钱");
		TabMoreSystemSetActivity set = settings();
		final CheckedTextView verify = (CheckedTextView) set.findViewById(R.id.systemset_addmeneedmyallow_id);
		// Each click toggles the switch; the server stores "auth" while it is on and "none" while
		// it is off.
		verify.performClick();
		AppTestSupport.waitUntil(() -> verify.isChecked());
		assertEquals("auth", TestServer.state().user(id).get("verifytype"));
		verify.performClick();
		AppTestSupport.waitUntil(() -> !verify.isChecked());
		assertEquals("none", TestServer.state().user(id).get("verifytype"));
	}

	@Test
	public void newMessageNotifySettings() throws Exception {
		String id = MeSupport.loggedIn("小孙");
		MeSupport.click(settings(), R.id.systemset_newinfomationtoinform_id);
		TabMoreSystemSetNewInfoNoticeActivity notice = MeSupport.next(TabMoreSystemSetNewInfoNoticeActivity.class);
		final CheckedTextView all = (CheckedTextView) notice.findViewById(R.id.newinfonoticeid);
		// The switch is forced on first, so the click turns it off whatever the stored setting
		// was.
		all.setChecked(true);
		all.performClick();
		AppTestSupport.waitUntil(() -> !all.isChecked());
		// Turning everything off also sets the sound flag to "0" on the server and clears the
		// local notify preference.
		assertEquals("0", TestServer.state().user(id).get("is_receive_all"));
		assertEquals("0", TestServer.state().user(id).get("is_open_voice"));
		assertFalse(DXTUserInfoSharePreference.getBoolValue(RuntimeEnvironment.getApplication(),
				DXTUserInfoSharePreference.KEY_NotifyOn, true));
		final CheckedTextView vibrate = (CheckedTextView) notice.findViewById(R.id.vibrationid);
		// Forced off first, so the click turns vibration on and the server stores "1".
		vibrate.setChecked(false);
		vibrate.performClick();
		AppTestSupport.waitUntil(() -> vibrate.isChecked());
		assertEquals("1", TestServer.state().user(id).get("is_open_shake"));
	}

	/** A system picture from the server's list becomes my chat background. */
	@Test
	public void chatBackgroundFromTheSystemPictures() throws Exception {
		String id = MeSupport.loggedIn("小李");
		MeSupport.click(settings(), R.id.systemset_chatbackground_id);
		TabMoreSystemSetBackGroundActivity bg = MeSupport.next(TabMoreSystemSetBackGroundActivity.class);
		MeSupport.click(bg, R.id.bgitem1);
		TabMoreSystemSetbgActivity pics = MeSupport.next(TabMoreSystemSetbgActivity.class);
		final GridView grid = (GridView) pics.findViewById(R.id.backgroundgridviewid);
		// Waits until the adapter is set and holds the three pictures the server lists.
		AppTestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		shadowOf(grid).performItemClick(1);
		// The expected value is the "pic" of item 1 in the server's background list, the item that
		// was clicked.
		final String sea = TestServer.state().list("backgrounds").getJSONObject(1).getString("pic");
		// The local user is awaited first, then the server record must hold the same picture.
		AppTestSupport.waitUntil(() -> sea.equals(DXTApplication.getLocalUser().getBackground()));
		assertEquals(sea, TestServer.state().user(id).get("background"));
	}

	@Test
	public void readHelp() throws Exception {
		MeSupport.loggedIn("小赵");
		MeSupport.click(settings(), R.id.systemset_help);
		TabMoreHelpActivity help = MeSupport.next(TabMoreHelpActivity.class);
		final WebView wv = (WebView) help.findViewById(R.id.wv);
		// The help page is loaded as data rather than as a URL; the wait covers its arrival, and
		// the data must equal the seeded helpInfo text unchanged.
		AppTestSupport.waitUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertEquals(TestServer.state().seed.getString("helpInfo"), shadowOf(wv).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void readAboutUs() throws Exception {
		MeSupport.loggedIn("小马");
		MeSupport.click(settings(), R.id.systemset_about_id);
		TabMoreAboutActivity about = MeSupport.next(TabMoreAboutActivity.class);
		// Only the prefixes are fixed, so the version number itself may change.
		assertTrue(MeSupport.text(about, R.id.software_version).startsWith("版本号:V"));
		assertTrue(MeSupport.text(about, R.id.bigsmalltextviewid).startsWith("店讯通"));
	}

	@Test
	public void readTheNewUserGuide() throws Exception {
		MeSupport.loggedIn("小何");
		MeSupport.click(settings(), R.id.systemset_guide_id);
		TabMoreGuideActivity guide = MeSupport.next(TabMoreGuideActivity.class);
		String url = shadowOf((WebView) guide.findViewById(R.id.wv)).getLastLoadedUrl();
		assertEquals("http://www.portal.example/imguide.html", url);
		// The guide URL must match exactly, and fetching it must return an HTML page.
		assertTrue(MeSupport.fetch(url).contains("<html>"));
	}
}
