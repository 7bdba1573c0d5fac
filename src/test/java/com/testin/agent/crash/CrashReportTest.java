/*
 * Tests the agent's offline crash path against StubServer: HTTP is routed to the server's port,
 * the network is switched off, and a recording handler is installed before TestinAgent.init. A
 * thread then crashes, and the test checks that the crash reached the recording handler, left
 * exactly one stored file and sent nothing. With the network back on, reportAsync triggers a send;
 * the test polls the server's report list for a two-entry JSON array and then waits for the
 * storage folder to empty. Every read of the shared State happens under its lock.
 */
package com.testin.agent.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.TestinAgent;
import com.testin.agent.util.CrashStorage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/**
 * A crash while offline is stored on the device and passed on to the earlier handler; the next
 * report, once online, carries it to the crash-report service (the stand-in server), which then
 * holds it, and the stored copy is removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {

	/**
	 * Captured when the instance is built, before the test swaps handlers, so restoreHandler can
	 * put back the JVM default and later tests don't inherit the recording handler or the agent's
	 * one.
	 */
	private final Thread.UncaughtExceptionHandler mOldHandler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(mOldHandler);
	}

	@Test
	public void crashIsStoredThenReceivedByServer() throws Exception {
		int port = StubServer.start();
		// Plain-HTTP requests through the JDK's URL connections go via this proxy to the server's
		// port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		State state = StubServer.state();
		// Counts are compared relative to this, since the server's state can already hold reports
		// from earlier tests in the same JVM.
		int reportsBefore;
		synchronized (state) {
			reportsBefore = state.crashReports.size();
		}

		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the agent treat the device as offline, so the crash is stored
		// rather than sent.
		shadowOf(cm).setActiveNetworkInfo(null);

		// A one-element array lets the anonymous handler hand its result back to the test method.
		final Throwable[] passedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				passedOn[0] = e;
			}
		});
		// The recording handler is set first so init finds it as the earlier handler to pass
		// crashes on to.
		TestinAgent.init(context, "YOUR_TESTIN_APP_KEY", "Test");

		final RuntimeException crash = new IllegalStateException("Q1 crash while offline");
		Thread app = new Thread(new Runnable() {
			@Override
			public void run() {
				throw crash;
			}
		});
		app.start();
		// The handler runs on the crashing thread before it dies, so a finished join means
		// passedOn is already written.
		app.join(10000);

		assertSame(crash, passedOn[0]);
		File[] stored = CrashStorage.getDir(context).listFiles();
		assertEquals(1, stored.length);
		synchronized (state) {
			assertEquals(reportsBefore, state.crashReports.size());
		}

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		CrashHandler.getInstance(context).reportAsync(1, "Q1 caught exception", "");

		String report = null;
		// Polls up to 200 × 50 ms = 10 s and takes the newest report; if none arrives, report
		// stays null and the parse below fails.
		for (int i = 0; i < 200 && report == null; i++) {
			synchronized (state) {
				List<String> reports = state.crashReports;
				if (reports.size() > reportsBefore) {
					report = reports.get(reports.size() - 1);
				}
			}
			Thread.sleep(50);
		}
		JSONArray sent = new JSONArray(report);
		// The new caught exception comes first; the stored crash follows as a "submit" entry, each
		// with its message inside "et".
		assertEquals(2, sent.length());
		assertEquals("exception", sent.getJSONObject(0).getString("type"));
		assertTrue(sent.getJSONObject(0).getJSONObject("data").getString("et").contains("Q1 caught exception"));
		assertEquals("submit", sent.getJSONObject(1).getString("type"));
		assertTrue(sent.getJSONObject(1).getJSONObject("data").getString("et").contains("Q1 crash while offline"));
		// Deleting the stored copy can lag the send, so this waits up to 100 × 50 ms = 5 s.
		for (int i = 0; i < 100 && CrashStorage.getDir(context).listFiles().length > 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, CrashStorage.getDir(context).listFiles().length);
	}
}
