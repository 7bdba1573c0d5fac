// Stand-in for the crash-reporting SDK's worker of reportAsync (com.testin.agent.crash.ExceptionReportThread).
package com.testin.agent.crash;

import com.testin.agent.data.CrashInfo;
import com.testin.agent.util.CrashStorage;

/**
 * Worker started by reportAsync: sends one caught exception (type 11, "exception") and marks the
 * owner's exception as reported.
 */
class ExceptionReportThread extends Thread {
	private final int mErrorType;
	private final String mTitle;
	private final String mDetail;
	private final CrashHandler mOwner;

	ExceptionReportThread(CrashHandler owner, int errorType, String title, String detail) {
		mOwner = owner;
		mErrorType = errorType;
		mTitle = title;
		mDetail = detail;
	}

	@Override
	public void run() {
		CrashInfo crashInfo = CrashStorage.createCrashInfo(mOwner.context, mErrorType, 11, "", mTitle, mDetail);
		try {
			mOwner.submitReport(crashInfo);
		} finally {
			mOwner.exceptionReported = true;
		}
	}
}
