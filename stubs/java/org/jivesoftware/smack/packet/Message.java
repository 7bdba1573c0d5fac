// Stand-in for the app's modified Smack 3.x message (org.jivesoftware.smack.packet.Message): the
// API of Smack 3.2.1's Message plus free attributes on <message> and on each <body>, and a public
// getMessageBody(String). Replaces the class of the smack 3.2.1 jar (it comes first on the class
// path); PacketParserUtils reads the attributes back.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;

/**
 * An XMPP message: type, subjects and bodies by language, thread, and the fork's free attributes
 * (e.g. nick, pinfo) written on the message element.
 */
public class Message extends Packet {

	/** Free attributes of the {@code <message>} element. */
	public final PacketAttributes attributes = new PacketAttributes();

	private Type type = Type.normal;
	private String thread;
	private String language;
	private final Set<Subject> subjects = new LinkedHashSet<Subject>();
	private final Set<Body> bodies = new LinkedHashSet<Body>();

	public Message() {
	}

	public Message(String to) {
		setTo(to);
	}

	public Message(String to, Type type) {
		setTo(to);
		setType(type);
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		if (type == null) {
			throw new IllegalArgumentException("Type cannot be null.");
		}
		this.type = type;
	}

	public String getSubject() {
		return getSubject(null);
	}

	public String getSubject(String language) {
		Subject s = getMessageSubject(language);
		return s == null ? null : s.subject;
	}

	private Subject getMessageSubject(String language) {
		String lang = determineLanguage(language);
		for (Subject s : subjects) {
			if (lang.equals(s.language)) {
				return s;
			}
		}
		return null;
	}

	public Collection<Subject> getSubjects() {
		return Collections.unmodifiableCollection(subjects);
	}

	public void setSubject(String subject) {
		if (subject == null) {
			removeSubject("");
		} else {
			addSubject(null, subject);
		}
	}

	public Subject addSubject(String language, String subject) {
		String lang = determineLanguage(language);
		Subject old = getMessageSubject(lang);
		if (old != null) {
			subjects.remove(old);
		}
		Subject s = new Subject(lang, subject);
		subjects.add(s);
		return s;
	}

	public boolean removeSubject(String language) {
		Subject s = getMessageSubject(language);
		return s != null && subjects.remove(s);
	}

	public boolean removeSubject(Subject subject) {
		return subjects.remove(subject);
	}

	public Collection<String> getSubjectLanguages() {
		Subject def = getMessageSubject(null);
		List<String> langs = new ArrayList<String>();
		for (Subject s : subjects) {
			if (s != def) {
				langs.add(s.language);
			}
		}
		return Collections.unmodifiableCollection(langs);
	}

	public String getBody() {
		return getBody(null);
	}

	public String getBody(String language) {
		Body b = getMessageBody(language);
		return b == null ? null : b.message;
	}

	/** The body of the language (null: the message's language), or null. */
	public Body getMessageBody(String language) {
		String lang = determineLanguage(language);
		for (Body b : bodies) {
			if (lang.equals(b.language)) {
				return b;
			}
		}
		return null;
	}

	public Collection<Body> getBodies() {
		return Collections.unmodifiableCollection(bodies);
	}

	public void setBody(String body) {
		if (body == null) {
			removeBody("");
		} else {
			addBody(null, body);
		}
	}

	/** Adds (or replaces) the body of a language; its attributes start empty. */
	public Body addBody(String language, String body) {
		String lang = determineLanguage(language);
		Body old = getMessageBody(lang);
		if (old != null) {
			bodies.remove(old);
		}
		Body b = new Body(lang, body);
		bodies.add(b);
		return b;
	}

	public boolean removeBody(String language) {
		Body b = getMessageBody(language);
		return b != null && bodies.remove(b);
	}

	public boolean removeBody(Body body) {
		return bodies.remove(body);
	}

	public Collection<String> getBodyLanguages() {
		Body def = getMessageBody(null);
		List<String> langs = new ArrayList<String>();
		for (Body b : bodies) {
			if (b != def) {
				langs.add(b.language);
			}
		}
		return Collections.unmodifiableCollection(langs);
	}

