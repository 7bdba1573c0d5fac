// Stand-in for the app's modified Smack 3.x stanza parser (org.jivesoftware.smack.util.PacketParserUtils):
// the public API that the rest of Smack 3.2.1 calls, with a message parser that also reads the fork's
// free attributes of <message> and <body>. Replaces the class of the smack 3.2.1 jar (it comes first
// on the class path).
package org.jivesoftware.smack.util;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Authentication;
import org.jivesoftware.smack.packet.Bind;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketAttributes;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns XMPP stanzas into packets. Each parse method starts on the element's start tag and ends
 * on its end tag.
 */
public class PacketParserUtils {

	private static final String PROPERTIES_NAMESPACE = "http://www.jivesoftware.com/xmlns/xmpp/properties";
	private static final String STANZAS_NAMESPACE = "urn:ietf:params:xml:ns:xmpp-stanzas";
	private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

	/**
	 * A {@code <message>}: its id, to, from, type and xml:lang, its other attributes into
	 * {@link Message#attributes}, subjects, bodies (their attributes other than xml:lang into
	 * {@link Message.Body#attributes}), thread, error, properties and extensions.
	 */
	public static Packet parseMessage(XmlPullParser parser) throws Exception {
		Message message = new Message();
		String id = parser.getAttributeValue("", "id");
		message.setPacketID(id == null ? Packet.ID_NOT_AVAILABLE : id);
		message.setTo(parser.getAttributeValue("", "to"));
		message.setFrom(parser.getAttributeValue("", "from"));
		message.setType(Message.Type.fromString(parser.getAttributeValue("", "type")));
		String language = getLanguageAttribute(parser);
		if (language != null && language.length() > 0) {
			message.setLanguage(language);
		}
		readAttributes(parser, message.attributes, "id", "to", "from", "type");
		Map<String, Object> properties = null;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String namespace = parser.getNamespace();
				if (name.equals("subject")) {
					String lang = getLanguageAttribute(parser);
					String subject = parser.nextText();
					if (message.getSubject(lang) == null) {
						message.addSubject(lang, subject);
					}
				} else if (name.equals("body")) {
					String lang = getLanguageAttribute(parser);
					// read before the text: the parser leaves the start tag
					PacketAttributes attributes = new PacketAttributes();
					readAttributes(parser, attributes);
					String text = parser.nextText();
					if (message.getBody(lang) == null) {
						message.addBody(lang, text).attributes.addAll(attributes);
					}
				} else if (name.equals("thread")) {
					if (message.getThread() == null) {
						message.setThread(parser.nextText());
					}
				} else if (name.equals("error")) {
					message.setError(parseError(parser));
				} else if (name.equals("properties") && PROPERTIES_NAMESPACE.equals(namespace)) {
					properties = parseProperties(parser);
				} else {
					message.addExtension(parsePacketExtension(name, namespace, parser));
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("message")) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("end of stream inside a message");
			}
		}
		if (properties != null) {
			for (Map.Entry<String, Object> e : properties.entrySet()) {
				message.setProperty(e.getKey(), e.getValue());
			}
		}
		return message;
	}

	/** Reads the attributes of the current start tag, except xml:lang and the named ones. */
	private static void readAttributes(XmlPullParser parser, PacketAttributes into, String... skip) {
		next: for (int i = 0; i < parser.getAttributeCount(); i++) {
			String name = parser.getAttributeName(i);
			if (isLanguageAttribute(parser, i) || name.startsWith("xmlns")) {
				continue;
			}
			for (String s : skip) {
				if (s.equals(name)) {
					continue next;
				}
			}
			into.addAttribute(name, parser.getAttributeValue(i));
		}
	}

	private static boolean isLanguageAttribute(XmlPullParser parser, int i) {
		String name = parser.getAttributeName(i);
		return "xml:lang".equals(name) || ("lang".equals(name)
				&& ("xml".equals(parser.getAttributePrefix(i)) || XML_NAMESPACE.equals(parser.getAttributeNamespace(i))));
	}

	private static String getLanguageAttribute(XmlPullParser parser) {
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			if (isLanguageAttribute(parser, i)) {
				return parser.getAttributeValue(i);
			}
		}
		return null;
	}

	/** A {@code <presence>}: type, status, priority, show, error, properties and extensions. */
	public static Presence parsePresence(XmlPullParser parser) throws Exception {
		Presence.Type type = Presence.Type.available;
		String typeString = parser.getAttributeValue("", "type");
		if (typeString != null && typeString.length() > 0) {
			try {
				type = Presence.Type.valueOf(typeString);
			} catch (IllegalArgumentException e) {
				// unknown types are taken as available
			}
		}
		Presence presence = new Presence(type);
		String id = parser.getAttributeValue("", "id");
		presence.setPacketID(id == null ? Packet.ID_NOT_AVAILABLE : id);
		presence.setTo(parser.getAttributeValue("", "to"));
		presence.setFrom(parser.getAttributeValue("", "from"));
		String language = getLanguageAttribute(parser);
		if (language != null && language.length() > 0) {
			presence.setLanguage(language);
		}
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String namespace = parser.getNamespace();
				if (name.equals("status")) {
					presence.setStatus(parser.nextText());
				} else if (name.equals("priority")) {
					try {
						// Trimming and catching IllegalArgumentException also catches
						// NumberFormatException, so a bad or out-of-range priority leaves the
						// priority untouched; Smack 3.2.1 sets 0 for an out-of-range value.
						presence.setPriority(Integer.parseInt(parser.nextText().trim()));
					} catch (IllegalArgumentException e) {
						// a bad or out of range priority is ignored
					}
				} else if (name.equals("show")) {
					String mode = parser.nextText().trim();
					try {
						presence.setMode(Presence.Mode.valueOf(mode));
					} catch (IllegalArgumentException e) {
						// unknown show values are ignored
					}
				} else if (name.equals("error")) {
					presence.setError(parseError(parser));
				} else if (name.equals("properties") && PROPERTIES_NAMESPACE.equals(namespace)) {
					for (Map.Entry<String, Object> e : parseProperties(parser).entrySet()) {
						presence.setProperty(e.getKey(), e.getValue());
					}
				} else {
					// An exception from an extension's parser propagates out of the presence here,
					// whereas Smack 3.2.1 catches it, prints a notice and keeps parsing.
					presence.addExtension(parsePacketExtension(name, namespace, parser));
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("presence")) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("end of stream inside a presence");
			}
		}
		return presence;
	}

	/**
	 * An {@code <iq>}: the built-in auth, roster, register and bind children, else the child's IQ
	 * provider. A get or set that nobody can parse is answered with feature-not-implemented and
	 * gives null; other unknown IQs come back as plain IQs.
	 */
	public static IQ parseIQ(XmlPullParser parser, Connection connection) throws Exception {
		IQ iq = null;
		String id = parser.getAttributeValue("", "id");
		String to = parser.getAttributeValue("", "to");
		String from = parser.getAttributeValue("", "from");
		IQ.Type type = IQ.Type.fromString(parser.getAttributeValue("", "type"));
		XMPPError error = null;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String namespace = parser.getNamespace();
				if (name.equals("error")) {
					error = parseError(parser);
				} else if (name.equals("query") && "jabber:iq:auth".equals(namespace)) {
					iq = parseAuthentication(parser);
				} else if (name.equals("query") && "jabber:iq:roster".equals(namespace)) {
					iq = parseRoster(parser);
				} else if (name.equals("query") && "jabber:iq:register".equals(namespace)) {
					iq = parseRegistration(parser);
				} else if (name.equals("bind") && "urn:ietf:params:xml:ns:xmpp-bind".equals(namespace)) {
					iq = parseResourceBinding(parser);
				} else {
					Object provider = ProviderManager.getInstance().getIQProvider(name, namespace);
					if (provider instanceof IQProvider) {
						iq = ((IQProvider) provider).parseIQ(parser);
					} else if (provider instanceof Class) {
						iq = (IQ) parseWithIntrospection(name, (Class) provider, parser);
					} else {
						// The whole subtree of a child with no provider is skipped, so an error or
						// a known query nested inside it is not read; Smack 3.2.1 keeps walking
						// into such a child.
						skip(parser);
					}
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("iq")) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("end of stream inside an iq");
			}
		}
		if (iq == null) {
			if (IQ.Type.GET == type || IQ.Type.SET == type) {
				IQ reply = new PlainIQ();
				reply.setPacketID(id);
				reply.setTo(from);
				reply.setFrom(to);
				reply.setType(IQ.Type.ERROR);
				reply.setError(new XMPPError(XMPPError.Condition.feature_not_implemented));
				connection.sendPacket(reply);
				return null;
			}
			iq = new PlainIQ();
		}
		iq.setPacketID(id);
		iq.setTo(to);
		iq.setFrom(from);
		iq.setType(type);
		iq.setError(error);
		return iq;
	}

	/** An IQ with no child element of its own. */
	private static class PlainIQ extends IQ {
		@Override
		public String getChildElementXML() {
			return null;
		}
	}

	private static Authentication parseAuthentication(XmlPullParser parser) throws Exception {
		Authentication auth = new Authentication();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("username")) {
					auth.setUsername(parser.nextText());
				} else if (name.equals("password")) {
					auth.setPassword(parser.nextText());
				} else if (name.equals("digest")) {
					auth.setDigest(parser.nextText());
				} else if (name.equals("resource")) {
					auth.setResource(parser.nextText());
				} else {
					skip(parser);
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("query")) {
				return auth;
			}
		}
	}

	private static RosterPacket parseRoster(XmlPullParser parser) throws Exception {
		RosterPacket roster = new RosterPacket();
		RosterPacket.Item item = null;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("item")) {
					item = new RosterPacket.Item(parser.getAttributeValue("", "jid"), parser.getAttributeValue("", "name"));
					item.setItemStatus(RosterPacket.ItemStatus.fromString(parser.getAttributeValue("", "ask")));
					String subscription = parser.getAttributeValue("", "subscription");
					RosterPacket.ItemType itemType = RosterPacket.ItemType.none;
					if (subscription != null) {
						try {
							// An unknown subscription is taken as none here, where Smack 3.2.1's
							// valueOf throws IllegalArgumentException.
							itemType = RosterPacket.ItemType.valueOf(subscription);
						} catch (IllegalArgumentException e) {
							// unknown subscriptions are taken as none
						}
					}
					item.setItemType(itemType);
				} else if (name.equals("group") && item != null) {
					String group = parser.nextText();
					if (group != null && group.trim().length() > 0) {
						item.addGroupName(group);
					}
				}
			} else if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					roster.addRosterItem(item);
					item = null;
				} else if (parser.getName().equals("query")) {
					return roster;
				}
			}
		}
	}

	private static Registration parseRegistration(XmlPullParser parser) throws Exception {
		Registration registration = new Registration();
		// The map is passed even when it stays empty; Smack 3.2.1 passes null when the query has
		// no field in its namespace.
		Map<String, String> fields = new HashMap<String, String>();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String namespace = parser.getNamespace();
				if ("jabber:iq:register".equals(namespace)) {
					if (name.equals("instructions")) {
						registration.setInstructions(parser.nextText());
					} else {
						fields.put(name, textOf(parser));
					}
				} else {
					registration.addExtension(parsePacketExtension(name, namespace, parser));
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("query")) {
				break;
			}
		}
		registration.setAttributes(fields);
		return registration;
	}

	private static Bind parseResourceBinding(XmlPullParser parser) throws Exception {
		Bind bind = new Bind();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (parser.getName().equals("resource")) {
					bind.setResource(parser.nextText());
				} else if (parser.getName().equals("jid")) {
					bind.setJid(parser.nextText());
				} else {
					skip(parser);
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("bind")) {
				return bind;
			}
		}
	}

	/** The SASL mechanisms offered in {@code <mechanisms>}. */
	public static Collection<String> parseMechanisms(XmlPullParser parser) throws Exception {
		return parseNamedTexts(parser, "mechanism", "mechanisms");
	}

	/** The compression methods offered in {@code <compression>}. */
	public static Collection<String> parseCompressionMethods(XmlPullParser parser)
			throws java.io.IOException, XmlPullParserException {
		return parseNamedTexts(parser, "method", "compression");
	}

	private static Collection<String> parseNamedTexts(XmlPullParser parser, String child, String end)
			throws java.io.IOException, XmlPullParserException {
		List<String> texts = new ArrayList<String>();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG && parser.getName().equals(child)) {
				texts.add(parser.nextText());
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals(end)) {
				return texts;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				return texts;
			}
		}
	}

	/**
	 * The {@code <properties>} of a packet: each property's name and typed value (integer, long,
	 * float, double, boolean, string, or a Base64 serialized java-object).
	 */
	public static Map<String, Object> parseProperties(XmlPullParser parser) throws Exception {
		Map<String, Object> properties = new HashMap<String, Object>();
		String name = null;
		String type = null;
		String value = null;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (parser.getName().equals("name")) {
					name = parser.nextText();
				} else if (parser.getName().equals("value")) {
					type = parser.getAttributeValue("", "type");
					value = parser.nextText();
				}
			} else if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals("property")) {
					Object v = propertyValue(type, value);
					if (name != null && v != null) {
						properties.put(name, v);
					}
					name = type = value = null;
				} else if (parser.getName().equals("properties")) {
					return properties;
				}
			}
		}
	}

	private static Object propertyValue(String type, String value) {
		if (value == null) {
			return null;
		}
		// A malformed number is caught and the property is dropped, whereas in Smack 3.2.1 the
		// NumberFormatException escapes the parse.
		try {
			if ("integer".equals(type)) {
				return Integer.valueOf(value);
			} else if ("long".equals(type)) {
				return Long.valueOf(value);
			} else if ("float".equals(type)) {
				return Float.valueOf(value);
			} else if ("double".equals(type)) {
				return Double.valueOf(value);
			} else if ("boolean".equals(type)) {
				return Boolean.valueOf(value);
			} else if ("string".equals(type)) {
				return value;
			} else if ("java-object".equals(type)) {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(StringUtils.decodeBase64(value)));
				try {
					return in.readObject();
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			// a value that cannot be read is left out
		}
		return null;
	}

	/** A SASL {@code <failure>}: its condition is the name of its first child element. */
	public static SASLMechanism.Failure parseSASLFailure(XmlPullParser parser) throws Exception {
		String condition = null;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (condition == null) {
					// The first child element gives the condition; Smack 3.2.1 keeps overwriting
					// it, so it ends up with the last child element.
					condition = parser.getName();
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("failure")) {
				return new SASLMechanism.Failure(condition);
			}
		}
	}

	/** A {@code <stream:error>}: its code is the name of its condition element. */
	public static StreamError parseStreamError(XmlPullParser parser) throws java.io.IOException, XmlPullParserException {
		String code = null;
		int depth = parser.getDepth();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				// The first child element other than text gives the code, and with no such child
				// the code is null; Smack 3.2.1 takes the last child element, including text, and
				// returns null when there is no child at all.
				if (code == null && !parser.getName().equals("text")) {
					code = parser.getName();
				}
			} else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				return new StreamError(code);
			} else if (event == XmlPullParser.END_DOCUMENT) {
				return new StreamError(code);
			}
		}
	}

	/**
	 * An {@code <error>} of a stanza: code and type attributes, the condition element and text of
	 * the stanzas namespace, and the other children as application extensions.
	 */
	public static XMPPError parseError(XmlPullParser parser) throws Exception {
		int code = -1;
		String codeString = parser.getAttributeValue("", "code");
		if (codeString != null) {
			try {
				// A code that is not a number leaves -1; Smack 3.2.1 parses it without a guard and
				// throws.
				code = Integer.parseInt(codeString.trim());
			} catch (NumberFormatException e) {
				// no code
			}
		}
		XMPPError.Type type = null;
		String typeString = parser.getAttributeValue("", "type");
		if (typeString != null) {
			try {
				type = XMPPError.Type.valueOf(typeString.toUpperCase(java.util.Locale.US));
			} catch (IllegalArgumentException e) {
				// unknown type
			}
		}
		String condition = null;
		String message = null;
		List<PacketExtension> extensions = new ArrayList<PacketExtension>();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String namespace = parser.getNamespace();
				if (name.equals("text")) {
					message = parser.nextText();
				} else if (STANZAS_NAMESPACE.equals(namespace)) {
					condition = name;
					skip(parser);
				} else {
					extensions.add(parsePacketExtension(name, namespace, parser));
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("error")) {
				break;
			}
		}
		if (type == null) {
			type = XMPPError.Type.CANCEL;
		}
		return new XMPPError(code, type, condition, message, extensions);
	}

	/**
	 * An extension element: through its registered provider (a PacketExtensionProvider or a bean
	 * class), else a DefaultPacketExtension holding the text of each child element by name.
	 */
	public static PacketExtension parsePacketExtension(String elementName, String namespace, XmlPullParser parser)
			throws Exception {
		Object provider = ProviderManager.getInstance().getExtensionProvider(elementName, namespace);
		if (provider instanceof PacketExtensionProvider) {
			return ((PacketExtensionProvider) provider).parseExtension(parser);
		} else if (provider instanceof Class) {
			return (PacketExtension) parseWithIntrospection(elementName, (Class) provider, parser);
		}
		DefaultPacketExtension extension = new DefaultPacketExtension(elementName, namespace);
		int depth = parser.getDepth();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// textOf gathers the text of the child's whole subtree into one value and consumes
				// it, so an element nested inside a child gets no entry of its own; Smack 3.2.1
				// records a nested element's text under that element's name instead.
				extension.setValue(name, textOf(parser));
			} else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				return extension;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				return extension;
			}
		}
	}

	/**
	 * Fills a new bean of objectClass from the child elements of elementName: each child's text
	 * goes to the setter of the same name, converted to the type of the matching getter.
	 */
	public static Object parseWithIntrospection(String elementName, Class objectClass, XmlPullParser parser)
			throws Exception {
		Object object = objectClass.newInstance();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String text = parser.nextText();
				String property = Character.toUpperCase(name.charAt(0)) + name.substring(1);
				// Only a get-prefixed getter is looked up, so a boolean property with only an
				// is-getter fails with NoSuchMethodException; Smack 3.2.1's JavaBeans
				// PropertyDescriptor also accepts an is-getter.
				Class<?> type = objectClass.getMethod("get" + property).getReturnType();
				Method setter = objectClass.getMethod("set" + property, type);
				setter.invoke(object, decode(type, text));
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals(elementName)) {
				return object;
			}
		}
	}

	private static Object decode(Class<?> type, String value) throws Exception {
		if (type == String.class) {
			return value;
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(value);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(value);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(value);
		} else if (type == Class.class) {
			return Class.forName(value);
		}
		return null;
	}

	/** The text of the current element ("" when empty), skipping nested elements' markup. */
	private static String textOf(XmlPullParser parser) throws Exception {
		StringBuilder text = new StringBuilder();
		int depth = parser.getDepth();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				return text.toString();
			} else if (event == XmlPullParser.END_DOCUMENT) {
				return text.toString();
			}
		}
	}

	/** Skips the current element and all of its children. */
	private static void skip(XmlPullParser parser) throws Exception {
		int depth = parser.getDepth();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				return;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				return;
			}
		}
	}
}
