/*
 * Parses a Smack packet extension into a MessageEvent. It copies the element's attributes in
 * document order, then skips any child content so the parser is left on this element's own closing
 * tag.
 */
package com.garbenor.im;

import org.jivesoftware.smack.packet.MessageEvent;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the &lt;event xmlns="jabber:client" kind=… …/&gt; extension: every attribute goes to
 * the MessageEvent's mAttris.
 */
public class MessageEventProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		MessageEvent event = new MessageEvent();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			event.mAttris.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		int depth = parser.getDepth();
		// A START_TAG and its matching END_TAG share a depth, so the loop stops at this element's
		// end and not at a nested child's end; reaching the end of the document also stops it.
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				break;
			}
		}
		return event;
	}
}
