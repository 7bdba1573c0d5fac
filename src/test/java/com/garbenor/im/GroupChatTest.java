/*
 * Logs the IM kernel in as 10001 and connects the other two members, 10002 and 10003, over plain
 * Smack connections, each with a collector for Message packets. A text message is built with the
 * library's factory, given the group's id and name, and sent through the IM_SendMessage event.
 * Each collector then has to deliver the group's copy, whose from, nick, body and sponsor
 * attribute are compared.
 */
package com.garbenor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.garbenor.core.AndroidEventManager;
import com.garbenor.core.EventCode;
import com.garbenor.im.ui.IMGlobalSetting;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A group message reaches every other member, from the group's JID, named after the group,
 * with the sender on the body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupChatTest {

	@Test
	public void groupMessageReachesEveryMember() throws Exception {
		ImTestSupport.loginAs("10001");
		XMPPConnection[] members = { ImTestSupport.connect("10002"), ImTestSupport.connect("10003") };
		// Collectors exist before the message is sent, so a copy arriving early is not lost.
		PacketCollector[] collectors = new PacketCollector[2];
		for (int i = 0; i < 2; i++) {
			collectors[i] = members[i].createPacketCollector(new PacketTypeFilter(Message.class));
		}

		XMessage xm = IMGlobalSetting.msgFactory.createXMessage(XMessage.buildMessageId(), XMessage.TYPE_TEXT);
		xm.setFromSelf(true);
		xm.setFromType(2);
		xm.setGroupId("20001");
		xm.setGroupName("药店交流群");
		xm.setContent("大家好");
		AndroidEventManager.getInstance().runEvent(EventCode.IM_SendMessage, xm);

		for (int i = 0; i < 2; i++) {
			// nextResult waits up to 5000 ms and returns null on timeout, which the next assertion
			// turns into a failure.
			Message m = (Message) collectors[i].nextResult(5000);
			assertNotNull(m);
			assertEquals("20001@group.chat.example", m.getFrom());
			assertEquals("药店交流群", m.attributes.getAttributeValue("nick"));
			assertEquals("大家好", m.getBody());
			// The sender's full JID rides on the message body element as its sponsor attribute,
			// since the packet's from is the group's.
			assertEquals("10001@chat.example", m.getMessageBody(null).attributes.getAttributeValue("sponsor"));
			// Each member disconnects once its copy is checked.
			members[i].disconnect();
		}
	}
}
