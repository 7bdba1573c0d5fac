/*
 * Tests the shared AndroidEventManager singleton with three codes of their own, so each test's
 * runner and listener see only that test's events. One listener records every ended event together
 * with the thread it was told on. waitForEnd idles the main looper until that listener has fired.
 * The tests cover three things: pushEvent returns the same Event the listener later gets, with its
 * input params kept and return params appended in order; a throwing runner turns the event into a
 * failure; and runEvent runs on the caller's thread.
 */
package com.garbenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The event rules: pushEvent runs the code's runner off the main thread and tells the code's
 * listeners on the main thread; runEvent runs on the caller's thread and returns the finished
 * event; a runner that throws fails the event with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XApplication.class)
public class EventManagerRulesTest {

	private static final int CODE_PUSH = 100001;
	private static final int CODE_FAIL = 100002;
	private static final int CODE_RUN = 100003;

	/**
	 * This list and mEndThreads grow in step, so index i of both belongs to the same ended event.
	 */
	private final List<Event> mEnded = new ArrayList<Event>();
	private final List<Thread> mEndThreads = new ArrayList<Thread>();

	private final EventManager.OnEventListener mListener = new EventManager.OnEventListener() {
		@Override
		public void onEventRunEnd(Event event) {
			mEnded.add(event);
			mEndThreads.add(Thread.currentThread());
		}
	};

	/** Lets the main looper run until a listener was told, or 5 s passed. */
	private void waitForEnd() throws InterruptedException {
		// The loop waits 10 ms per round for up to 500 rounds, about 5 s. It exits as soon as
		// mEnded is non-empty, so a later assertion on mEnded.get(0) fails plainly if nothing
		// arrived.
		for (int i = 0; i < 500 && mEnded.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void pushedEventRunsOffMainThreadAndReachesListenersOnMainThread() throws Exception {
		final List<Thread> runThreads = new ArrayList<Thread>();
		AndroidEventManager em = AndroidEventManager.getInstance();
		em.registerEventRunner(CODE_PUSH, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				runThreads.add(Thread.currentThread());
				// Return params are appended in call order. With the inputs "a" and 21, index 0
				// becomes "a!" and index 1 becomes 42.
				event.addReturnParam(event.getParamAtIndex(0) + "!");
				event.addReturnParam((Integer) event.getParamAtIndex(1) * 2);
				event.setSuccess(true);
			}
		});
		em.addEventListener(CODE_PUSH, mListener, false);
		// pushEvent returns at once while the runner runs later on another thread, so every check
		// must wait for the listener first.
		Event pushed = em.pushEvent(CODE_PUSH, "a", 21);
		waitForEnd();
		// The listener is removed so the singleton, which outlives this test, stops telling it.
		em.removeEventListener(CODE_PUSH, mListener);

		assertEquals(1, mEnded.size());
		Event e = mEnded.get(0);
		assertSame(pushed, e);
		assertNotSame(Looper.getMainLooper().getThread(), runThreads.get(0));
		assertSame(Looper.getMainLooper().getThread(), mEndThreads.get(0));
		assertTrue(e.isSuccess());
		assertEquals("a", e.getParamAtIndex(0));
		assertEquals(21, e.getParamAtIndex(1));
		assertEquals("a!", e.getReturnParamAtIndex(0));
		assertEquals(42, e.getReturnParamAtIndex(1));
		// findReturnParam looks a value up by type rather than by index, and here it finds the
		// Integer 42.
		assertEquals(Integer.valueOf(42), e.findReturnParam(Integer.class));
	}

	@Test
	public void runnerThatThrowsFailsTheEventWithItsMessage() throws Exception {
		AndroidEventManager em = AndroidEventManager.getInstance();
		em.registerEventRunner(CODE_FAIL, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				// Success is set before the throw. The assertFalse below therefore shows that the
				// exception overrides a success the runner already set.
				event.setSuccess(true);
				throw new IllegalStateException("server down");
			}
		});
		em.addEventListener(CODE_FAIL, mListener, false);
		em.pushEvent(CODE_FAIL);
		waitForEnd();
		em.removeEventListener(CODE_FAIL, mListener);

		Event e = mEnded.get(0);
		assertFalse(e.isSuccess());
		// Both the fail message and the fail exception are taken from the thrown exception.
		assertEquals("server down", e.getFailMessage());
		assertTrue(e.getFailException() instanceof IllegalStateException);
	}

	@Test
	public void runEventReturnsTheFinishedEventAndTellsListenersOnMainThread() throws Exception {
		final List<Thread> runThreads = new ArrayList<Thread>();
		AndroidEventManager em = AndroidEventManager.getInstance();
		em.registerEventRunner(CODE_RUN, new EventManager.OnEventRunner() {
			@Override
			public void onEventRun(Event event) throws Exception {
				runThreads.add(Thread.currentThread());
				event.addReturnParam(((String) event.getParamAtIndex(0)).toUpperCase());
				event.setSuccess(true);
			}
		});
		em.addEventListener(CODE_RUN, mListener, true);
		// runEvent returns only after the runner has finished on this thread, so the result can be
		// checked before waiting. Listeners are still told through the main looper, which is why
		// waitForEnd comes after these checks.
		Event e = em.runEvent(CODE_RUN, "abc");

		assertSame(Thread.currentThread(), runThreads.get(0));
		assertTrue(e.isSuccess());
		assertEquals("ABC", e.getReturnParamAtIndex(0));
		waitForEnd();
		assertSame(e, mEnded.get(0));
		assertSame(Looper.getMainLooper().getThread(), mEndThreads.get(0));

		// added with bOnce: told of the first event only
		em.runEvent(CODE_RUN, "x");
		// One idle is enough to deliver a second end if there were one, so a size of 1 shows the
		// once-only listener was dropped after its first event.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, mEnded.size());
	}
}
