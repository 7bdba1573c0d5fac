/*
 * Logs the IM kernel in as 10001, clears the event RecordingIMSystem last recorded, and has the
 * stub IM server send 10001 an event from 10002 carrying the nick and the kind, type and subtype
 * attributes. The test then runs the main looper until the recording system has parsed an event,
 * and compares the parsed event's attributes and the message's nick with what was sent.
 */
package com.garbenor.im;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ImServer;

/**
 * The notice rule: an event the server sends (kind, type, subtype) reaches the IM system parsed
 * into a MessageEvent of its message, with the message's nick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeEventRulesTest {

	@Test
	public void serverNoticeIsParsedIntoItsMessage() throws Exception {
		ImTestSupport.loginAs("10001");
		// Cleared first, so an event left from an earlier test cannot end the wait.
		ImTestSupport.RecordingIMSystem.sLastEvent = null;
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		attrs.put("kind", "notice");
		attrs.put("type", "4");
		// The subtype is a JSON text that must come through as the same raw string, not parsed.
		attrs.put("subtype", "{\"title\":\"新规\",\"notice_id\":\"7\"}");
		ImServer.get().sendEvent("10001", "10002", false, "李店长", attrs);

		ImTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ImTestSupport.RecordingIMSystem.sLastEvent != null;
			}
		});
		// The parsed attributes are read from the event's mAttris, in the order kind, type,
		// subtype.
		assertEquals("notice", ImTestSupport.RecordingIMSystem.sLastEvent.mAttris.getAttributeValue("kind"));
		assertEquals("4", ImTestSupport.RecordingIMSystem.sLastEvent.mAttris.getAttributeValue("type"));
		assertEquals("{\"title\":\"新规\",\"notice_id\":\"7\"}",
				ImTestSupport.RecordingIMSystem.sLastEvent.mAttris.getAttributeValue("subtype"));
		assertEquals("李店长", ImTestSupport.RecordingIMSystem.sLastEventMessage.attributes.getAttributeValue("nick"));
	}
}
