// Stand-in for the crash-reporting SDK's logger (com.testin.agent.base.Logger).
package com.testin.agent.base;

import android.util.Log;

/** The SDK's log output. */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}
}
