package stubserver;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request as the handlers see it: method, host, normalized path, params (query and form), body. */
public class Req {

	public final String method;
	public final String host;
	/** The path without host, with the portal prefixes portal/app/svc/oa read as ywtx. */
	public final String path;
	/** The path as requested. */
	public final String rawPath;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final byte[] body;
	public final Headers headers;

	Req(String method, String host, String rawPath, String query, byte[] body, Headers headers) {
		this.method = method;
		this.host = host;
		this.rawPath = rawPath;
		this.path = Router.normalize(rawPath);
		this.body = body;
		this.headers = headers;
		parse(query);
		String type = headers.getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, java.nio.charset.StandardCharsets.UTF_8));
		}
	}

	/** The param, or null. */
	public String get(String name) {
		return params.get(name);
	}

	/** The param; missing or empty fails with "缺少参数 name". */
	public String need(String name) throws Fail {
		String v = params.get(name);
		if (v == null || v.isEmpty()) {
			throw new Fail("缺少参数 " + name);
		}
		return v;
	}

	public int getInt(String name, int def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v);
	}

	/** The logged-in user the app sends with every request (common param user), or null. */
	public String user() {
		String u = params.get("user");
		return u == null || u.isEmpty() ? null : u;
	}

	/** The first value of a name wins. */
	private void parse(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = decode(i < 0 ? pair : pair.substring(0, i));
			String v = i < 0 ? "" : decode(pair.substring(i + 1));
			if (!k.isEmpty() && !params.containsKey(k)) {
				params.put(k, v);
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}
}
