// Stand-in for the crash-reporting SDK's cache of unsent crashes (com.testin.agent.data.CrashCache).
package com.testin.agent.data;

import android.content.Context;

import com.testin.agent.base.Logger;
import com.testin.agent.payload.ReportPayload;
import com.testin.agent.util.CrashStorage;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Hands out the oldest stored crash as a payload to send along with a new report, then removes
 * it (updateSuccess) or keeps it for a later try (updateFailure). The id -1 means the payload
 * this cache handed out last.
 */
public class CrashCache {

	private final Context mContext;
	private File mCached;

	public CrashCache(Context context) {
		mContext = context;
	}

	/** The oldest stored crash, or null when none is stored. */
	public ReportPayload getCachedPayload() {
		File[] files = CrashStorage.getDir(mContext).listFiles();
		if (files == null || files.length == 0) {
			return null;
		}
		Arrays.sort(files);
		for (File f : files) {
			try {
				CrashInfo c = CrashInfo.fromJson(new JSONObject(read(f)));
				ReportPayload p = new ReportPayload();
				if (c.getType() == 11) {
					p.setType("exception");
					p.setData(CrashStorage.toExceptionData(c));
				} else {
					p.setType("submit");
					p.setData(CrashStorage.toSubmitData(c));
				}
				mCached = f;
				return p;
			} catch (Exception e) {
				Logger.warn("CrashCache", "dropping unreadable crash " + f + ": " + e);
				f.delete();
			}
		}
		return null;
	}

	/** The cached payload was accepted: it is removed. */
	public void updateSuccess(int id) {
		if (id == -1 && mCached != null) {
			mCached.delete();
			mCached = null;
		}
	}

	/** The cached payload was refused: it stays stored for the next report. */
	public void updateFailure(int id) {
		if (id == -1 && mCached != null) {
			Logger.warn("CrashCache", "cached crash kept after a failed report: " + mCached.getName());
			mCached = null;
		}
	}

	private static String read(File f) throws IOException {
		FileInputStream in = new FileInputStream(f);
		try {
			byte[] b = new byte[(int) f.length()];
			int n = 0;
			while (n < b.length) {
				int r = in.read(b, n, b.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(b, 0, n, "UTF-8");
		} finally {
			in.close();
		}
	}
}
