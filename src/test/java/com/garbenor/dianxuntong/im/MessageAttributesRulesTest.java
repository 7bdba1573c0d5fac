package com.garbenor.dianxuntong.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * The IM rule of the modified Smack: the free attributes of a message (nick, pinfo) and of its
 * body (type and the card fields) are written into the stanza and read back by Smack's parser,
 * as a connection's packet reader reads an incoming stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageAttributesRulesTest {

	@Test
	public void attributesAreWrittenAndParsedBack() throws Exception {
		Message sent = new Message("20002@chat.example", Message.Type.chat);
		sent.setFrom("10001@chat.example/Smack");
		sent.attributes.addAttribute("nick", "Ann & \"Bob\"");
		sent.attributes.addAttribute("pinfo", "1");
		Message.Body body = sent.addBody(null, "card <1>");
		body.attributes.addAttribute("type", "cardmsglink");
		body.attributes.addAttribute("cardUserId", "30003");
		body.attributes.addAttribute("cardUserName", "王五");

		String xml = sent.toXML();
		assertTrue(xml, xml.contains("pinfo=\"1\""));

		// the packet reader's parser: namespaces on, positioned on <message> inside the stream
		XmlPullParser parser = new MXParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader("<stream:stream xmlns='jabber:client'"
				+ " xmlns:stream='http://etherx.jabber.org/streams'>" + xml));
		while (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals("message")) {
		}
		Message received = (Message) PacketParserUtils.parseMessage(parser);

		assertEquals(Message.Type.chat, received.getType());
		assertEquals("10001@chat.example/Smack", received.getFrom());
		assertEquals("Ann & \"Bob\"", received.attributes.getAttributeValue("nick"));
		assertEquals("1", received.attributes.getAttributeValue("pinfo"));
		assertEquals("card <1>", received.getBody());
		Message.Body got = received.getMessageBody(null);
		assertEquals("cardmsglink", got.attributes.getAttributeValue("type"));
		assertEquals("30003", got.attributes.getAttributeValue("cardUserId"));
		assertEquals("王五", got.attributes.getAttributeValue("cardUserName"));
	}
}
