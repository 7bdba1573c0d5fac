// Stand-in for the crash-reporting SDK's report payload (com.testin.agent.payload.ReportPayload).
package com.testin.agent.payload;

import org.json.JSONException;
import org.json.JSONObject;

/** One entry of a report: its type ("submit" or "exception") and its data. */
public class ReportPayload {

	private String mType;
	private JSONObject mData;

	public void setType(String type) {
		mType = type;
	}

	public void setData(JSONObject data) {
		mData = data;
	}

	/** {"type": ..., "data": {...}}; null when the data cannot be written. */
	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		try {
			o.put("type", mType);
			o.put("data", mData);
		} catch (JSONException e) {
			return null;
		}
		return o;
	}
}
