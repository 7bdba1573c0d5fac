/*
 * Marks stub-server user 10003 as requiring verification, logs the IM kernel in as 10002 and runs
 * the add-friend event through the event manager, which returns the finished Event. The event's
 * failure exception carries the server's error code, and the server's friend list for 10002 is
 * checked afterwards. State is read and written under its own lock, since the stub server's
 * threads use the same object.
 */
package com.garbenor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.Event;
import com.garbenor.core.EventCode;

import org.jivesoftware.smack.XMPPException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.State;
import stubserver.StubServer;

/**
 * A friend request to a user who requires verification is refused with 407, and no
 * friendship is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddFriendVerifyTest {

	@Test
	public void requestToUserRequiringVerificationIsRefusedWith407() throws Exception {
		State state = StubServer.state();
		synchronized (state) {
			state.user("10003").info.put("verifytype", "auth");
		}
		ImTestSupport.loginAs("10002");

		// runEvent hands back the Event itself, so its outcome can be read right after the call.
		Event e = AndroidEventManager.getInstance().runEvent(EventCode.IM_AddFriendApply, "10003", "王店员");

		assertFalse(e.isSuccess());
		assertTrue(e.getFailException() instanceof XMPPException);
		assertEquals(407, ((XMPPException) e.getFailException()).getXMPPError().getCode());
		synchronized (state) {
			assertFalse(state.friendsOf("10002").contains("10003"));
		}
	}
}
