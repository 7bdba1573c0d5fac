/*
 * Handles uncaught exceptions by reporting the crash first and then passing it to whichever
 * default handler existed at construction. uncaughtException hands the stack trace to reportSync,
 * which starts a ReportThread and polls the shared volatile flag reported until that thread has
 * either sent or stored the crash. submitReport posts the new crash together with any cached
 * payload and stores the crash locally whenever sending fails. reportException sends the agent's
 * own errors to the same endpoint and swallows any failure.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.base.Logger;
import com.testin.agent.data.CrashCache;
import com.testin.agent.data.CrashInfo;
import com.testin.agent.payload.ReportPayload;
import com.testin.agent.util.CrashStorage;
import com.testin.agent.util.NetUtils;
import com.testin.agent.util.SystemUtils2;
import com.testin.agent.util.ThrowableUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created by the first getInstance call, so the context passed in later calls is ignored.
     */
    private static CrashHandler instance;
    /**
     * Written by the report worker and polled by reportSync. It is volatile so the polling loop
     * sees the write, and nothing here resets it.
     */
    volatile boolean reported = false;
    /**
     * When true, reportAsync logs a warning and starts no thread.
     */
    boolean exceptionReported = false;

    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    private CrashHandler(Context context) {
        this.context = context;
        saveDefaultHandler();
    }

    /**
     * Keeping the earlier default lets uncaughtException hand the crash on once reporting is done.
     */
    private void saveDefaultHandler() {
        // save current default handler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    void submitReport(CrashInfo crashInfo) {
        ReportPayload cr = new ReportPayload();

        CrashCache crashCache = new CrashCache(context);
        ReportPayload scr = crashCache.getCachedPayload();

        // When offline, nothing is sent: the crash is stored, and reported is set at once so the
        // waiting caller can move on.
        if (!NetUtils.isNetworkAvailable(context)) {
            CrashStorage.saveCrash(context, crashInfo);
            Logger.debug("TesetinCrashHandler", "Current network is disconnected or disabled");
            reported = true;
            return;
        }
        switch (Integer.valueOf(crashInfo.getType())) {
            case 10:
                cr.setType("submit");
                cr.setData(CrashStorage.toSubmitData(crashInfo));
                break;
            case 11:
                cr.setType("exception");
                cr.setData(CrashStorage.toExceptionData(crashInfo));
                break;
        }

        // The new crash goes first, followed by the cached payload if one exists, so one request
        // carries both.
        JSONArray jsonCrashInfoArray = new JSONArray();
        jsonCrashInfoArray.put(cr.toJson());
        if (scr != null) {

            jsonCrashInfoArray.put(scr.toJson());
        }
        try {
            ThrowableUtils.setReportTime((Long) null);

            int timeout = SystemUtils2.getTimeout(context);
            String content = ReportSender.send(NetUtils.buildUrl("/cpi/crash"), jsonCrashInfoArray.toString(), "submore",
                    timeout);
            // An empty response counts as a failure: the crash is stored and the cached payload's
            // state is left as it was.
            if (TextUtils.isEmpty(content)) {
                CrashStorage.saveCrash(context, crashInfo);

            } else {
                JSONObject jsonObject = new JSONObject(content);
                // A code of 0 marks the cached payload as sent. Any other code stores the new
                // crash and marks the cached payload as failed.
                int result = jsonObject.getInt("en");

                switch (result) {
                    case 0:
                        if (scr != null) {
                            crashCache.updateSuccess(-1);
                        }
                        break;
                    default:
                        CrashStorage.saveCrash(context, crashInfo);
                        if (scr != null) {
                            crashCache.updateFailure(-1);
                        }
                        break;

                }
            }
        } catch (Exception e) {
            // Send errors and JSON parse errors also store the crash before reporting the agent's
            // own error.
            CrashStorage.saveCrash(context, crashInfo);
            reportException(e);
        } finally {
            // Setting the flag in finally means the polling loop in reportSync ends on success, on
            // failure and on error.
            reported = true;
        }
    }

    /**
     * Posts the stack trace as {"et": trace} with a fixed timeout of 30000. Failures are only
     * logged, so callers never get an exception from it.
     */
    public static void reportException(Exception e) {
        try {
            JSONObject jsonObject = new JSONObject();
            String err = ThrowableUtils.getStackTraceString(e);
            jsonObject.put("et", err);
            String exceptionInfo = jsonObject.toString();
            ReportSender.send(NetUtils.buildUrl("/cpi/crash"), exceptionInfo, "sdkcatch", 30000);
        } catch (Exception ex) {
            Logger.warn("TesetinCrashHandler", "Exception: " + ex.toString());
        }
    }

    /**
     * Blocks the calling thread, checking every millisecond until the worker sets reported. With a
     * null context it only reports that error and returns.
     */
    public void reportSync(int errorType, String forceCloseErrorInfo, String errorLog) {
        if (context == null) {
            reportException(new Exception("mContext is null"));
        } else {
            ThrowableUtils.setReportTime((Long) null);
            Thread thread = new ReportThread(this, errorType, forceCloseErrorInfo, errorLog);
            thread.start();
            while (!reported) { // 将异常信息上传成功或者缓存成功才可退出
                try {
                    Thread.sleep(1);
                } catch (Exception e) {
                    reportException(e);
                }
            }
        }
    }

    /**
     * Returns without waiting for the worker, and does nothing when context is null.
     */
    public void reportAsync(int errorType, String forceCloseErrorInfo, String errorLog) {
        if (context != null) {
            if (exceptionReported) {
                Logger.warn("TesetinCrashHandler", "Exception info is reported");
            } else {
                ThrowableUtils.setReportTime((Long) null);
                Thread thread = new ExceptionReportThread(this, errorType, forceCloseErrorInfo, errorLog);
                thread.start();
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // A crash after a finished report kills the process at once, with no new report and no
        // call to the default handler.
        if (reported) {
            Logger.warn("TesetinCrashHandler", "Crash info is reported");
            Process.killProcess(Process.myPid());
        } else {
            String errInfo = ThrowableUtils.getStackTraceString(e);
            // Uses error type 0, the stack trace as title and an empty log. The default handler
            // runs only after reportSync returns.
            reportSync(0, errInfo, "");
            // call default handler
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
