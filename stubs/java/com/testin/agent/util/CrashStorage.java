// Stand-in for the crash-reporting SDK's crash store (com.testin.agent.util.CrashStorage).
package com.testin.agent.util;

import android.content.Context;

import com.testin.agent.TestinAgent;
import com.testin.agent.base.Logger;
import com.testin.agent.data.CrashInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds crash records and keeps the unsent ones as JSON files under files/testin_crash, one per
 * crash, named by time so that the oldest comes first.
 */
public class CrashStorage {

	private static int sCount;

	public static CrashInfo createCrashInfo(Context context, int errorType, int type, String userId,
			String title, String detail) {
		return new CrashInfo(type, errorType, userId, title, detail, ThrowableUtils.getReportTime(),
				SystemUtils2.getDeviceInfo(context));
	}

	public static File getDir(Context context) {
		File dir = new File(context.getFilesDir(), "testin_crash");
		dir.mkdirs();
		return dir;
	}

	public static synchronized void saveCrash(Context context, CrashInfo crashInfo) {
		File f = new File(getDir(context), String.format("%015d-%04d.json", crashInfo.getTime(), sCount++));
		try {
			write(f, crashInfo.toJson());
		} catch (Exception e) {
			Logger.warn("CrashStorage", "cannot save crash: " + e);
		}
	}

	private static void write(File f, JSONObject o) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(o.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** Data of a crash report ("submit"). */
	public static JSONObject toSubmitData(CrashInfo crashInfo) {
		return toData(crashInfo);
	}

	/** Data of a caught-exception report ("exception"). */
	public static JSONObject toExceptionData(CrashInfo crashInfo) {
		return toData(crashInfo);
	}

	private static JSONObject toData(CrashInfo c) {
		JSONObject o = new JSONObject();
		try {
			o.put("ak", TestinAgent.getAppKey());
			o.put("ch", TestinAgent.getChannel());
			o.put("uid", c.getUserId());
			o.put("errtype", c.getErrorType());
			o.put("et", c.getTitle());
			o.put("log", c.getDetail());
			o.put("time", c.getTime());
			o.put("dev", c.getDevice());
		} catch (JSONException e) {
			// plain values only
		}
		return o;
	}
}
