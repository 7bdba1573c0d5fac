package com.garbenor.dianxuntong.drug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTestSupport;
import com.garbenor.dianxuntong.R;
import com.garbenor.dianxuntong.activity.MainActivity;
import com.dallanix.three.activity.DXTActivity;
import com.dallanix.three.view.UserDefinedView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** What the drug/tools tests do on the screens: a logged-in main screen, tiles, lists, next screens. */
public class Drug {

	/** Servers up, a new user logged in, the main screen on its home tab. */
	static MainActivity main(String name) throws Exception {
		AppTestSupport.startServers();
		AppTestSupport.login(AppTestSupport.newUser(name));
		return AppTestSupport.launchMain();
	}

	/** Closes the main screen's tab screens, so that they no longer answer the events of later tests. */
	public static void close(MainActivity main) {
		if (main != null) {
			main.getLocalActivityManager().removeAllActivities();
			AppTestSupport.waitUntil(() -> true);
		}
	}

	/** The activity the main screen shows on tab n. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(MainActivity main, int n, Class<T> c) {
		MainActivity.tabHost.setCurrentTab(n);
		AppTestSupport.waitUntil(() -> c.isInstance(main.getLocalActivityManager().getCurrentActivity()));
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the home grid's tile with the key. */
	public static void tile(DXTActivity home, String key) {
		AdapterView<?> grid = home.findViewById(R.id.grid_dxt_add);
		clickItem(grid, v -> v instanceof UserDefinedView && key.equals(((UserDefinedView) v).getName()));
	}

	/** Clicks the first item of the list whose view matches. */
	public static void clickItem(AdapterView<?> lv, Predicate<View> which) {
		ListAdapter a = (ListAdapter) lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, lv);
			if (which.test(v)) {
				lv.performItemClick(v, i, a.getItemId(i));
				AppTestSupport.waitUntil(() -> true);
				return;
			}
		}
		throw new AssertionError("no such item");
	}

	/** The items of the list's adapter of the class, in order. */
	public static <T> List<T> items(AdapterView<?> lv, Class<T> c) {
		List<T> l = new ArrayList<T>();
		if (lv.getAdapter() != null) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				Object o = lv.getAdapter().getItem(i);
				if (c.isInstance(o)) {
					l.add(c.cast(o));
				}
			}
		}
		return l;
	}

	/** The next screen the app asked to start (skipping others), started with its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> c) {
		Intent i = nextIntent(c);
		return (T) Robolectric.buildActivity(c, i).setup().get();
	}

	public static Intent nextIntent(Class<?> c) {
		final Intent[] found = new Intent[1];
		AppTestSupport.waitUntil(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The next screen the app asked to start, whatever it is. */
	static Intent nextAny() {
		final Intent[] found = new Intent[1];
		AppTestSupport.waitUntil(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** A link the page's user taps in the WebView: the page's WebViewClient gets it. */
	static void tapLink(android.webkit.WebView wv, String url) {
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
		AppTestSupport.waitUntil(() -> true);
	}

	/** Fetches a page from the stand-in server (through the proxy setting, as the app does). */
	static String fetch(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(new java.net.URI(url).toASCIIString()).openConnection();
		try (java.util.Scanner sc = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return sc.hasNext() ? sc.next() : "";
		}
	}

	/** Forgets the screens started so far. */
	static void clearStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Hands a screen's result back to the tab screen c that asked for it, as the main screen does. */
	static void result(MainActivity main, Class<?> c, int requestCode, Intent data) {
		ReflectionHelpers.callInstanceMethod(android.app.ActivityGroup.class, main, "dispatchActivityResult",
				ClassParameter.from(String.class, c.getName()), ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
				ClassParameter.from(android.app.ComponentCaller.class, null), ClassParameter.from(String.class, "result"));
		AppTestSupport.waitUntil(() -> true);
	}

	/** Clicks the first view showing the text. */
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

	/** Pulls the view down as a finger does (down, a long move, up). */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 900, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 900, 0));
	}
}
