/*
 * Fetches one store's details using the store id from parameter 0, wraps the JSON response in a
 * Store and returns it as the single result.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.Event;
import com.garbenor.dianxuntong.modle.Store;

import java.util.HashMap;

import org.json.JSONObject;

public class GetStoreDetailRunner extends HttpRunner {

	@Override
	public void onEventRun(Event event) throws Exception {
		String store_id = (String) event.getParamAtIndex(0);
		HashMap<String, String> valuesMap = new HashMap<String, String>();
		valuesMap.put("store_id", store_id);
		JSONObject jsonObject = doGet("http://203.0.113.10/dianxuntong/probe/storedel",valuesMap);
		Store storebean = new Store(jsonObject);
		event.addReturnParam(storebean);
		event.setSuccess(true);
	}

}
