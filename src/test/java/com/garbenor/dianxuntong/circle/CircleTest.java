package com.garbenor.dianxuntong.circle;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.dianxuntong.AppTest;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the circle tests: screens opened with open() are closed (finished, destroyed) after
 * each test, so they stop listening to the app's events (the event manager outlives a test).
 * The keyboard answers as a phone's does (KeyboardShadow).
 */
@Config(shadows = KeyboardShadow.class)
public abstract class CircleTest extends AppTest {

	private final List<ActivityController<?>> mOpened = new ArrayList<ActivityController<?>>();

	/** Starts the screen with the intent's extras, as its caller does. */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		mOpened.add(c);
		return c.get();
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> c : mOpened) {
			try {
				c.get().finish();
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// a screen that finished itself may refuse a second stop
			}
		}
	}
}
