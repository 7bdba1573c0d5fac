// Stand-in for the crash-reporting SDK's sender (com.testin.agent.crash.ReportSender).
package com.testin.agent.crash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Posts a report to the crash-report service and returns its reply. */
class ReportSender {

	/**
	 * POSTs content (JSON, UTF-8) to url with the action ("submore", "sdkcatch") as the query
	 * parameter "op". Returns the reply body, or "" when the service answers with an error status.
	 */
	static String send(String url, String content, String action, int timeout) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url + "?op=" + URLEncoder.encode(action, "UTF-8"))
				.openConnection();
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			out.close();
			if (c.getResponseCode() / 100 != 2) {
				return "";
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}
