/*
 * Runs the HTTP and XML event runners end to end through AndroidEventManager against the test
 * server, and checks each reply against the server's shared State. setUp starts the server and
 * registers every runner on the singleton manager under its event code, so any test can then run
 * events by code. Most tests call runEvent and get the finished Event back directly. Login instead
 * goes through push, which uses pushEvent, a listener and the main looper. Every read of State in
 * this class happens inside a synchronized (mState) block.
 */
package com.garbenor.dianxuntong.httprunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventManager;
import com.garbenor.dianxuntong.DXTEventCode;
import com.garbenor.dianxuntong.TestServer;
import com.garbenor.dianxuntong.modle.AppItem;
import com.garbenor.dianxuntong.modle.HttpPageParam;
import com.garbenor.dianxuntong.modle.TestItem;
import com.garbenor.dianxuntong.modle.User;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.State;

/**
 * The runners against the stand-in server through AndroidEventManager: the one reply envelope
 * (success data, or the server's failure message as the event's fail message), a paged JSON
 * list, an XML feed, and the file store.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRunnersTest {

	private AndroidEventManager mEventManager;
	private State mState;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		mState = TestServer.state();
		// getInstance hands back the one shared manager, so the registrations below are what bind
		// each event code to its runner for every test in the class.
		mEventManager = AndroidEventManager.getInstance();
		mEventManager.registerEventRunner(DXTEventCode.HTTP_GetVerif, new GetVerifRunner());
		mEventManager.registerEventRunner(DXTEventCode.HTTP_Verif, new VerifyRunner());
		mEventManager.registerEventRunner(DXTEventCode.HTTP_Reg, new RegRunner());
		mEventManager.registerEventRunner(DXTEventCode.HTTP_Login, new LoginRunner());
		mEventManager.registerEventRunner(DXTEventCode.HTTP_GetAppList, new GetAppListRunner());
		mEventManager.registerEventRunner(DXTEventCode.XML_GetTestList, new GetTestList());
		mEventManager.registerEventRunner(DXTEventCode.HTTP_PostFile, new UploadFile());
		mEventManager.registerEventRunner(DXTEventCode.HTTP_DownFile, new DownFile());
	}

	@Test
	public void registerWithCodeThenLogin() throws Exception {
		// nextInt(89999999) yields 0..89999998, so the suffix is 10000000..99999998 and always has
		// 8 digits. For example, 0 gives the phone 13910000000; the random part makes each run
		// likely to register a phone not yet known to the server.
		String phone = "139" + (10000000 + new Random().nextInt(89999999));
		Event e = mEventManager.runEvent(DXTEventCode.HTTP_GetVerif, phone, "1");
		assertTrue(e.isSuccess());
		// A successful GetVerif returns the string "1" as its first return param; Verif below
		// returns the same on success.
		assertEquals("1", e.getReturnParamAtIndex(0));
		String code;
		synchronized (mState) {
			// The server keys each SMS code by phone, "#" and the type given to GetVerif ("1"), so
			// the test reads the code the server generated instead of receiving a message.
			code = mState.smsCodes.get(phone + "#1").code;
		}
		e = mEventManager.runEvent(DXTEventCode.HTTP_Verif, phone, "1", code);
		assertEquals("1", e.getReturnParamAtIndex(0));

		// The phone and the password secret1 passed here are the credentials the two logins below
		// reuse.
		e = mEventManager.runEvent(DXTEventCode.HTTP_Reg, "3", null, phone, "secret1", "新药师", "", "", "1", "1");
		assertTrue(e.isSuccess());
		User user = (User) e.getReturnParamAtIndex(0);
		synchronized (mState) {
			State.User held = mState.userByPhone(phone);
			assertEquals(held.id, user.getId());
			assertEquals("secret1", held.password);
			assertEquals("新药师", held.get("name"));
		}

		// Sent with push rather than runEvent, so the result is the Event handed to a listener on
		// the main looper.
		Event ok = push(DXTEventCode.HTTP_Login, phone, "secret1");
		assertTrue(ok.isSuccess());
		assertEquals(user.getId(), ((User) ok.getReturnParamAtIndex(0)).getId());
		assertEquals(Boolean.TRUE, ok.getReturnParamAtIndex(1));

		// Same phone, different password; the event must fail and carry the server's failure text
		// as its fail message.
		Event wrong = push(DXTEventCode.HTTP_Login, phone, "secret2");
		assertFalse(wrong.isSuccess());
		assertEquals("密码错误", wrong.getFailMessage());
	}

	@Test
	public void jsonListPages() throws Exception {
		JSONArray apps;
		synchronized (mState) {
			apps = mState.list("apps");
		}
		List<String> names = new ArrayList<String>();
		// Kept as a String because HttpPageParam.getLast returns one; each request parses it back
		// into the next start offset.
		String offset = "0";
		boolean more = true;
		while (more) {
			// A page size of 2 forces several requests; with five apps, for instance, the loop
			// would see pages of 2, 2 and 1.
			Event e = mEventManager.runEvent(DXTEventCode.HTTP_GetAppList, "1", Integer.valueOf(offset), 2);
			assertTrue(e.isSuccess());
			HttpPageParam page = (HttpPageParam) e.getReturnParamAtIndex(0);
			@SuppressWarnings("unchecked")
			List<AppItem> items = (List<AppItem>) e.getReturnParamAtIndex(1);
			assertTrue(items.size() <= 2);
			for (AppItem item : items) {
				names.add(item.getName());
			}
			offset = page.getLast();
			more = page.hasMore();
		}
		// Checks both the total count and the order, so a skipped or repeated page shows up as a
		// mismatch.
		assertEquals(apps.length(), names.size());
		for (int i = 0; i < apps.length(); i++) {
			assertEquals(apps.getJSONObject(i).getString("name"), names.get(i));
		}
	}

	@Test
	public void xmlFeedParsed() throws Exception {
		Event e = mEventManager.runEvent(DXTEventCode.XML_GetTestList);
		assertTrue(e.isSuccess());
		@SuppressWarnings("unchecked")
		List<TestItem> items = (List<TestItem>) e.getReturnParamAtIndex(0);
		JSONArray tools;
		synchronized (mState) {
			tools = mState.list("tools");
		}
		assertEquals(tools.length(), items.size());
		for (int i = 0; i < items.size(); i++) {
			assertEquals(tools.getJSONObject(i).getString("name"), items.get(i).getName());
			assertEquals(tools.getJSONObject(i).getString("url"), items.get(i).getUrl());
		}
	}

	@Test
	public void uploadThenDownloadSameBytes() throws Exception {
		byte[] data = new byte[50000];
		// The fixed seed 4 gives the same 50000 bytes on every run.
		new Random(4).nextBytes(data);
		File dir = Files.createTempDirectory("oss").toFile();
		File src = new File(dir, "resume.doc");
		Files.write(src.toPath(), data);

		Event up = mEventManager.runEvent(DXTEventCode.HTTP_PostFile, "4", src.getPath(), null, null, null);
		assertTrue(up.isSuccess());
		String url = (String) up.getReturnParamAtIndex(0);
		// under the store's folder for documents
		assertTrue(url, url.startsWith("http://oss.files.example/file/") && url.endsWith(".doc"));
		synchronized (mState) {
			// Stored files are keyed by the URL path without its leading slash.
			State.StoredFile held = mState.files.get(new URL(url).getPath().substring(1));
			assertNotNull(held);
			assertArrayEquals(data, held.data);
		}

		// The down directory does not exist yet, so this event succeeds only if DownFile creates
		// the missing parent before writing.
		File out = new File(dir, "down/resume.doc");
		Event down = mEventManager.runEvent(DXTEventCode.HTTP_DownFile, url, out.getPath(), null, null, null);
		assertTrue(down.isSuccess());
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}

	/** pushEvent, then runs the main looper until the listener is told. */
	private Event push(int code, Object... params) throws Exception {
		// A one-element array lets the anonymous listener hand the event back, since a captured
		// local cannot be reassigned.
		final Event[] done = new Event[1];
		EventManager.OnEventListener l = new EventManager.OnEventListener() {
			@Override
			public void onEventRunEnd(Event event) {
				done[0] = event;
			}
		};
		// Added before pushEvent so the end of the run cannot be delivered before anyone is
		// listening.
		mEventManager.addEventListener(code, l, false);
		try {
			mEventManager.pushEvent(code, params);
			// Polls for at most 10 seconds; if the listener is never called, the assertNotNull
			// below fails the test.
			long end = System.currentTimeMillis() + 10000;
			while (done[0] == null && System.currentTimeMillis() < end) {
				Thread.sleep(10);
				// idle() runs the tasks posted to the main looper, which is where onEventRunEnd is
				// delivered.
				ShadowLooper.shadowMainLooper().idle();
			}
		} finally {
			// Removed in finally, so a later push on the same code never sees this listener, even
			// after a failure.
			mEventManager.removeEventListener(code, l);
		}
		assertNotNull("no onEventRunEnd", done[0]);
		// Confirms the test thread itself is the main looper's thread, the thread the listener ran
		// on while the looper was idled.
		assertEquals(Looper.getMainLooper(), Looper.myLooper());
		return done[0];
	}
}
