// Stand-in for the crash-reporting service's SDK entry point (com.testin.agent.TestinAgent).
package com.testin.agent;

import android.content.Context;

import com.testin.agent.crash.CrashHandler;

/**
 * Entry point of the crash-reporting SDK: init installs the crash handler for the process.
 */
public class TestinAgent {

	private static String sAppKey;
	private static String sChannel;

	/**
	 * Keeps the app key and channel for the reports and makes CrashHandler the default handler of
	 * uncaught exceptions.
	 */
	public static void init(Context context, String appKey, String channel) {
		sAppKey = appKey;
		sChannel = channel;
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(app));
	}

	public static String getAppKey() {
		return sAppKey;
	}

	public static String getChannel() {
		return sChannel;
	}
}
