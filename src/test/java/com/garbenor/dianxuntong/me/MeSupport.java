package com.garbenor.dianxuntong.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.garbenor.dianxuntong.activity.TabMoreActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.State;

/** Shared by the "Me" tests: a logged-in user, screens started as the app starts them, clicks by text. */
class MeSupport {

	/** Servers up, a new user logged in; returns its id. */
	static String loggedIn(String name) throws Exception {
		AppTestSupport.startServers();
		String id = AppTestSupport.newUser(name);
		AppTestSupport.login(id);
		return id;
	}

	/** The "Me" screen (as the main screen's tab 4 runs it). */
	static TabMoreActivity me() {
		return Robolectric.buildActivity(TabMoreActivity.class).setup().get();
	}

	/** The "Me" tab of the main screen, as a user opens it. */
	static TabMoreActivity meTab() throws Exception {
		final MainActivity main = AppTestSupport.launchMain();
		MainActivity.tabHost.setCurrentTab(4);
		AppTestSupport.waitUntil(() -> main.getLocalActivityManager().getCurrentActivity() instanceof TabMoreActivity);
		return (TabMoreActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The next screen the app asked to start, started with that intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> expected) {
		return (T) Robolectric.buildActivity(expected, nextIntent(expected)).setup().get();
	}

	/** The intent of the next screen the app asked to start, which must be the expected one. */
	static Intent nextIntent(Class<? extends Activity> expected) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + i);
		}
		return i;
	}

	/** Clicks the view with the id in the activity, then lets the looper run. */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppTestSupport.waitUntil(() -> true);
	}

	/** Clicks the first text view showing the text (title buttons, dialog buttons). */
	static void clickText(View root, String text) {
		TextView tv = find(root, text);
		if (tv == null) {
			throw new AssertionError("no view shows " + text);
		}
		tv.performClick();
		AppTestSupport.waitUntil(() -> true);
	}

	static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView tv = find(((ViewGroup) v).getChildAt(i), text);
				if (tv != null) {
					return tv;
				}
			}
		}
		return null;
	}

	/** The user as the server now holds it. */
	static State.User user(String id) {
		try {
			return TestServer.state().user(id);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** How many collections the user has on the server. */
	static int collections(String id) {
		try {
			java.util.List<org.json.JSONObject> l = TestServer.state().collections.get(id);
			return l == null ? 0 : l.size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** How many favourites the server holds under the key (user id + "#exam" / "#training"). */
	static int favors(String key) {
		try {
			java.util.Set<String> set = TestServer.state().favors.get(key);
			return set == null ? 0 : set.size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the button at the right of the title bar (the last view of the bar). */
	static void clickRightOfTitle(Activity a) {
		ViewGroup bar = (ViewGroup) a.findViewById(com.garbenor.dianxuntong.R.id.viewTitle);
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		AppTestSupport.waitUntil(() -> true);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Stores a small picture in the file store (as the app's uploads do); returns its URL. */
	static String putPicture(String key) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", png);
		String url = "http://oss.files.example/" + key;
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "image/png");
		c.getOutputStream().write(png.toByteArray());
		if (c.getResponseCode() != 200) {
			throw new AssertionError("store refused " + key);
		}
		return url;
	}

	/** The body of a page the app loads, fetched through the stand-in server. */
	static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (Scanner sc = new Scanner(c.getInputStream(), "UTF-8")) {
			return sc.useDelimiter("\\A").hasNext() ? sc.next() : "";
		}
	}
}
