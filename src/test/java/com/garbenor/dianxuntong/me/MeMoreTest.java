/*
 * Drives the "Me" screen's extra entries against the test server. Each test logs in a fresh user
 * through MeSupport, clicks an entry, builds the screen the app asked to start from its recorded
 * intent, and checks what the screen shows or what the server now holds. The avatar test stands in
 * for the camera and crop screens by writing picture files to the app's paths, then answering the
 * app's requests with an empty OK result. The web-page tests read the URL a WebView last loaded
 * and fetch it to see that the page names the user.
 */
package com.garbenor.dianxuntong.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.garbenor.core.FilePaths;
import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.DXTApplication;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.FileLookActivity;
import com.garbenor.dianxuntong.activity.ProgressWebViewActivity;
import com.garbenor.dianxuntong.activity.TabMoreActivity;
import com.garbenor.dianxuntong.activity.TabMoreJiFenQActivity;
import com.garbenor.dianxuntong.activity.TabMoreJiFenSCActivity;
import com.garbenor.dianxuntong.activity.TabMoreMyJFActivity;
import com.garbenor.dianxuntong.activity.TabMorePersonalDataActivity;
import com.garbenor.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** My avatar, the points mall and wall, the promotion page, the files I received. */
public class MeMoreTest extends AppTest {

	/**
	 * Makes the parent folders, then writes a blank 300 by 300 RGB JPEG, so the app finds a real
	 * picture at the path it reads.
	 */
	static void writePicture(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
		try (FileOutputStream out = new FileOutputStream(path)) {
			javax.imageio.ImageIO.write(img, "jpg", out);
		}
	}

	/** Delivers the result of the screen the activity started for a result (camera, crop). */
	static void answer(Activity a, String action) {
		// Takes the next activity the screen started for a result and fails unless it carries the
		// expected action.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(action, asked.getAction());
		// The result data is empty, so the app must take the picture from the file written before
		// this call; writing it afterwards would leave nothing to read.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent());
		AppTestSupport.waitUntil(() -> true);
	}

	/** A photo shot and cropped becomes my avatar: uploaded to the file store and saved in my profile. */
	@Test
	public void changeMyAvatar() throws Exception {
		final String id = MeSupport.loggedIn("小唐");
		MeSupport.click(MeSupport.me(), R.id.user_headpotrait_id);
		TabMorePersonalDataActivity data = MeSupport.next(TabMorePersonalDataActivity.class);
		MeSupport.click(data, R.id.headportrait_picture_item_id);
		// Picks the first entry of the picture dialog, which the next step expects to start the
		// camera capture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		writePicture(FilePaths.getCameraSaveFilePath());
		answer(data, "android.media.action.IMAGE_CAPTURE");
		writePicture(FilePaths.getPictureChooseFilePath());
		answer(data, "com.android.camera.action.CROP");
		// Waits for the server profile first, then reads the URL once into a final local so the
		// later checks use the same value.
		AppTestSupport.waitUntil(() -> !MeSupport.user(id).get("pic").isEmpty());
		final String pic = MeSupport.user(id).get("pic");
		AppTestSupport.waitUntil(() -> pic.equals(DXTApplication.getLocalUser().getPic()));
		assertTrue(TestServer.state().files.containsKey(pic.substring(pic.indexOf('/', 7) + 1)));
	}

	@Test
	public void pointsMallAndMyRedemptions() throws Exception {
		String id = MeSupport.loggedIn("小高");
		MeSupport.click(MeSupport.me(), R.id.user_integralmall_id);
		TabMoreJiFenSCActivity mall = MeSupport.next(TabMoreJiFenSCActivity.class);
		String url = shadowOf((WebView) mall.findViewById(R.id.webview)).getLastLoadedUrl();
		// startsWith lets the page add more query parameters after the user id.
		assertTrue(url, url.startsWith("http://www.portal.example:9099/ywtx/impage/shop/index.html?user=" + id));
		// Finding the user's name in the fetched page shows the server built it for this user.
		assertTrue(MeSupport.fetch(url).contains("小高"));
		MeSupport.clickText(mall.getWindow().getDecorView(), mall.getString(R.string.myduihuan));
		TabMoreMyJFActivity records = MeSupport.next(TabMoreMyJFActivity.class);
		url = shadowOf((WebView) records.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.portal.example:9099/ywtx/impage/mallRecord.jsp?user=" + id));
		assertTrue(MeSupport.fetch(url).contains("小高"));
	}

	@Test
	public void pointsWall() throws Exception {
		String id = MeSupport.loggedIn("小梁");
		MeSupport.click(MeSupport.me(), R.id.user_integralwall_id);
		TabMoreJiFenQActivity wall = MeSupport.next(TabMoreJiFenQActivity.class);
		WebView wv = (WebView) wall.findViewById(R.id.webview);
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		String url = shadowOf(wv).getLastLoadedUrl();
		// Unlike the mall pages, the wall URL is compared exactly and has no port.
		assertEquals("http://www.portal.example/ywtx/impage/74.html?user=" + id, url);
		assertTrue(MeSupport.fetch(url).contains("小梁"));
	}

	/** From the "Me" tab of the main screen (its host does the slide). */
	@Test
	public void appPromotionPage() throws Exception {
		String id = MeSupport.loggedIn("小宋");
		TabMoreActivity me = MeSupport.meTab();
		MeSupport.click(me, R.id.applicationextension_id);
		// The promotion page is not started here; only its intent is checked, and the page address
		// travels in the "url" extra.
		Intent page = MeSupport.nextIntent(ProgressWebViewActivity.class);
		String url = page.getStringExtra("url");
		assertEquals("http://www.portal.example/ywtx/im/appPromo.html?user=" + id, url);
		assertTrue(MeSupport.fetch(url).contains("小宋"));
	}

	@Test
	public void filesIReceived() throws Exception {
		MeSupport.loggedIn("小谢");
		// Two empty files go in the folder the received-files screen lists, and the list must hold
		// exactly these two.
		File dir = new File(SystemUtils.getExternalCachePath(DXTApplication.getApplication()) + File.separator + "RecieveFile");
		dir.mkdirs();
		new FileOutputStream(new File(dir, "1765800000_用药指南.pdf")).close();
		new FileOutputStream(new File(dir, "1765800001_门店排班.xls")).close();
		MeSupport.click(MeSupport.me(), R.id.user_acceptfile_id);
		FileLookActivity files = MeSupport.next(FileLookActivity.class);
		ListView lv = (ListView) files.findViewById(R.id.lv);
		assertEquals(2, lv.getAdapter().getCount());
		// The name is looked up without the number and underscore that the file name starts with.
		assertTrue(MeSupport.find(files.getWindow().getDecorView(), "用药指南.pdf") != null);
	}
}
