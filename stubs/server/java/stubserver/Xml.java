package stubserver;

import java.util.Map;

/** Small helpers to write the XML replies. */
public class Xml {

	/** Text escaped for element content and attribute values. */
	public static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** <tag>text</tag> */
	public static String el(String tag, String text) {
		return "<" + tag + ">" + esc(text) + "</" + tag + ">";
	}

	/** <tag> with one child element per entry </tag> */
	public static String record(String tag, Map<String, String> fields) {
		StringBuilder sb = new StringBuilder("<" + tag + ">");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			sb.append(el(e.getKey(), e.getValue()));
		}
		return sb.append("</" + tag + ">").toString();
	}
}
