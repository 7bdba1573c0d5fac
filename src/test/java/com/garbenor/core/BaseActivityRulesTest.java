/*
 * Exercises BaseActivity's rules through two small subclasses built with setup() under
 * Robolectric, with XApplication as the application. PwdBackActivity takes the defaults plus a
 * string title and a back button, and records each ended event. NoTitleActivity makes the opposite
 * choices. The pushed-event test registers its own runner, then sleeps and idles the main looper
 * in turn until the screen sees the event end. The login test runs LoginActivityLaunched once with
 * both screens open.
 */
package com.garbenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.garbenor.dianxuntong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen rules of BaseActivity: the layout named after the class, the title bar built from
 * BaseAttribute, events pushed by a screen coming back to it, and the close on
 * LoginActivityLaunched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XApplication.class)
public class BaseActivityRulesTest {

	/** No layout id: takes activity_pwdback. A title from a string and a back button. */
	public static class PwdBackActivity extends BaseActivity {
		/**
		 * Filled by onEventRunEnd; the pushed-event test polls it to learn when its event has
		 * ended.
		 */
		final List<Event> mEnded = new ArrayList<Event>();

		@Override
		protected void onInitAttribute(BaseAttribute ba) {
			// super runs first so the defaults are in place before these fields override them.
			super.onInitAttribute(ba);
			ba.mTitleTextStringId = R.string.app_name;
			ba.mAddBackButton = true;
		}

		@Override
		public void onEventRunEnd(Event event) {
			// super runs first, so the base handling, which the third test shows closes the
			// progress dialog, is done before the event is recorded.
			super.onEventRunEnd(event);
			mEnded.add(event);
		}
	}

	/** An explicit layout, a title text, no title bar shown, no back button; survives login. */
	public static class NoTitleActivity extends BaseActivity {
		@Override
		protected void onInitAttribute(BaseAttribute ba) {
			super.onInitAttribute(ba);
			// Names the same layout explicitly that PwdBackActivity gets through its class name.
			ba.mActivityLayoutId = R.layout.activity_pwdback;
			ba.mTitleText = "标题";
			ba.mHasTitle = false;
			// This flag is what keeps this screen open in the fourth test.
			mDestroyWhenLoginActivityLaunch = false;
		}
	}

	@Test
	public void activityWithoutLayoutIdGetsLayoutNamedAfterIt() {
		PwdBackActivity a = Robolectric.buildActivity(PwdBackActivity.class).setup().get();
		// et_phone exists only if the layout derived from the class name, activity_pwdback for
		// PwdBackActivity, was inflated.
		assertNotNull(a.findViewById(R.id.et_phone));
		assertSame(a.findViewById(R.id.viewTitle), a.mRelativeLayoutTitle);
	}

	@Test
	public void titleAndBackButtonFollowBaseAttribute() {
		PwdBackActivity a = Robolectric.buildActivity(PwdBackActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.mRelativeLayoutTitle.getVisibility());
		assertEquals(a.getString(R.string.app_name), a.mTextViewTitle.getText().toString());
		// The title and the back button must both be direct children of the title bar.
		assertSame(a.mRelativeLayoutTitle, a.mTextViewTitle.getParent());
		assertSame(a.mRelativeLayoutTitle, a.mButtonBack.getParent());
		a.mButtonBack.performClick();
		// A click on the back button finishes the screen.
		assertTrue(a.isFinishing());

		NoTitleActivity b = Robolectric.buildActivity(NoTitleActivity.class).setup().get();
		assertEquals(View.GONE, b.mRelativeLayoutTitle.getVisibility());
		assertEquals("标题", b.mTextViewTitle.getText().toString());
		// Without mAddBackButton no back button is created at all.
		assertNull(b.mButtonBack);
	}

	@Test
	public void pushedEventComesBackToTheScreenAndEndsItsProgress() throws Exception {
		// The runner registered for this code returns "ok:" plus the first param and marks the
		// event a success.
		final int code = 100101;
		AndroidEventManager.getInstance().registerEventRunner(code, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				event.addReturnParam("ok:" + event.getParamAtIndex(0));
				event.setSuccess(true);
			}
		});
		PwdBackActivity a = Robolectric.buildActivity(PwdBackActivity.class).setup().get();
		Event pushed = a.pushEvent(code, "p");
		// The progress dialog is already showing right after the push, before the event ends.
		assertTrue(a.mIsXProgressDialogShowing);
		// Waits at most 500 × 10 ms, about 5 s, and idles the main looper each turn so the end of
		// the event can be handled.
		for (int i = 0; i < 500 && a.mEnded.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// onEventRunEnd receives the same Event object that pushEvent returned.
		assertSame(pushed, a.mEnded.get(0));
		assertEquals("ok:p", pushed.getReturnParamAtIndex(0));
		assertFalse(a.mIsXProgressDialogShowing);
	}

	@Test
	public void loginActivityLaunchedClosesScreensThatAllowIt() {
		PwdBackActivity a = Robolectric.buildActivity(PwdBackActivity.class).setup().get();
		NoTitleActivity b = Robolectric.buildActivity(NoTitleActivity.class).setup().get();
		AndroidEventManager.getInstance().runEvent(EventCode.LoginActivityLaunched);
		// Idling lets both screens handle the event before their state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		// b stays open because it cleared mDestroyWhenLoginActivityLaunch.
		assertFalse(b.isFinishing());
	}
}
