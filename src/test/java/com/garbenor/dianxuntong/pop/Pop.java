package com.garbenor.dianxuntong.pop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.dianxuntong.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the poster tests do on the screens: the next screens the app starts. */
class Pop {

	/** The next screen the app asked to start (skipping others), started with its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> c) {
		return (T) Robolectric.buildActivity(c, nextIntent(c)).setup().get();
	}

	static Intent nextIntent(Class<?> c) {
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

	/** Fetches a page from the stand-in server (through the proxy setting, as the app does). */
	static String fetch(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		try (java.util.Scanner sc = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return sc.hasNext() ? sc.next() : "";
		}
	}
}
