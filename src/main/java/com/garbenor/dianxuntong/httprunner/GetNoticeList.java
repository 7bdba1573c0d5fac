/*
 * Fetches one page of notices for a public id, taking public_id, offset and size as string
 * parameters 0 to 2. It returns the parsed Notice list followed by the page info built from the
 * same response.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.HttpPageParam;
import com.garbenor.dianxuntong.modle.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNoticeList extends HttpRunner{

	@Override
	public void onEventRun(Event event) throws Exception {
		String public_id = (String)event.getParamAtIndex(0);
		String offset = (String)event.getParamAtIndex(1);
		String size = (String)event.getParamAtIndex(2);
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("public_id", public_id);
		params.put("offset", offset);
		params.put("size", size);
		JSONObject json = doGet("http://203.0.113.10/dianxuntong/notice/list", params);
		HttpPageParam P = new HttpPageParam(json);
		List<Notice>notices = new ArrayList<Notice>();
		JSONArray array = json.getJSONArray("list");
		// An empty list array yields an empty notice list, which is still reported as success.
		int count = array.length();
		for(int n = 0; n < count; ++n){
			notices.add(new Notice(array.getJSONObject(n)));
		}
		event.addReturnParam(notices);
		event.addReturnParam(P);
		event.setSuccess(true);
	}
}