	public String getThread() {
		return thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/** "" or null means the message's own language, else the default language. */
	private String determineLanguage(String language) {
		if (language != null && language.length() > 0) {
			return language;
		}
		return this.language != null ? this.language : getDefaultLanguage();
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder("<message");
		if (getXmlns() != null) {
			buf.append(" xmlns=\"").append(getXmlns()).append('"');
		}
		if (language != null) {
			buf.append(" xml:lang=\"").append(language).append('"');
		}
		if (getPacketID() != null) {
			buf.append(" id=\"").append(getPacketID()).append('"');
		}
		if (getTo() != null) {
			buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append('"');
		}
		if (getFrom() != null) {
			buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append('"');
		}
		if (type != Type.normal) {
			buf.append(" type=\"").append(type).append('"');
		}
		// The free attributes follow type inside the start tag; Smack 3.2.1's Message has no such
		// attributes and closes the tag right after type.
		buf.append(attributes.toXML()).append('>');
		String lang = determineLanguage(null);
		// Subjects here, and bodies below, are written in the order they were added, whereas Smack
		// 3.2.1 writes the one in the message's language first and the others after it.
		for (Subject s : subjects) {
			buf.append("<subject").append(langAttribute(s.language, lang)).append('>')
					.append(StringUtils.escapeForXML(s.subject)).append("</subject>");
		}
		for (Body b : bodies) {
			// A body's own free attributes are written after its xml:lang; Smack 3.2.1 writes no
			// other attribute on a body.
			buf.append("<body").append(langAttribute(b.language, lang)).append(b.attributes.toXML()).append('>')
					.append(StringUtils.escapeForXML(b.message)).append("</body>");
		}
		if (thread != null) {
			buf.append("<thread>").append(StringUtils.escapeForXML(thread)).append("</thread>");
		}
		if (getError() != null) {
			buf.append(getError().toXML());
		}
		buf.append(getExtensionsXML());
		buf.append("</message>");
		return buf.toString();
	}

	private static String langAttribute(String lang, String messageLang) {
		return lang.equals(messageLang) ? "" : " xml:lang=\"" + lang + "\"";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Message) || !super.equals(o)) {
			return false;
		}
		Message m = (Message) o;
		// The free attributes of the message and of its bodies play no part in equals or hashCode,
		// so two messages that differ only in those attributes are equal.
		return type == m.type && bodies.equals(m.bodies) && subjects.equals(m.subjects)
				&& eq(thread, m.thread) && eq(language, m.language);
	}

	@Override
	public int hashCode() {
		int h = type.hashCode();
		h = 31 * h + bodies.hashCode();
		h = 31 * h + subjects.hashCode();
		h = 31 * h + (thread == null ? 0 : thread.hashCode());
		return 31 * h + (language == null ? 0 : language.hashCode());
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/** A subject in one language. */
	public static class Subject {
		private final String subject;
		private final String language;

		private Subject(String language, String subject) {
			if (subject == null) {
				throw new NullPointerException("Subject cannot be null.");
			}
			this.language = language;
			this.subject = subject;
		}

		public String getLanguage() {
			return language;
		}

		public String getSubject() {
			return subject;
		}

		@Override
		public int hashCode() {
			return 31 * language.hashCode() + subject.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Subject)) {
				return false;
			}
			Subject s = (Subject) o;
			return language.equals(s.language) && subject.equals(s.subject);
		}
	}

	/** A body in one language, with the fork's free attributes on the {@code <body>} element. */
	public static class Body {
		/** Free attributes of the {@code <body>} element (type, sponsor, name ...). */
		public final PacketAttributes attributes = new PacketAttributes();

		private final String message;
		private final String language;

		private Body(String language, String message) {
			if (message == null) {
				throw new NullPointerException("Message cannot be null.");
			}
			this.language = language;
			this.message = message;
		}

		public String getLanguage() {
			return language;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public int hashCode() {
			return 31 * language.hashCode() + message.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Body)) {
				return false;
			}
			Body b = (Body) o;
			return language.equals(b.language) && message.equals(b.message);
		}
	}

	/** The message types of XMPP. */
	public enum Type {
		normal, chat, groupchat, headline, error;

		/** The type of a type attribute; normal when it is missing or unknown. */
		public static Type fromString(String name) {
			try {
				return Type.valueOf(name);
			} catch (Exception e) {
				return normal;
			}
		}
	}
}
