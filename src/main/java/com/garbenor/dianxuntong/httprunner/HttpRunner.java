package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.EventManager;
import com.garbenor.dianxuntong.DXTUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the JSON runners. Every reply is one JSON object carrying the envelope:
 * "ok":true with the data keys beside it, or "ok":false with the server's "msg", which
 * doGet/doPost throw so that the event fails with that message.
 */
public abstract class HttpRunner implements EventManager.OnEventRunner {

	/** Envelope keys shared with the server. */
	private static final String KEY_OK = "ok";
	private static final String KEY_MSG = "msg";

	protected JSONObject doGet(String url) throws Exception {
		return doGet(url, null);
	}

	protected JSONObject doGet(String url, HashMap<String, String> params) throws Exception {
		return checkReply(httpGet(url, params));
	}

	protected JSONObject doPost(String url, HashMap<String, String> params) throws Exception {
		return checkReply(httpPost(url, params));
	}

	private static JSONObject checkReply(String body) throws Exception {
		JSONObject jo = new JSONObject(body);
		if (!jo.optBoolean(KEY_OK, false)) {
			throw new Exception(jo.optString(KEY_MSG, "no reply"));
		}
		return jo;
	}

	/** GET with the params as query string; the common params go with it. */
	static String httpGet(String url, Map<String, String> params) throws IOException {
		String query = encodeParams(params);
		String full = DXTUtils.addUrlCommonParams(url);
		if (query.length() > 0) {
			full += "&" + query;
		}
		return read(open(full));
	}

	/** Form POST of the params (null: empty body); the common params go in the URL. */
	static String httpPost(String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = open(DXTUtils.addUrlCommonParams(url));
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream os = conn.getOutputStream();
			try {
				os.write(encodeParams(params).getBytes("UTF-8"));
			} finally {
				os.close();
			}
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
		return read(conn);
	}

	/** Null values are left out. */
	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(DXTUtils.escape(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				baos.write(buf, 0, n);
			}
			is.close();
			return baos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
