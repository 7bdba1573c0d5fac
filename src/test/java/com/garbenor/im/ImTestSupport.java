package com.garbenor.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.EventCode;
import com.garbenor.im.db.MessageSaveRunner;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageEvent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.ImServer;

/**
 * Shared by the IM tests: starts the IM server and points the IM kernel at it (settings im.host
 * and im.port), starts the library with its IM system service, logs the kernel in as a user and
 * logs other users in with plain Smack connections.
 */
public class ImTestSupport {

	/** The IM system service of the tests: the library's, remembering the last event it parsed. */
	public static class RecordingIMSystem extends XIMSystem {
		public static volatile Message sLastEventMessage;
		public static volatile MessageEvent sLastEvent;

		@Override
		protected void onProcessSingleChatEvent(org.jivesoftware.smack.Chat chat, Message message, MessageEvent event) {
			sLastEventMessage = message;
			sLastEvent = event;
			super.onProcessSingleChatEvent(chat, message, event);
		}
	}

	private static int sPort;
	private static XIMSystem sService;

	/** Starts the server and the library (once), and logs the kernel in as the user. */
	public static synchronized void loginAs(String userId) throws Exception {
		if (sPort == 0) {
			sPort = ImServer.start();
			System.setProperty(IMKernel.PROPERTY_HOST, "127.0.0.1");
			System.setProperty(IMKernel.PROPERTY_PORT, String.valueOf(sPort));
		}
		if (sService == null || XIMSystem.getRunningInstance() == null) {
			AndroidEventManager.getInstance().registerEventRunner(EventCode.DB_SaveMessage, new MessageSaveRunner());
			IMKernel.getInstance().registerIMSystem(RecordingIMSystem.class);
			IMKernel.getInstance().initial(RuntimeEnvironment.getApplication());
			sService = Robolectric.buildService(RecordingIMSystem.class).create().get();
		}
		if (userId.equals(IMKernel.getLocalUser()) && IMKernel.isIMConnectionAvailable()) {
			return;
		}
		IMKernel.getInstance().loginUserId(new IMLoginInfo(userId, "123456", "chat.example", "203.0.113.10", 57004), false);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return IMKernel.isIMConnectionAvailable();
			}
		});
	}

	/** A plain Smack connection logged in as the user. */
	public static XMPPConnection connect(String userId) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", sPort, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		c.login(userId, "123456", "test");
		return c;
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
