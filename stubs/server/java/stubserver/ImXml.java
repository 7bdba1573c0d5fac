package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The XML of the IM server's streams: an element tree, read one stanza at a time from a stream
 * that stays open, and written back with its attributes and children.
 */
class ImXml {

	/** An element: name (with its prefix), attributes in order, child elements and text. */
	static class El {
		String name;
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<El> children = new ArrayList<El>();
		final StringBuilder text = new StringBuilder();

		El(String name) {
			this.name = name;
		}

		String attr(String key) {
			return attrs.get(key);
		}

		El attr(String key, String value) {
			if (value != null) {
				attrs.put(key, value);
			}
			return this;
		}

		El child(String childName) {
			for (El c : children) {
				if (c.name.equals(childName)) {
					return c;
				}
			}
			return null;
		}

		/** The first child with the name and namespace (xmlns attribute). */
		El child(String childName, String xmlns) {
			for (El c : children) {
				if (c.name.equals(childName) && xmlns.equals(c.attr("xmlns"))) {
					return c;
				}
			}
			return null;
		}

		List<El> all(String childName) {
			List<El> list = new ArrayList<El>();
			for (El c : children) {
				if (c.name.equals(childName)) {
					list.add(c);
				}
			}
			return list;
		}

		El add(El child) {
			children.add(child);
			return this;
		}

		String text() {
			return text.toString();
		}

		El copy() {
			El e = new El(name);
			e.attrs.putAll(attrs);
			e.text.append(text);
			for (El c : children) {
				e.children.add(c.copy());
			}
			return e;
		}

		String toXml() {
			StringBuilder sb = new StringBuilder();
			write(sb);
			return sb.toString();
		}

		private void write(StringBuilder sb) {
			sb.append('<').append(name);
			for (Map.Entry<String, String> a : attrs.entrySet()) {
				sb.append(' ').append(a.getKey()).append("=\"").append(Xml.esc(a.getValue())).append('"');
			}
			if (children.isEmpty() && text.length() == 0) {
				sb.append("/>");
				return;
			}
			sb.append('>').append(Xml.esc(text.toString()));
			for (El c : children) {
				c.write(sb);
			}
			sb.append("</").append(name).append('>');
		}
	}

	/** Reads the elements of an open XML stream. */
	static class Reader2 {
		private final Reader in;
		private int peeked = -2;

		Reader2(Reader in) {
			this.in = in;
		}

		private int read() throws IOException {
			if (peeked != -2) {
				int c = peeked;
				peeked = -2;
				return c;
			}
			return in.read();
		}

		private int peek() throws IOException {
			if (peeked == -2) {
				peeked = in.read();
			}
			return peeked;
		}

		/**
		 * The next top-level item: a start tag left open (the stream's root, returned with
		 * open=true), a whole element, or null at the end of the stream (its end tag or EOF).
		 */
		El next(boolean[] open) throws IOException {
			open[0] = false;
			while (true) {
				int c = read();
				if (c < 0) {
					return null;
				}
				if (c != '<') {
					continue;
				}
				int n = peek();
				if (n == '?' || n == '!') {
					skipTo('>');
					continue;
				}
				if (n == '/') {
					skipTo('>');
					return null;
				}
				El e = new El("");
				boolean selfClosed = readTag(e);
				if (e.name.equals("stream:stream")) {
					open[0] = true;
					return e;
				}
				if (!selfClosed) {
					readContent(e);
				}
				return e;
			}
		}

		private void skipTo(char end) throws IOException {
			int c;
			while ((c = read()) >= 0 && c != end) {
			}
		}

		/** Reads a start tag after its '<'; true when it closes itself. */
		private boolean readTag(El e) throws IOException {
			StringBuilder name = new StringBuilder();
			int c;
			while ((c = read()) >= 0 && !Character.isWhitespace(c) && c != '>' && c != '/') {
				name.append((char) c);
			}
			e.name = name.toString();
			while (true) {
				while (c >= 0 && Character.isWhitespace(c)) {
					c = read();
				}
				if (c < 0) {
					throw new IOException("end of stream in a tag");
				}
				if (c == '>') {
					return false;
				}
				if (c == '/') {
					skipTo('>');
					return true;
				}
				StringBuilder key = new StringBuilder();
				while (c >= 0 && c != '=' && !Character.isWhitespace(c)) {
					key.append((char) c);
					c = read();
				}
				while (c >= 0 && c != '"' && c != '\'') {
					c = read();
				}
				int quote = c;
				StringBuilder value = new StringBuilder();
				while ((c = read()) >= 0 && c != quote) {
					value.append((char) c);
				}
				e.attrs.put(key.toString(), unescape(value.toString()));
				c = read();
			}
		}

		/** Reads text and children up to the element's end tag. */
		private void readContent(El e) throws IOException {
			StringBuilder text = new StringBuilder();
			while (true) {
				int c = read();
				if (c < 0) {
					throw new IOException("end of stream in an element");
				}
				if (c != '<') {
					text.append((char) c);
					continue;
				}
				int n = peek();
				if (n == '/') {
					skipTo('>');
					e.text.append(unescape(text.toString()));
					return;
				}
				if (n == '!' || n == '?') {
					skipTo('>');
					continue;
				}
				El child = new El("");
				if (!readTag(child)) {
					readContent(child);
				}
				e.children.add(child);
			}
		}
	}

	static String unescape(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}
}
