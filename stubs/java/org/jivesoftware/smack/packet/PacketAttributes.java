// Stand-in for the app's modified Smack 3.x: the holder of free attributes on <message>, <body> and
// the "event" extension (org.jivesoftware.smack.packet, an addition of the fork).
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/** Free attributes of an element, in the order they were added, written as name="value". */
public class PacketAttributes {

	private final Map<String, String> mValues = new LinkedHashMap<String, String>();

	/** Sets the attribute, replacing an earlier value of the same name. */
	public synchronized void addAttribute(String name, String value) {
		mValues.put(name, value);
	}

	/** Sets all attributes of another holder. */
	public synchronized void addAll(PacketAttributes other) {
		mValues.putAll(other.mValues);
	}

	/** The value, or null when the attribute is not there. */
	public synchronized String getAttributeValue(String name) {
		return mValues.get(name);
	}

	/** The attributes as XML (each with a leading space), values escaped. */
	public synchronized String toXML() {
		StringBuilder buf = new StringBuilder();
		for (Map.Entry<String, String> e : mValues.entrySet()) {
			if (e.getValue() != null) {
				buf.append(' ').append(e.getKey()).append("=\"")
						.append(StringUtils.escapeForXML(e.getValue())).append('"');
			}
		}
		return buf.toString();
	}
}
