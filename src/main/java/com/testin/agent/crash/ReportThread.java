/*
 * Worker started by CrashHandler.reportSync. It builds a CrashInfo with report type 10, which
 * submitReport maps to "submit", and then either sends it or stores it depending on the configured
 * report policy. It signals that it has finished through the owner's reported flag, which
 * reportSync polls.
 */
package com.testin.agent.crash;

import com.testin.agent.data.CrashInfo;
import com.testin.agent.util.CrashStorage;
import com.testin.agent.util.SystemUtils2;

class ReportThread extends Thread {
    private final int errorType;
    private final String title;
    private final String detail;
    final CrashHandler owner;

    ReportThread(CrashHandler crashHandler, int errorType, String title, String detail) {
        owner = crashHandler;
        this.errorType = errorType;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public void run() {
        CrashInfo crashInfo = CrashStorage.createCrashInfo(owner.context, errorType,
                10, "", title, detail);

        int reportImmediately = SystemUtils2.getReportPolicy(owner
                .context);
        // Under policy 0, submitReport sets reported itself. Under policy 1, the finally block
        // sets it even if saving throws, so the waiting caller is released.
        switch (reportImmediately) {
            case 0: // Report crash message now
                owner.submitReport(crashInfo);
                break;
            case 1: // Cache crash message
                try {
                    CrashStorage.saveCrash(owner.context, crashInfo);
                } catch (Exception e) {
                    CrashHandler.reportException(e);
                } finally {
                    owner.reported = true;
                }
                break;
        }
        super.run();
    }
}
