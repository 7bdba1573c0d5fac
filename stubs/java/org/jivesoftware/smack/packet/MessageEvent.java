// Stand-in for the app's modified Smack 3.x: the "event" extension of a message
// (org.jivesoftware.smack.packet.MessageEvent, an addition of the fork).
package org.jivesoftware.smack.packet;

/**
 * The extension {@code <event xmlns="jabber:client" kind=".." type=".." .../>}: all its content is
 * in the attributes mAttris (kind, type, subtype, sponsor, name ...).
 */
public class MessageEvent implements PacketExtension {

	public static final String ELEMENT = "event";
	public static final String NAMESPACE = "jabber:client";

	public final PacketAttributes mAttris = new PacketAttributes();

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"" + mAttris.toXML() + "/>";
	}
}
