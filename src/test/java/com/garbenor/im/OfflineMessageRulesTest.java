package com.garbenor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ImServer;

/**
 * The offline rule: a message to a user who is away is kept by the server and handed over at the
 * user's next login, stamped with the time it was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineMessageRulesTest {

	@Test
	public void messageToAbsentUserArrivesAtNextLogin() throws Exception {
		int port = ImServer.start();
		XMPPConnection sender = connect(port);
		sender.login("10001", "123456", "offline");
		Message m = new Message("10003@chat.example", Message.Type.chat);
		m.attributes.addAttribute("nick", "张药师");
		m.setBody("明天见");
		sender.sendPacket(m);
		// the server handles a connection's stanzas in order: once the roster is answered, the
		// message was kept
		RosterPacket roster = new RosterPacket();
		PacketCollector answer = sender.createPacketCollector(new PacketIDFilter(roster.getPacketID()));
		sender.sendPacket(roster);
		assertNotNull(answer.nextResult(5000));

		XMPPConnection receiver = connect(port);
		PacketCollector collector = receiver.createPacketCollector(new PacketTypeFilter(Message.class));
		receiver.login("10003", "123456", "offline");
		Message got = (Message) collector.nextResult(5000);

		assertNotNull(got);
		assertEquals("明天见", got.getBody());
		assertEquals("张药师", got.attributes.getAttributeValue("nick"));
		assertNotNull(((DelayInformation) got.getExtension("delay", "urn:xmpp:delay")).getStamp());
		sender.disconnect();
		receiver.disconnect();
	}

	private static XMPPConnection connect(int port) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", port, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		return c;
	}
}
