// Stand-in for the crash-reporting SDK's settings and device facts (com.testin.agent.util.SystemUtils2).
package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's report settings and the device facts sent with each report. */
public class SystemUtils2 {

	/** Report policy 0: send at once (1 would only cache). */
	public static final int POLICY_REPORT_NOW = 0;
	public static final int TIMEOUT = 30000;

	public static int getReportPolicy(Context context) {
		return POLICY_REPORT_NOW;
	}

	/** Connect and read timeout of a report in ms. */
	public static int getTimeout(Context context) {
		return TIMEOUT;
	}

	public static JSONObject getDeviceInfo(Context context) {
		JSONObject o = new JSONObject();
		try {
			o.put("model", Build.MODEL);
			o.put("os", Build.VERSION.SDK_INT);
			o.put("package", context.getPackageName());
		} catch (JSONException e) {
			// plain values only
		}
		return o;
	}
}
