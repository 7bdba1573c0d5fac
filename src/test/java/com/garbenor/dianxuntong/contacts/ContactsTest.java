package com.garbenor.dianxuntong.contacts;

import android.app.Activity;
import android.content.Intent;

import com.garbenor.dianxuntong.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the contacts tests: screens opened with launch are destroyed after each test, so that
 * none is left listening to the app's events in the next one.
 */
public abstract class ContactsTest extends AppTest {

	private final List<ActivityController<?>> mOpened = new ArrayList<ActivityController<?>>();

	/** The screen started with the intent (null: no extras), created, resumed and shown. */
	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		return open(type, intent).get();
	}

	/** As launch, giving the screen's controller (to pause and resume it). */
	protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		mOpened.add(c);
		return c.setup();
	}

	@After
	public void closeScreens() {
		for (int i = mOpened.size() - 1; i >= 0; i--) {
			try {
				mOpened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished or destroyed
			}
		}
	}
}
