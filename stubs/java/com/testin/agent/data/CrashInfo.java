// Stand-in for the crash-reporting SDK's crash record (com.testin.agent.data.CrashInfo).
package com.testin.agent.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One crash or caught exception: type 10 is a crash ("submit"), 11 a caught exception
 * ("exception"). Stored and sent as JSON.
 */
public class CrashInfo {

	private final int mType;
	private final int mErrorType;
	private final String mUserId;
	private final String mTitle;
	private final String mDetail;
	private final long mTime;
	private final JSONObject mDevice;

	public CrashInfo(int type, int errorType, String userId, String title, String detail, long time,
			JSONObject device) {
		mType = type;
		mErrorType = errorType;
		mUserId = userId;
		mTitle = title;
		mDetail = detail;
		mTime = time;
		mDevice = device;
	}

	public int getType() {
		return mType;
	}

	public int getErrorType() {
		return mErrorType;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDetail() {
		return mDetail;
	}

	public long getTime() {
		return mTime;
	}

	public JSONObject getDevice() {
		return mDevice;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("type", mType);
		o.put("errorType", mErrorType);
		o.put("userId", mUserId);
		o.put("title", mTitle);
		o.put("detail", mDetail);
		o.put("time", mTime);
		o.put("device", mDevice);
		return o;
	}

	public static CrashInfo fromJson(JSONObject o) throws JSONException {
		return new CrashInfo(o.getInt("type"), o.getInt("errorType"), o.optString("userId"),
				o.optString("title"), o.optString("detail"), o.getLong("time"), o.optJSONObject("device"));
	}
}
