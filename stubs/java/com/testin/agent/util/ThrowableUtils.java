// Stand-in for the crash-reporting SDK's throwable helpers (com.testin.agent.util.ThrowableUtils).
package com.testin.agent.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Stack traces and the time of the report being made. */
public class ThrowableUtils {

	private static long sReportTime;

	public static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** A null time means now. */
	public static void setReportTime(Long time) {
		sReportTime = time == null ? System.currentTimeMillis() : time;
	}

	public static long getReportTime() {
		return sReportTime == 0 ? System.currentTimeMillis() : sReportTime;
	}
}
