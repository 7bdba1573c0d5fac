// Stand-in for the crash-reporting SDK's network helpers (com.testin.agent.util.NetUtils).
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state and the addresses of the crash-report service. */
public class NetUtils {

	/** The crash-report service; requests reach the stand-in server through the JVM's HTTP proxy. */
	public static final String SERVER = "http://api.testin.example";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String buildUrl(String path) {
		return SERVER + path;
	}
}
